/*
 * The launch screen starts AlarmService, keeps the isAlarm and push_content extras, hides the
 * navigation bar and creates a LoginPresenter. initListeners marks the splash as shown and posts a
 * message that opens MainActivity 500 ms later, passing the extras on and finishing this screen.
 * It also clears the HttpCache directory when the stored version name differs from the current
 * one. onRestart runs initListeners again, finishActivity from LoginView also opens MainActivity,
 * and the other LoginView callbacks do nothing.
 */
package com.fensano.chinese.base;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.fensano.chinese.App;
import com.fensano.chinese.R;
import com.fensano.chinese.base.loginModel.LoginPresenter;
import com.fensano.chinese.base.loginModel.LoginView;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.service.AlarmService;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.main.MainActivity;

import java.io.File;

public class SplashActivity extends BaseActivity<LoginPresenter> implements LoginView {
    private boolean isAlarm = false;


    public Intent serviceIntent;

    /**
     * Static and set to true in initListeners; nothing here sets it back to false.
     */
    public static boolean isShown = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void initViews() {
        // Starts AlarmService on every initViews call, using the application context.
        serviceIntent = AlarmService.newIntent(App.getAppContext());
        startService(serviceIntent);
        isAlarm = getIntent().getBooleanExtra("isAlarm", false);
        pushContent = getIntent().getStringExtra("push_content");

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // SYSTEM_UI_FLAG_IMMERSIVE exists only from KITKAT on, so older versions just hide the
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().setAttributes(attrs);

        // Fills the presenter field of the BaseActivity base class.
        presenter = new LoginPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        isShown = true;
        // The message's what value is ignored; handleMessage runs the same way for any message.
        handler.sendEmptyMessageDelayed(0, 500);

        // Clear the HTTP cache once after an app update
        String lastVersionCode = CommonUtils.getString(this, "VERSION_CODE", "0");
        String nowVersionCode=CommonUtils.getVersionName(App.getAppContext());
        if(!nowVersionCode.equals(lastVersionCode)){
            try {
                File cacheDir = new File(App.getAppContext().getCacheDir(), "HttpCache");
                if(cacheDir.exists()) {
                    // The count is taken after deletion, and listFiles returns null on a removed
                    // directory, so the log usually shows 0.
                    if (FileUtils.deleteFileOrDirectory(cacheDir.getAbsolutePath()))
                        Log.e("111111111", "缓存清除成功(" + (cacheDir.listFiles() != null ? cacheDir.listFiles().length : 0) + ")");
                }
                // Saved even when no cache directory existed, so the clearing runs once per
                // version. An exception skips this save, so the next launch tries again.
                CommonUtils.putString(this, "VERSION_CODE", nowVersionCode);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each restart posts another delayed message to MainActivity and repeats the cache check.
        initListeners();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Resets the stored RUN_COUNT to 0 before leaving the splash.
            CommonUtils.putInt(SplashActivity.this, "RUN_COUNT", 0);
            Intent intent = new Intent();
            // Both branches open MainActivity; only the logged-in branch also passes isAlarm.
            if (CommonUtils.getBoolean(SplashActivity.this, "IS_LOGIN")) {
                intent.setClass(SplashActivity.this, MainActivity.class);
                intent.putExtra("isAlarm", isAlarm);
                intent.putExtra("push_content", pushContent);
            } else {
                intent.setClass(SplashActivity.this, MainActivity.class);
                intent.putExtra("push_content", pushContent);
            }
            startActivity(intent);
            // Finishing removes the splash, so Back from MainActivity does not return to it.
            finish();
        }

    };
    private String pushContent;


    @Override
    public void finishActivity() {
        // Same move to MainActivity as the handler, but isAlarm is always passed along.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isAlarm", isAlarm);
        intent.putExtra("push_content", pushContent);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPhonePasswordReset() {

    }

    @Override
    public void onEmailCodeVerified(boolean isSuccess, String message) {

    }

    @Override
    public void onRegisterSuccess(String custtoken) {

    }

    @Override
    public void onEmailPasswordResetResult(boolean visible) {

    }

    @Override
    public void onMultiLoginChecked(boolean keep) {

    }
}
