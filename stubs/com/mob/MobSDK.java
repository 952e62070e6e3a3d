// Stand-in for MobSDK (the SDK is not served): initialising it does nothing.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
