/*
 * Registers an account by phone number with an SMS verification code. The get-code button
 * validates the number and calls SendMsgCode. Only on success is the button disabled and a 60-step
 * countdown started, driven by a Runnable that reposts itself on a Handler each second. The
 * register button checks number, password and code, then passes them with the user type from the
 * launch intent to LoginPresenter. The presenter's onRegisterSuccess callback stores the login and
 * finishes with RESULT_OK.
 */
package com.fensano.chinese.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.loginModel.LoginPresenter;
import com.fensano.chinese.base.loginModel.LoginView;
import com.fensano.chinese.base.loginModel.SendMsgCode;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CacheUtils;
import com.fensano.chinese.framework.utils.CommonUtils;

public class RegisterActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private EditText usernameInput, passwordInput, codeInput;
    private Button registerButton;
    private Button getCodeButton;

    private String userType;
    
    /**
     * Seconds left before a new code may be requested. A value of 0 means no countdown is running,
     * and the runnable re-enables the button when it finds 0.
     */
    private int countdown = 0;
    private Handler handler = new Handler();
    /**
     * Each run decrements the count and reposts itself one second later until the count reaches 0.
     * Trace: onSuccess sets 60 and posts with no delay. The first run shows 59, and the runs
     * continue down to showing 0. The next run finds 0 and restores the button, so the button
     * stays disabled for about 61 seconds.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown <= 0) {
                // 倒计时结束
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
                getCodeButton.setBackgroundResource(R.drawable.btn_green);
            } else {
                // 更新UI
                countdown--;
                getCodeButton.setText(countdown + "秒后重发");
                // 每隔1秒钟执行一次
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The string is stored as mUserType, read back in initListeners and sent as the user type on
     * registration.
     */
    public static android.content.Intent newIntent(Context context, String s) {
        final Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("mUserType", s);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected int getTitleResId() {
        return R.string.register;
    }

    @Override
    protected void initViews() {
        presenter = new LoginPresenter(this, this);
        usernameInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        codeInput = (EditText) findViewById(R.id.et_code);
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerificationCode();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Null if the launching intent carried no mUserType extra.
        userType = getIntent().getStringExtra("mUserType");
    }

    /**
     * Checks stop at the first failure, which shows a toast and focuses the field to fix. The
     * order is: number empty, number format, password empty, password shorter than 4, password not
     * alphanumeric, code empty. The nickname argument is always an empty string here.
     */
    private void register() {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();

        // 校验手机号、密码和验证码是否符合规范
        if (TextUtils.isEmpty(username)) {
            CommonUtils.showToastIfNotEmpty(this,"请输入手机号码");
            usernameInput.requestFocus();
            return;
        }
        if (!CommonUtils.isPhoneNumber(username)) {
            CommonUtils.showToastIfNotEmpty(this,"请输入正确的手机号码");
            usernameInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToastIfNotEmpty(this,"请输入密码");
            passwordInput.requestFocus();
            return;
        }
        if (password.length() < 4) {
            CommonUtils.showToastIfNotEmpty(this,"密码不能少于4位");
            passwordInput.requestFocus();
            return;
        }
        if (!CommonUtils.isAlphanumeric(password)) {
            CommonUtils.showToastIfNotEmpty(this,"请输入6-20位数字或者字母");
            passwordInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showToastIfNotEmpty(this,"请输入验证码");
            codeInput.requestFocus();
            return;
        }
        presenter.register(username, password, "" , userType, code);
    }

    /**
     * Runs the same two phone-number checks as register. A loading indicator is shown here and
     * dismissed in both callbacks. The button is disabled and the countdown started only on
     * success, so after a failure the user can retry at once.
     */
    private void requestVerificationCode() {
        String username = usernameInput.getText().toString().trim();

        // 校验手机号是否符合规范
        if (TextUtils.isEmpty(username)) {
            CommonUtils.showToastIfNotEmpty(this,"请输入手机号码");
            usernameInput.requestFocus();
            return;
        }
        if (!CommonUtils.isPhoneNumber(username)) {
            CommonUtils.showToastIfNotEmpty(this,"请输入正确的手机号码");
            usernameInput.requestFocus();
            return;
        }

        AppHelper.showLoading(this);
        SendMsgCode.sendCode(username, SendMsgCode.SendMsgCodeType.eRegister, new SendMsgCode.SendMsgCodeCallback() {
            @Override
            public void onSuccess() {
                AppHelper.dismissLoading(RegisterActivity.this);
                // 发送成功，开始倒计时
                countdown = 60;
                getCodeButton.setEnabled(false);
                getCodeButton.setBackgroundResource(R.drawable.btn_disable);
                handler.postDelayed(countdownRunnable, 0);
            }

            @Override
            public void onFailure(String error) {
                AppHelper.dismissLoading(RegisterActivity.this);
                // 发送失败，提示用户
                CommonUtils.showToastIfNotEmpty(RegisterActivity.this, error);
            }
        });
    }

    @Override
    public void finishActivity() {

    }

    @Override
    public void onPhonePasswordReset() {
    }

    /**
     * Deletes both cache files before saving the new login. It then returns RESULT_OK to the
     * caller and closes the screen itself, which is why finishActivity has nothing to do.
     */
    @Override
    public void onRegisterSuccess(String custtoken) {
        AppHelper.dismissLoading(RegisterActivity.this);
        CacheUtils.deleteFile(this, "bookList.cache");
        CacheUtils.deleteFile(this, "bookInfo.cache");
        CommonUtils.showToastIfNotEmpty(this, "注册成功");
        AppHelper.saveLogin(this, custtoken);
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

    @Override
    public void onMultiLoginChecked(boolean isKeep) {
    }

    @Override
    public void onEmailCodeVerified(boolean result, String message) {

    }

    @Override
    public void onEmailPasswordResetResult(boolean flag) {

    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown posts so the runnable no longer runs against this destroyed
        // screen's button.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
