/*
 * Edits one class attribute, either the name or the introduction, chosen by the int "type" extra,
 * and sends both current values to the server. initListeners fills both fields from the intent and
 * shows only the row matching the type: 0 for the introduction, anything else for the name. It
 * makes the screen read-only unless the session user type is 2 or 4. The complete button validates
 * the name, hides cursors and calls reviseClazz, which on success broadcasts the
 * "RECEIVER_REFRESH_LIST" action and closes; cursor visibility is restored by focus or clicks on
 * either field.
 */
package com.fensano.chinese.me.clazz;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改班级名称或班级简介
 */
public class ReviseClazzActivity extends BaseActivity implements View.OnFocusChangeListener {

    private EditText etClazzName, etClazzInfo;
    private Button btnComplete;
    private LinearLayout llClazzName, llClazzNotice;
    private int type;

    /**
     * type 0 selects the introduction editor; any other value, including the -1 default used when
     * the extra is absent, selects the name editor.
     */
    public static Intent createIntent(Context context, String name, String info, String id, int type) {
        Intent intent = new Intent(context, ReviseClazzActivity.class);
        intent.putExtra("clazzName", name);
        intent.putExtra("clazzInfo", info);
        intent.putExtra("clazzId", id);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_revise_clazz;
    }

    @Override
    protected void initViews() {
        etClazzName = getEditText(R.id.et_clazz_name);
        etClazzInfo = getEditText(R.id.et_clazz_info);
        btnComplete = getButton(R.id.bt_complete);
        llClazzName = getLinearLayout(R.id.ll_clazz_name);
        llClazzNotice = getLinearLayout(R.id.ll_clazz_notice);
        btnComplete.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        //判断当前用户类型、设值输入框
        String name = getIntent().getStringExtra("clazzName");
        String info = getIntent().getStringExtra("clazzInfo");
        type = getIntent().getIntExtra("type", -1);
        etClazzName.setText(name);
        etClazzInfo.setText(info);
        // Both fields get focus and click listeners so their cursors reappear after hideCursors; a
        // click on a field that already has focus fires no focus change, which is why onClick also
        // handles the two field ids.
        etClazzName.setOnFocusChangeListener(this);
        etClazzInfo.setOnFocusChangeListener(this);
        etClazzInfo.setOnClickListener(this);
        etClazzName.setOnClickListener(this);

        // Only row visibility changes; the hidden field still holds its intent value and is
        // submitted too, so editing the introduction resends the unchanged name and vice versa.
        if (type == 0) {
            llClazzNotice.setVisibility(View.VISIBLE);
            llClazzName.setVisibility(View.GONE);
            setToolbarTitle("班级简介");
        } else {
            llClazzName.setVisibility(View.VISIBLE);
            llClazzNotice.setVisibility(View.GONE);
            setToolbarTitle("班级名称");
        }
        Integer userType = SessionCache.getUser().getType();
        // Users who are not type 2 or 4 get no submit button and unfocusable fields; the
        // introduction's hint is cleared so an empty introduction shows blank instead of a prompt.
        if (userType != 2 && userType != 4) {
            btnComplete.setVisibility(View.GONE);
            etClazzName.setFocusable(false);
            etClazzName.setFocusableInTouchMode(false);
            etClazzInfo.setFocusable(false);
            etClazzInfo.setFocusableInTouchMode(false);
            etClazzInfo.setHint("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_complete:
                String name = etClazzName.getText().toString().trim();
                // The name check applies in both modes because the name is always sent; in
                // introduction mode it checks the hidden name field, which holds the value from
                // the intent.
                if (TextUtils.isEmpty(name)) {
                    showMessage("班级名称不能为空！");
                    return;
                }

                if (name.length() < 2) {
                    showMessage("班级名称至少2个字！");
                    return;
                }

                String info = etClazzInfo.getText().toString().trim();

                // The class id is read from the intent at click time rather than kept in a field.
                String clazzId = getIntent().getStringExtra("clazzId");

                // Cursors stay hidden while the request runs and return when a field is clicked or
                // regains focus.
                hideCursors();
                reviseClazz(clazzId, SessionCache.getUid(), name, info);
                break;
            case R.id.et_clazz_name:

                showCursors();
                break;
            case R.id.et_clazz_info:

                showCursors();
                break;
        }
    }

    private void showCursors() {
        etClazzName.setCursorVisible(true);
        etClazzInfo.setCursorVisible(true);
    }

    private void hideCursors() {
        etClazzName.setCursorVisible(false);
        etClazzInfo.setCursorVisible(false);
    }

    public void reviseClazz(String clazzId, String uid, String name, String info) {
        // Both failure callbacks show the same fixed message instead of the server's msg or error
        // text, and the screen stays open for another try.
        ApiClient.getInstance().createService().reviseClazz(clazzId, uid, name, info).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {

                showMessage("修改成功");
                // The broadcast carries only the action string, so any receiver registered for
                // that action is told to reload.
                Intent intent = new Intent();
                intent.setAction("RECEIVER_REFRESH_LIST");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {

                showMessage("修改失败");
            }

            @Override
            public void onError(String errorMessage) {

                showMessage("修改失败");
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus restores the cursors; losing focus leaves them as they are.
        if (hasFocus) {
            showCursors();
        }
    }
}
