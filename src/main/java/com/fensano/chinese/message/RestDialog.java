/*
 * Shows a cancelable dialog over an activity and, on opening, either re-runs automatic login
 * through LoginPresenter when a user is cached and the network is up, or opens the login screen
 * when no user is cached. The dialog is the LoginView for that presenter, and of its callbacks
 * only the multi-login check does anything. Both buttons simply dismiss it. Tearing it down
 * broadcasts an alarm action carrying type 0.
 */
package com.fensano.chinese.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fensano.chinese.App;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.base.loginModel.LoginPresenter;
import com.fensano.chinese.base.loginModel.LoginView;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.utils.CommonUtils;

public class RestDialog extends BaseDialogFragment<LoginPresenter> implements LoginView {


    @Override
    protected int getLayoutResId() {
        return R.layout.rest_dialog;
    }

    /**
     * Builds a new instance on every call, so calling it twice can stack two dialogs.
     */
    public static void show(Activity appCompatActivity) {
        RestDialog dialog = new RestDialog();
        dialog.showFragment(appCompatActivity, dialog);
    }

    @Override
    protected void initViews(View v) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        // The presenter is created with this dialog as its view, so its results arrive in the
        // LoginView callbacks below.
        presenter = new LoginPresenter(hostActivity, this);
        findCachedView(R.id.rest_btn).setOnClickListener(this);
        findCachedView(R.id.rest_close).setOnClickListener(this);
        if (hostActivity instanceof BaseActivity) {
        }

        // With a cached user but no network nothing is attempted, and the dialog just waits to be
        // dismissed.
        if (SessionCache.getUser() != null) {
            if (CommonUtils.isNetworkAvailable(hostActivity)) {
                presenter.autoLogin();
            }
        } else {

            startActivity(ManyLoginActivity.newIntent(hostActivity, "", false));

        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onDestroyCleanup() {
        // Sent on every teardown, whether the dialog closed by a button or by cancelling, with the
        // extra type fixed at 0.
        Intent intent = new Intent();
        intent.setAction("RECEIVER_ONLINE_ALARM_ACTION");
        intent.putExtra("type", 0);
        hostActivity.sendBroadcast(intent);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rest_btn:
            case R.id.rest_close:
                dismissDialog();
                break;
        }
    }


    @Override
    public void onRegisterSuccess(String custtoken) {

    }

    @Override
    public void onMultiLoginChecked(boolean rememberPwd) {
        // Only a true flag acts: it broadcasts the force-offline action through the application
        // context, so sending does not depend on the host activity still being alive.
        if (rememberPwd) {
            Intent intent = new Intent();
            intent.setAction("com.fensano.chinese.broadcastbestpractice.FORCE_OFFLINE");
            App.getAppContext().sendBroadcast(intent);

        }
    }

    @Override
    public void onEmailCodeVerified(boolean success, String msg) {
    }

    @Override
    public void onEmailPasswordResetResult(boolean visible) {

    }

    @Override
    public void finishActivity() {

    }

    @Override
    public void onPhonePasswordReset() {

    }
}
