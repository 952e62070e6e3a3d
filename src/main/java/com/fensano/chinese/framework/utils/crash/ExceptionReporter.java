package com.fensano.chinese.framework.utils.crash;

import android.app.Activity;
import android.util.Log;

/**
 * 记录接口回调中捕获的异常
 */
public class ExceptionReporter {

    private static final String TAG = ExceptionReporter.class.getSimpleName();

    private static ExceptionReporter instance;

    public static synchronized ExceptionReporter getInstance() {
        if (instance == null) {
            instance = new ExceptionReporter();
        }
        return instance;
    }

    /**
     * @param activity 当前页面, 可为 null
     */
    public void report(Activity activity, Throwable e) {
        String where = activity == null ? "" : activity.getClass().getName();
        Log.e(TAG, "exception in " + where, e);
    }
}
