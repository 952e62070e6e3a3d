// Stand-in for the speech cloud SDK's set-up entry (com.iflytek.cloud.SpeechUtility). No cloud
// account is used here, so registering the app id does nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
