/*
 * Account security menu with two rows that open the change-password and change-phone screens. It
 * has no presenter: initViews sets the title and binds both rows, and onClick starts the matching
 * activity.
 */
package com.fensano.chinese.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;

/**
 * 安全中心
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, AccountSecurityActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.moduleProfileSecurity));

        findViewById(R.id.change_password).setOnClickListener(this);
        findViewById(R.id.change_phone).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch with no action.
        switch (v.getId()) {
            case R.id.change_password:
                startActivity(ChangePasswordActivity.createIntent(this));
                break;
            case R.id.change_phone:
                startActivity(ChangePhoneActivity.createIntent(this));
                break;
        }
    }
}
