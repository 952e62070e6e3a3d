/*
 * Signs a user in with a username and password or through a platform login, hands each attempt to
 * LoginPresenter and gets the outcome through LoginView callbacks. finishActivity then opens
 * MainActivity with any "push_content" extra and closes this screen. initViews increments the
 * RUN_COUNT preference, routes all clicks to onClick, adds watchers that enable the login button
 * only when both fields are long enough, and broadcasts an alarm action with type 3. initListeners
 * fills in the username from the cached session user. Results from registration and platform
 * sign-in screens come back through onActivityResult and go to the presenter by request code.
 */
package com.fensano.chinese.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.loginModel.LoginPresenter;
import com.fensano.chinese.base.loginModel.PlatformType;
import com.fensano.chinese.base.loginModel.LoginView;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.main.MainActivity;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView {

    private static final String TAG = LoginActivity.class.getSimpleName();

    // 登陆控件
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private LinearLayout loginBox;

    // 广播
    private BroadcastReceiver alarmReceiver;

    private int screenHeight = 0; // 屏幕高度
    private int thirdScreenHeight = 0; // 屏幕高度的三分之一

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTitleResId() {
        return R.string.login;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected int getStatusBarColorResId() {
        return R.color.green3;
    }

    @Override
    protected void initViews() {

        presenter = new LoginPresenter(this, this);

        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        thirdScreenHeight = screenHeight / 3;

        // Incremented each time this screen is created; GuideActivity reads the same key with a
        // default of 0.
        CommonUtils.putInt(this, "RUN_COUNT",
                CommonUtils.getInt(this, "RUN_COUNT", 0) + 1);

        loginBox = getLinearLayout(R.id.login_box);
        loginButton = getButton(R.id.btn_login);
        usernameEdit = getEditText(R.id.et_username);
        passwordEdit = getEditText(R.id.et_password);

        // All six clickable views share this activity as their listener, so onClick dispatches on
        // the view id.
        findCachedView(R.id.btn_login).setOnClickListener(this);
        findCachedView(R.id.forget_pwd).setOnClickListener(this);
        findCachedView(R.id.register_btn).setOnClickListener(this);
        findCachedView(R.id.qq_login_btn).setOnClickListener(this);
        findCachedView(R.id.weixi_login_btn).setOnClickListener(this);
        findCachedView(R.id.weibo_login_btn).setOnClickListener(this);

        // Each field gets its own watcher, but every watcher checks both fields, so editing either
        // one re-checks the pair.
        usernameEdit.addTextChangedListener(new LoginTextWatcher());
        passwordEdit.addTextChangedListener(new LoginTextWatcher());

        // Broadcasts the action string with an int extra "type" of 3 and an empty extras bundle,
        // for any receiver registered for that action.
        Intent serverIntent = new Intent();
        serverIntent.setAction("RECEIVER_ALARM_ACTION");
        serverIntent.putExtra("type", 3);
        serverIntent.putExtras(new Bundle());
        sendBroadcast(serverIntent);
    }

    @Override
    protected void initListeners() {
        // Runs after initViews, so usernameEdit already exists; with no cached user the field
        // stays empty.
        User user = SessionCache.getUser();
        if (user != null) {
            usernameEdit.setText(user.getLoginName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.forget_pwd:
                // Registration uses request code 0, and onActivityResult turns its RESULT_OK into
                // a call to presenter.onLoginSuccess.
                startActivityForResult(new Intent(LoginActivity.this, ForegetPasswordActivity.class), 1);
                break;
            case R.id.register_btn:
                startActivityForResult(RegisterActivity.newIntent(LoginActivity.this, "1"), 0);
                break;
            case R.id.qq_login_btn:
                // The QQ and Weibo branches show a loading indicator with an empty message before
                // the presenter starts; the WeChat branch shows none.
                AppHelper.showLoading(this, "");
                presenter.loginWithPlatform(PlatformType.QQ);
                break;
            case R.id.weixi_login_btn:
                presenter.loginWithPlatform(PlatformType.WeChat);
                break;
            case R.id.weibo_login_btn:
                AppHelper.showLoading(this, "");
                presenter.authorizeWeibo();
                break;
        }
    }

    // 登录
    private void login() {
        // The fields are trimmed but not checked here; the watcher has already kept the button
        // disabled until both reach their minimum lengths.
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        AppHelper.showLoading(this, R.string.loading_login);
        presenter.loginWithPassword(username, password, "1");
    }

    // 跳转到主页
    @Override
    public void finishActivity() {
        Intent pushIntent = new Intent(LoginActivity.this, MainActivity.class);
        // Passes on the push payload this screen was started with; the extra is null when the
        // launching intent had none.
        pushIntent.putExtra("push_content", getIntent()
                .getStringExtra("push_content"));
        startActivity(pushIntent);
        LoginActivity.this.finish();
    }

    @Override
    public void onPhonePasswordReset() {
    }

    @Override
    public void onRegisterSuccess(String custtoken) {
    }

    @Override
    public void onMultiLoginChecked(boolean keepLogin) {

    }

    @Override
    public void onEmailCodeVerified(boolean success, String data) {
    }

    @Override
    public void onEmailPasswordResetResult(boolean visible) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for code 0, registration, calls presenter.onLoginSuccess. Results for 11101
        // go to the presenter's QQ handler, and those for 32973 go with their codes to its Weibo
        // handler; other codes are ignored.
        switch (requestCode) {
            case 0:
                if (RESULT_OK == resultCode) {
                    presenter.onLoginSuccess();
                }
                break;
            case 11101:
                presenter.handleQqResult(data);
                break;
            case 32973:
                presenter.onWeiboActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private class LoginTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The username needs at least 3 characters and the password at least 4, counted on the
            // raw text, so spaces count even though login trims them. Example: "abc" with "123"
            // leaves the button disabled until a fourth password character is typed.
            boolean userNameValid = usernameEdit.getText().length() >= 3;
            boolean passwordValid = passwordEdit.getText().length() >= 4;

            if (userNameValid & passwordValid) {
                loginButton.setBackgroundResource(R.drawable.btn_orange);
                loginButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
                loginButton.setEnabled(true);
            } else {
                loginButton.setBackgroundResource(R.drawable.btn_orange);
                loginButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.shallow));
                loginButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

    }

}
