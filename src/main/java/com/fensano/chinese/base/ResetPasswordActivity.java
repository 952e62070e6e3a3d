/*
 * Sets a new password for an account identified by an operation id from the launch intent, then
 * signs in with it. resetPassword checks that both fields hold 8 to 16 alphanumeric characters and
 * match, then URL-encodes the password and sends it with the id through LoginPresenter. A true
 * result in onEmailPasswordResetResult starts a login with the email extra and the new password.
 * finishActivity then brings MainActivity to the front.
 */
package com.fensano.chinese.base;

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
import com.fensano.chinese.base.loginModel.LoginPresenter;
import com.fensano.chinese.base.loginModel.LoginView;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.ActivityCollector;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.main.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResetPasswordActivity extends BaseActivity<LoginPresenter> implements LoginView {
    private EditText passwordInput;
    private EditText repeatPasswordInput;
    private View loginButton;
    private TextView loginText;

    /**
     * Both extras are read later: key_OPID when the reset is sent and key_email when logging in
     * after it.
     */
    public static android.content.Intent newIntent(Context context, String email, String opId) {
        final Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("key_email", email);
        intent.putExtra("key_OPID", opId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.resetPassword);
        //密码
        passwordInput = (EditText) findCachedView(R.id.textPassword);
        //重复密码
        repeatPasswordInput = (EditText) findCachedView(R.id.textRepeatPassword);
        // Pressing done or Enter in the repeat field submits, the same as the button. Returning
        // true consumes every editor action on that field.
        repeatPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 当actionId == IME_ACTION_DONE时触发
                    // 或者event.getKeyCode == ENTER 且 event.getAction ==
                    // ACTION_DOWN时也触发
                    resetPassword();
                }
                return true;
            }
        });
        loginText = (TextView) findCachedView(R.id.textLogin);
        loginButton = findCachedView(R.id.buttonLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

    }

    @Override
    protected void initListeners() {
        // The presenter is created here rather than in initViews. It is used only from user
        // actions and callbacks.
        presenter = new LoginPresenter(this, this);
    }


    /**
     * Each field is checked in turn: not empty, alphanumeric, and 8 to 16 characters after
     * trimming. Then the two must be equal. Example: "abcd1234" in both passes, "abcd123" fails
     * the length check, and "abcd1234" with "abcd1235" fails the match. Each failure shows one
     * message and sends nothing.
     */
    private void resetPassword() {

        if (TextUtils.isEmpty(passwordInput.getText().toString().trim()) || !CommonUtils.isAlphanumeric(passwordInput.getText().toString().trim()) || passwordInput.getText().toString().trim().length() < 8 || passwordInput.getText().toString().trim().length() > 16) {
            showMessage(String.format(getString(R.string.passwordLengthCheck), 8, 16));
        } else {
            if (TextUtils.isEmpty(repeatPasswordInput.getText().toString().trim()) || !CommonUtils.isAlphanumeric(repeatPasswordInput.getText().toString().trim()) || repeatPasswordInput.getText().toString().trim().length() < 8 || repeatPasswordInput.getText().toString().trim().length() > 16) {
                showMessage(String.format(getString(R.string.passwordLengthCheck), 8, 16));
            } else {
                if (!passwordInput.getText().toString().trim().equals(repeatPasswordInput.getText().toString().trim())) {
                    showMessage(getString(R.string.checkRepeatPassword));
                } else {
                    try {
                        // UTF-8 is always supported on the Java platform, so the catch only
                        // satisfies the checked exception. If it did fire, nothing would be sent
                        // and no message shown.
                        presenter.resetPasswordByOpid(URLEncoder.encode(passwordInput.getText().toString().trim(), "UTF-8"), getIntent().getStringExtra("key_OPID"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    @Override
    public void onEmailCodeVerified(boolean result, String message) {

    }

    @Override
    public void onEmailPasswordResetResult(boolean flag) {
        // Logs in with the password still in the field, so that text must not change between
        // sending the reset and this callback. A false result only shows a message.
        if (flag) {
            AppHelper.showLoading(this, R.string.loading_login);

            presenter.loginWithPassword(getIntent().getStringExtra("key_email").trim(), passwordInput.getText().toString().trim()
                    , "1");
        } else {
            showMessage(getString(R.string.resetPasswordFailed));
        }
    }

    @Override
    public void finishActivity() {
        // The collector is cleared before MainActivity is started. With REORDER_TO_FRONT, an
        // existing MainActivity in the task is brought forward rather than created again. This
        // screen does not call finish itself.
        ActivityCollector.INSTANCE.clear();
        android.content.Intent intent = new android.content.Intent(this, MainActivity.class);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }


    @Override
    public void onPhonePasswordReset() {

    }

    @Override
    public void onRegisterSuccess(String custtoken) {

    }

    @Override
    public void onMultiLoginChecked(boolean isKeep) {

    }

}
