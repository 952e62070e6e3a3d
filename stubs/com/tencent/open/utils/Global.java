// Stand-in for the Tencent open SDK Global (the SDK is not served): the application context.
package com.tencent.open.utils;

import android.content.Context;

public class Global {
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
