/*
 * Initializes app-wide services at process start and keeps track of whether the app is in the
 * foreground or background. Activity resume and stop callbacks, a screen-off broadcast and
 * memory-trim levels all update three shared flags: inBackground, wasStopped and appState. A
 * resume that follows a background signal counts as a return to the foreground and calls
 * onForeground on a BaseActivity. A stop that leaves the app in the background calls onBackground
 * on it. The application context is kept statically for getAppContext.
 */
package com.fensano.chinese;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;
import com.mob.MobSDK;
import com.fensano.chinese.dictionary.DictionaryManager;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.ForegroundTracker;
import com.fensano.chinese.framework.utils.audio.AudioEffects;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class App extends MultiDexApplication {

    private static final String tag = App.class.getSimpleName();

    /**
     * Assigned in onCreate, so getAppContext returns null if it is called before the application
     * has been created.
     */
    private static Context appContext;

    // 微信API
    public static IWXAPI wxApi;

    public int activeCount = 0;

    //保证每次打开都是前台
    private boolean inBackground = true;

    /**
     * Set by handleStop when a stop leaves the app in the background, and cleared on the next
     * foreground resume; either this or inBackground being true makes handleResume take the
     * foreground path.
     */
    private boolean wasStopped = false;

    // 0: unchanged, 1: came to foreground, 2: went to background
    private int appState = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored before any other initializer runs, so it is already set if anything they reach
        // calls getAppContext, as SessionCache does.
        appContext = getApplicationContext();

        //  音频初始化
        AudioEffects.init(appContext);

        FileDownloader.setup(appContext);

        // 微信
        wxApi = WXAPIFactory.createWXAPI(this, "", true);
        //注册到微信
        wxApi.registerApp("");

        ImageLoadHelper.init(getApplicationContext());

        // Both listeners are registered on the application, so they stay active for the life of
        // the process.
        registerActivityCallbacks();
        registerScreenOffReceiver();

        // 前后台判断
        ForegroundTracker.install(this);

        MobSDK.init(this );

        DictionaryManager.getInstance().init(this.getApplicationContext());
    }

    private void registerActivityCallbacks() {
        // Only resume and stop are used to detect transitions; the other callbacks are left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                handleResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                handleStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void registerScreenOffReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Screen-off is treated as going to the background without checking the activity state, so
        // the next resume counts as entering the foreground.
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                inBackground = true;
                onEnterBackground();
            }
        };
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Get Application Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Log.e("App", "");

        // After the framework call, the image helper's in-memory cache is released.
        super.onLowMemory();
        ImageLoadHelper.clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        Log.e("App", "onTrimMemory");

        super.onTrimMemory(level);
        ImageLoadHelper.trimMemory(level);

        // UI_HIDDEN and BACKGROUND mark the app as backgrounded outright, and COMPLETE asks
        // CommonUtils. Other levels leave inBackground as it was, so a level such as RUNNING_LOW
        // fires onEnterBackground again if the flag is already true.
        if (level == TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_BACKGROUND) {
            inBackground = true;
        } else if (level == TRIM_MEMORY_COMPLETE) {
            inBackground = CommonUtils.isAppInBackground(appContext);
        }

        if (inBackground) {
            appState = 2;
            onEnterBackground();
        } else {
            appState = 0;
        }
    }

    private void onEnterForeground() {
        Log.e("APP", "");
    }

    private void onEnterBackground() {
        Log.e("APP", "");
    }

    private void handleResume(Activity activity) {
        // For example, switching between two activities while the app stays visible leaves both
        // flags false, so only appState is reset to 0. After the screen turns off or a stop sends
        // the app to the background, the next resume takes the else branch.
        if (!inBackground && !wasStopped) {
            appState = 0;
        } else {
            inBackground = false;
            wasStopped = false;
            appState = 1;

            onEnterForeground();

            if (activity instanceof com.fensano.chinese.framework.base.BaseActivity) {
                ((com.fensano.chinese.framework.base.BaseActivity) activity).onForeground();
            }
        }
    }

    private void handleStop(Activity activity) {
        // Only wasStopped is set here, not inBackground, and handleResume checks both flags, so
        // either one triggers the foreground path.
        if (CommonUtils.isAppInBackground(activity)) {

            appState = 2;
            wasStopped = true;

            onEnterBackground();

            if (activity instanceof com.fensano.chinese.framework.base.BaseActivity) {
                ((com.fensano.chinese.framework.base.BaseActivity) activity).onBackground();
            }
        } else {
            appState = 0;
        }
    }
}
