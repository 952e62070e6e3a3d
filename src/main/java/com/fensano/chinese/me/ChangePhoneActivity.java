/*
 * Phone number change form with an SMS code step. sendVerifyCode validates the phone, requests a
 * code through SendMsgCode and, on success, starts a countdown on the get-code button.
 * submitPhoneChange validates the phone, password and code and calls changePhone. The handler, the
 * runnable and countdown are shared between the send callback and the countdown ticks, and
 * onDestroy removes pending ticks.
 */
package com.fensano.chinese.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.loginModel.SendMsgCode;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.me.user.UserInfoPresenter;
import com.fensano.chinese.me.user.UserInfoView;
import com.fensano.chinese.me.user.UserRealItem;

/**
 * 变更手机号
 */
public class ChangePhoneActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView, View.OnClickListener {
    private Button getCodeButton, okButton;
    private EditText phoneInput, passwordInput, codeInput;
    /**
     * Created with the activity on the main thread, so ticks posted to it update the button on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before another code can be requested; 0 or less lets the next tick re-enable
     * the button.
     */
    private int countdown = 0;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements, updates the label and reposts itself after 1000 ms. From 60,
            // the labels run from 59 down to 0, one per second, and the following tick restores
            // the button about 60 seconds after sending.
            if (countdown <= 0) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
                getCodeButton.setBackgroundResource(R.drawable.btn_green);
            } else {
                countdown--;
                getCodeButton.setText(countdown + "秒后重发");
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangePhoneActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Removing callbacks before super stops a pending tick from touching the button after the
        // screen is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_profile_change_phone;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("更换手机号");
        presenter = new UserInfoPresenter(this);
        phoneInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_password);
        codeInput = (EditText) findViewById(R.id.et_code);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK button runs submitPhoneChange, which validates the form and submits it.
                submitPhoneChange();
            }
        });
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The get-code button runs sendVerifyCode, which sends the SMS code.
                sendVerifyCode();
            }
        });


    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onRealInfoLoaded(UserRealItem real) {
    }

    @Override
    public void onCertificationSubmitted() {
    }

    @Override
    public void onPasswordChanged(String password) {
    }

    @Override
    public void onUserDataReceived(String userData) {
        // This screen saves userData as the login through AppHelper, then closes with RESULT_OK.
        AppHelper.saveLogin(this, userData);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onInfoSaved(int action) {
    }

    private void submitPhoneChange() {
        String phone = phoneInput.getText().toString().trim();
        String pwd = passwordInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        // Stops at the first failing check and focuses that field. The password must have at least
        // 4 characters after trimming and be alphanumeric; the code only has to be non-empty.
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(ChangePhoneActivity.this, "请输入手机号码");
            phoneInput.requestFocus();
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToast(ChangePhoneActivity.this, "请输入正确的手机号码");
            phoneInput.requestFocus();
        } else if (TextUtils.isEmpty(pwd)) {
            CommonUtils.showToast(ChangePhoneActivity.this, "请输入密码");
            passwordInput.requestFocus();
        } else if (pwd.length() < 4) {
            CommonUtils.showToast(ChangePhoneActivity.this, "密码不能少于4位");
            passwordInput.requestFocus();
        } else if (!CommonUtils.isAlphanumeric(pwd)) {
            CommonUtils.showToast(ChangePhoneActivity.this, "请输入4-16位数字或者字母");
            passwordInput.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            CommonUtils.showToast(ChangePhoneActivity.this, "请输入验证码");
            codeInput.requestFocus();
        } else {
            // Submits uid, new phone, password and code through changePhone.
            presenter.changePhone(SessionCache.getUid(), phone, pwd, code);
        }
    }

    private void sendVerifyCode() {
        String phone = phoneInput.getText().toString().trim();

        // Uses the same phone checks as submitPhoneChange, so both paths accept the same numbers.
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(ChangePhoneActivity.this, "请输入手机号码");
            phoneInput.requestFocus();
        } else if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToast(ChangePhoneActivity.this, "请输入正确的手机号码");
            phoneInput.requestFocus();
        } else {
            AppHelper.showLoading(this);
            // The code is requested with the eRegister type, and the loading indicator is
            // dismissed on both outcomes.
            SendMsgCode.sendCode(phone, SendMsgCode.SendMsgCodeType.eRegister, new SendMsgCode.SendMsgCodeCallback() {
                @Override
                public void onSuccess() {
                    AppHelper.dismissLoading(ChangePhoneActivity.this);
                    // Arms the countdown and disables the button before the first tick, which the
                    // zero delay schedules right away.
                    countdown = 60;
                    getCodeButton.setEnabled(false);
                    getCodeButton.setBackgroundResource(R.drawable.btn_disable);
                    handler.postDelayed(runnable, 0);
                }

                @Override
                public void onFailure(String reason) {
                    AppHelper.dismissLoading(ChangePhoneActivity.this);
                    CommonUtils.showToast(ChangePhoneActivity.this, reason);
                }
            });
        }
    }

}
