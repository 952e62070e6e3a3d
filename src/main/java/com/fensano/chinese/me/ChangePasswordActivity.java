/*
 * Password change form. It validates the old, new and confirm fields, then sends both passwords
 * URL-encoded to UserInfoPresenter.changePassword. Submission starts either from the button or
 * from done/enter on the confirm field, and both call submitPasswordChange. Among the view
 * callbacks only onPasswordChanged acts.
 */
package com.fensano.chinese.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.me.user.UserInfoPresenter;
import com.fensano.chinese.me.user.UserInfoView;
import com.fensano.chinese.me.user.UserRealItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 修改密码页面
 */
public class ChangePasswordActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView, View.OnClickListener {

    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangePasswordActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_profile_change_password;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.me_list_changepwd));

        presenter = new UserInfoPresenter(this);

        oldPasswordInput = findViewById(R.id.edt_old_password);
        newPasswordInput = findViewById(R.id.edt_new_password);
        confirmPasswordInput = findViewById(R.id.edt_confirm_password);

        confirmPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on IME_ACTION_DONE or on a hardware Enter key-down. Returning true
                // consumes every editor action, including ones that do not submit.
                if(actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)){
                    submitPasswordChange();
                }
                return true;
            }
        });

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitPasswordChange();
                break;
        }
    }

    private void submitPasswordChange() {
        // All three fields are trimmed, so spaces at either end are never part of the password
        // sent.
        String oldPassword = oldPasswordInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();

        // Checks run in this order and stop at the first failure, focusing the field at fault: old
        // empty, new empty, new shorter than 8, confirm empty, mismatch, non-alphanumeric. For
        // example, new "abc" with confirm "abd" reports the length rule, not the mismatch.
        if (TextUtils.isEmpty(oldPassword)) {
            CommonUtils.showToast(ChangePasswordActivity.this, getString(R.string.passwordNeedInputOld));
            oldPasswordInput.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            CommonUtils.showToast(ChangePasswordActivity.this, getString(R.string.passwordNeedInputNew));
            newPasswordInput.requestFocus();
        } else if (newPassword.length() < 8) {
            CommonUtils.showToast(ChangePasswordActivity.this, String.format(getString(R.string.passwordMinLength), 8));
            newPasswordInput.requestFocus();
        } else if (TextUtils.isEmpty(confirmPassword)) {
            CommonUtils.showToast(ChangePasswordActivity.this, getString(R.string.passwordRepeatnew));
            confirmPasswordInput.requestFocus();
        } else if (!confirmPassword.equals(newPassword)) {
            CommonUtils.showToast(ChangePasswordActivity.this, getString(R.string.passwordDifferent));
            confirmPasswordInput.requestFocus();
        } else if (!CommonUtils.isAlphanumeric(newPassword)) {
            // The message is filled with 8 and 16 as its numbers, while the check here is
            // isAlphanumeric alone.
            CommonUtils.showToast(ChangePasswordActivity.this, String.format(getString(R.string.passwordLengthCheck), 8, 16));
            newPasswordInput.requestFocus();
        } else {
            try {
                // Both values are URL-encoded as UTF-8 before sending. For example, an old
                // password "p@ss" is sent as "p%40ss", while an alphanumeric new password is
                // unchanged.
                presenter.changePassword(URLEncoder.encode(oldPassword, "UTF-8"),
                        URLEncoder.encode(newPassword, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInfoSaved(int action) {

    }

    @Override
    public void onRealInfoLoaded(UserRealItem real) {

    }

    @Override
    public void onCertificationSubmitted() {

    }

    @Override
    public void onUserDataReceived(String userData) {

    }

    /**
     * This screen's success arrives through onPasswordChanged, which dismisses the loading and
     * closes the page.
     */
    @Override
    public void onPasswordChanged(String password) {
        AppHelper.dismissLoading(this);
        ChangePasswordActivity.this.finish();
    }
}
