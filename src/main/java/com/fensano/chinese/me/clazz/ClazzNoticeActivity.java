/*
 * Shows a class's notice text in an editable field and, for users whose session type is 2 or 4,
 * lets them submit an edited version to the server. A caller builds the launching intent with
 * createIntent. initViews wires the views and locks the field for other user types, and
 * initListeners then reads the class id and current text from that intent. Tapping the complete
 * button trims the text, rejects an empty result, and sends the uid, text and class id through
 * updateNotice, closing the screen only when the server reports success.
 */
package com.fensano.chinese.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级消息处理界面
 */
public class ClazzNoticeActivity extends BaseActivity {

    private EditText etNotice;
    private Button btnComplete;
    private String clazzId;

    /**
     * Packs the class id and current notice text under the "clazzId" and "content" keys that
     * initListeners reads back, so the key strings on both sides must stay in step.
     */
    public static Intent createIntent(Context context, String id, String content) {
        Intent intent = new Intent(context, ClazzNoticeActivity.class);
        intent.putExtra("clazzId", id);
        intent.putExtra("content", content);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clazz_notice;
    }

    @Override
    protected void initViews() {

        getTextView(R.id.tv_toolbar_title).setText("班级消息");
        btnComplete = getButton(R.id.bt_complete);
        btnComplete.setOnClickListener(this);
        etNotice = getEditText(R.id.et_clazz_notice);
        Integer userType = SessionCache.getUser().getType();

        // Only session types 2 and 4 may edit; for any other type the submit button is removed and
        // the field cannot take focus, so the text stays read-only while still showing the content
        // passed in.
        if (userType != 2 && userType != 4) {
            btnComplete.setVisibility(View.GONE);
            etNotice.setFocusable(false);
            etNotice.setFocusableInTouchMode(false);
        }
    }

    @Override
    protected void initListeners() {
        // clazzId is kept in a field because the click handler needs it later for the upload
        // request; setting the text relies on etNotice already having been found in initViews.
        clazzId = getIntent().getStringExtra("clazzId");
        String content = getIntent().getStringExtra("content");
        etNotice.setText(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_complete:
                // Trimming means input made only of spaces counts as empty, e.g. "   " becomes ""
                // and shows the empty-content message without sending any request.
                String noticeMsg = etNotice.getText().toString().trim();

                if (TextUtils.isEmpty(noticeMsg)) {
                    showMessage("内容不能为空！");
                    return;
                } else {
                    //上传推送消息，并回到详情界面
                    ApiClient.getInstance().createService().updateNotice(SessionCache.getUid(), noticeMsg, clazzId).enqueue(new HttpCallback<JSONObject>() {
                        @Override
                        public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                            // A response that reaches onSuccess can still carry success=false;
                            // that case keeps the screen open with a failure message so the user
                            // can retry, while onFail shows the server's msg and onError the
                            // transport error text.
                            if (baseCallModel.success) {
                                showMessage("发布成功");
                                finish();
                            } else {
                                showMessage("发布失败");
                            }
                        }

                        @Override
                        public void onFail(BaseCallModel baseCallModel) {
                            showMessage(baseCallModel.msg);
                        }

                        @Override
                        public void onError(String errorMessage) {
                            showMessage(errorMessage);
                        }
                    });
                }
                break;
        }
    }
}
