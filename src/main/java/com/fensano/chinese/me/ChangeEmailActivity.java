/*
 * Screen to change the account email. It fills in the current email from SessionCache and toggles
 * the soft keyboard after a short delay. On submit it checks the email format and that a password
 * was entered, then calls UserInfoPresenter.updateEmail. Of the UserInfoView callbacks, only
 * onInfoSaved with action 2 acts, closing the screen with RESULT_OK.
 */
package com.fensano.chinese.me;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.me.user.UserInfoPresenter;
import com.fensano.chinese.me.user.UserInfoView;
import com.fensano.chinese.me.user.UserRealItem;

/**
 * 变更邮箱
 */
public class ChangeEmailActivity extends BaseActivity<UserInfoPresenter> implements UserInfoView {
    private Button submitButton;
    private EditText emailInput, passwordInput;

    public static Intent createIntent(Context context) {
        return new Intent(context, ChangeEmailActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_email;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
    }

    @Override
    protected void initViews() {
        setToolbarTitle("更改邮箱");

        // The presenter is created before the submit button gets its listener, so onClick never
        // runs with a null presenter.
        presenter = new UserInfoPresenter(this);
        emailInput = findViewById(R.id.edt_email);
        passwordInput = findViewById(R.id.edt_password);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        emailInput.setText(SessionCache.getUser().getEmail());
        // Moves the cursor to the end of the prefilled email.
        emailInput.setSelection(emailInput.getText().length());

        // toggleSoftInput flips the keyboard state, so it opens the keyboard only if it is hidden.
        // It runs 200 ms after the listeners are set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }, 200);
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
    public void onInfoSaved(int action) {
        // 2: 邮箱已保存
        if (action == 2) {
            AppHelper.dismissLoading(this);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onUserDataReceived(String userData) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            String email = emailInput.getText().toString();
            String password = passwordInput.getText().toString();
            // The email is checked first, so an invalid email is reported even when the password
            // is also empty. The password is not trimmed before the check or the submit.
            if (!CommonUtils.isEmail(email)) {
                CommonUtils.showToastRes(this, R.string.validate_email);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                CommonUtils.showToastRes(this, R.string.validate_password);
                return;
            }
            presenter.updateEmail(SessionCache.getUid(), email, password);
        }
    }
}
