package com.fensano.chinese.book.listentext.alarm;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.R;
import com.fensano.chinese.book.listentext.ListenTextActivity;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.utils.CommonUtils;

/**
 * Shown when a listening alarm rings while the app runs. "Listen" reopens the text last listened
 * to, as ListenTextActivity saved it under LISTEN_TEXT_ALARM; "cancel" only closes the dialog.
 */
public class AlarmHintDialog extends BaseDialogFragment {

    public static AlarmHintDialog newInstance() {
        return new AlarmHintDialog();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_alarm_hint;
    }

    @Override
    protected void initViews(View view) {
        getButton(R.id.alarm_hint_listen).setOnClickListener(this);
        getButton(R.id.alarm_hint_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_hint_listen:
                String saved = CommonUtils.getString(getActivity(), "LISTEN_TEXT_ALARM", "");
                // Nothing has been listened to yet, so there is no text to reopen.
                if (!TextUtils.isEmpty(saved)) {
                    JSONObject object = JSON.parseObject(saved);
                    startActivity(ListenTextActivity.buildIntent(getActivity(), object.getString("id"),
                            object.getString("title"), object.getString("unitTitle"),
                            object.getString("path"), object.getString("bookImage"),
                            object.getIntValue("position")));
                }
                dismissDialog();
                break;
            case R.id.alarm_hint_cancel:
                dismissDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onDestroyCleanup() {

    }
}
