// Stand-in for the speech cloud SDK's set-up entry (com.iflytek.cloud.SpeechUtility). The cloud
// service is not available, so registering the app id does nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
