package com.fensano.chinese.framework.utils;

public class NetworkUtils {
    private static long lastClickTime = 0;

    /**
     * True when under 500 ms have passed since the last accepted call. Only accepted calls move
     * the timestamp, and a zero or negative gap counts as not fast.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        if (0L < timeInterval && timeInterval < 500L) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }
}
