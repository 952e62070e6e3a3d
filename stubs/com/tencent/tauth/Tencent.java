// Stand-in for the Tencent QQ SDK entry point (the SDK is not served). No QQ screen is ever
// started here, so there is never a QQ result to hand on: both calls report false.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
