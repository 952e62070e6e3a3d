/*
 * Turns activity lifecycle callbacks into app-level foreground and background events for
 * registered listeners. install() registers a single tracker with the Application, and
 * getInstance() can only be used after install. A resume marks the app foreground at once. A pause
 * only schedules a check 500 ms later, so a resume in between cancels the check and no background
 * event fires. The foreground and paused flags and the pending Runnable are shared between the
 * callbacks and the delayed check.
 */
package com.fensano.chinese.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 程序前后台切换跟踪器
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = ForegroundTracker.class.getName();

    public interface ForegroundListener {

        public void onBecameForeground();

        public void onBecameBackground();

    }

    private Handler handler;
    private List<ForegroundListener> listeners;
    private Runnable pendingCheck;
    private boolean foreground = false;
    /**
     * Set by resume and pause. The delayed check reads it to see whether another activity resumed
     * in the meantime.
     */
    private boolean paused = true;

    private static ForegroundTracker instance;

    /**
     * Only the first call creates and registers the tracker. Later calls ignore their argument and
     * return the same instance.
     */
    public static ForegroundTracker install(Application application) {
        if (instance == null) {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            // Thrown when install has never run.
            throw new IllegalStateException(
                    "Foreground is not initialised - invoke at least once with " +
                            "parameterised init/get");
        }
        return instance;
    }

    public ForegroundTracker() {
        // The no-argument Handler binds to the Looper of the constructing thread. Delayed checks
        // therefore run on that thread.
        handler = new Handler();
        listeners = new CopyOnWriteArrayList<ForegroundListener>();
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Listeners hear onBecameForeground only on a background-to-foreground change. Resuming
        // while already in the foreground only cancels the pending check.
        boolean wasBackground = !foreground;
        foreground = true;
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        if (wasBackground) {
            for (ForegroundListener listener : listeners) {
                // Exceptions from a listener are swallowed, so the remaining listeners are still
                // notified.
                try {
                    listener.onBecameForeground();
                } catch (Exception exc) {
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        // Cancels the previous check, so only the latest pause schedules one. For example, if A
        // pauses at 0 ms and B resumes at 200 ms, paused is false when any remaining check runs,
        // and no background event is sent.
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        // 延迟判断，避免Activity切换时误判为进入后台
        handler.postDelayed(pendingCheck = new Runnable() {

            @Override
            public void run() {
                // Fires only if no resume happened during the 500 ms delay and the app was
                // foreground. Foreground is set to false before notifying, so one pause gives at
                // most one background event.
                if (foreground && paused) {
                    foreground = false;
                    for (ForegroundListener listener : listeners) {
                        try {
                            listener.onBecameBackground();
                        } catch (Exception exc) {
                        }
                    }
                }
            }

        }, 500);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
