/*
 * Resets a password by phone number and SMS verification code, reusing the registration layout
 * with its submit button relabelled. A get-code click validates the phone, asks SendMsgCode for a
 * forget-password code and, on success, starts a 60-second countdown driven by a Runnable on a
 * main-thread Handler that re-posts itself each second until it restores the button. Submitting
 * validates phone, password and code. It then either calls the manager reset endpoint directly,
 * when the launching intent set the "manager" extra, or hands the request to LoginPresenter, which
 * answers through onPhonePasswordReset. The other LoginView callbacks are empty here.
 */
package com.fensano.chinese.base;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.loginModel.LoginPresenter;
import com.fensano.chinese.base.loginModel.LoginView;
import com.fensano.chinese.base.loginModel.SendMsgCode;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;

import org.json.JSONObject;

public class ForegetPasswordActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private Button submitButton;
    private Button getCodeButton;
    /**
     * Read once in initViews from the "manager" intent extra; it picks the phone hint and which
     * reset route resetPassword takes.
     */
    private boolean isManager;

    /**
     * Seconds left before the code button is enabled again; set to 60 after a successful send and
     * decremented by countdownRunnable.
     */
    private int countdown = 0;
    private Handler handler = new Handler();
    /**
     * Each run either restores the button once countdown has reached zero, or decrements it and
     * re-posts itself one second later. Example: starting at 60, the first run shows 59, the run
     * at about 59 seconds shows 0, and the run at about 60 seconds enables the button again.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdown <= 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
                getCodeButton.setBackgroundResource(R.drawable.btn_red);
            } else {
                countdown--;

                getCodeButton.setText(countdown + "秒后重发");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected int getTitleResId() {
        return R.string.foreget_password;
    }

    @Override
    protected void initViews() {
        // The presenter is given this activity as its LoginView, so its results come back through
        // the callbacks below.
        presenter = new LoginPresenter(this, this);

        phoneEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        codeEdit = (EditText) findViewById(R.id.et_code);

        submitButton = (Button) findViewById(R.id.btn_register);
        submitButton.setText("重置密码");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });

        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerificationCode();
            }
        });

        isManager = getIntent().getBooleanExtra("manager", false);
        if (isManager) {
            phoneEdit.setHint("请输入手机号码");
        } else {
            phoneEdit.setHint("您注册的手机号码");
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onMultiLoginChecked(boolean keepLogin) {

    }

    /**
     * The presenter calls this after a non-manager reset succeeds; RESULT_OK goes back to
     * whichever activity started this one for a result, and this screen closes.
     */
    @Override
    public void onPhonePasswordReset() {
        AppHelper.dismissLoading(this);
        CommonUtils.showToastIfNotEmpty(this, "密码重置成功");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Checks phone, then password, then code, and stops at the first failure with a toast and
     * focus on that field. The password must be at least 4 characters long and must pass
     * CommonUtils.isAlphanumeric.
     */
    private void resetPassword() {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();

        // 验证账号
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToastIfNotEmpty(this, "请输入您的手机号码");
            phoneEdit.requestFocus();
            return;
        }

        if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToastIfNotEmpty(this, "请输入正确的手机号码");
            phoneEdit.requestFocus();
            return;
        }

        // 验证密码
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToastIfNotEmpty(this, "请输入密码");
            passwordEdit.requestFocus();
            return;
        }

        if (password.length() < 4) {
            CommonUtils.showToastIfNotEmpty(this, "密码不能少于4位");
            passwordEdit.requestFocus();
            return;
        }

        if (!CommonUtils.isAlphanumeric(password)) {
            CommonUtils.showToastIfNotEmpty(this, "请输入6-20位数字或者字母");
            passwordEdit.requestFocus();
            return;
        }

        // 验证验证码
        if (TextUtils.isEmpty(code)) {
            CommonUtils.showToastIfNotEmpty(this, "请输入验证码");
            codeEdit.requestFocus();
            return;
        }

        if (isManager) {
            // The manager route calls the API directly with the cached session uid. On success it
            // toasts and finishes without setting a result; on failure it only toasts the server
            // message or the error text.
            ApiClient.getInstance().createService().resetManagerPassword(SessionCache.getUid(), password, phone, code).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel<JSONObject> baseCallModel) {
                    CommonUtils.showToastIfNotEmpty(ForegetPasswordActivity.this, "密码重置成功");
                    finish();
                }

                @Override
                public void onFail(BaseCallModel<JSONObject> baseCallModel) {
                    CommonUtils.showToastIfNotEmpty(ForegetPasswordActivity.this, baseCallModel.msg);
                }

                @Override
                public void onError(String errorMessage) {
                    CommonUtils.showToastIfNotEmpty(ForegetPasswordActivity.this, errorMessage);
                }
            });
        } else {
            presenter.resetPassword(phone, password, code);
        }
    }

    @Override
    public void onEmailCodeVerified(boolean success, String data) {

    }

    // 获取验证码
    private void requestVerificationCode() {
        String phone = phoneEdit.getText().toString().trim();

        // 验证账号
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToastIfNotEmpty(this, "请输入您的手机号码");
            phoneEdit.requestFocus();
            return;
        }

        if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToastIfNotEmpty(this, "请输入正确的手机号码");
            phoneEdit.requestFocus();
            return;
        }

        // The loading indicator stays up until SendMsgCode reports an outcome, and both callbacks
        // dismiss it.
        AppHelper.showLoading(this);
        SendMsgCode.sendCode(phone, SendMsgCode.SendMsgCodeType.eForgetPwd, new SendMsgCode.SendMsgCodeCallback() {
            @Override
            public void onSuccess() {
                AppHelper.dismissLoading(ForegetPasswordActivity.this);

                // The countdown starts only after the send succeeded, so a failed send leaves the
                // button usable for a retry. Posting with zero delay shows the first tick at once.
                countdown = 60;
                getCodeButton.setEnabled(false);
                getCodeButton.setBackgroundResource(R.drawable.btn_disable);
                handler.postDelayed(countdownRunnable, 0);
            }

            @Override
            public void onFailure(String errorMessage) {
                AppHelper.dismissLoading(ForegetPasswordActivity.this);
                CommonUtils.showToastIfNotEmpty(ForegetPasswordActivity.this, errorMessage);
            }
        });
    }

    @Override
    public void onEmailPasswordResetResult(boolean visible) {

    }

    @Override
    public void finishActivity() {

    }

    @Override
    public void onRegisterSuccess(String custtoken) {

    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops the countdown from re-posting itself and touching
        // the button after the activity is gone.
        handler.removeCallbacks(countdownRunnable);
        super.onDestroy();
    }
}
