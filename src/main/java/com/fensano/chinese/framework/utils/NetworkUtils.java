/*
 * Holds a shared click-debounce check and a Wi-Fi test that compares CommonUtils' network type
 * with "wifi".
 */
package com.fensano.chinese.framework.utils;

import com.fensano.chinese.App;

public class NetworkUtils {
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        // Only a click accepted as not fast moves lastClickTime, so clicks at 0, 300 and 600 ms
        // return false, true and false. A gap of zero or less counts as not fast.
        if (0L < timeInterval && timeInterval < 500L) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 当前是否为WiFi网络
     */
    public static boolean isWifiConnected() {
        return "wifi".equals(CommonUtils.getNetworkType(App.getAppContext()));
    }
}
