// Stand-in for the speech cloud SDK's pronunciation scorer (com.iflytek.cloud.SpeechEvaluator).
// The scoring cloud is not available: parameters are kept, and every evaluation reports an error
// through the listener on the main thread; no score is ever produced.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechEvaluator {
    /** Code reported for every evaluation: the service is not available. */
    public static final int ERROR_SERVICE_UNAVAILABLE = 21001;

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechEvaluator() {
    }

    public static SpeechEvaluator createEvaluator(Context context, InitListener listener) {
        return new SpeechEvaluator();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        String value = parameters.get(key);
        return value == null ? "" : value;
    }

    public int startEvaluating(String text, String params, final EvaluatorListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(ERROR_SERVICE_UNAVAILABLE,
                            "speech evaluation service not available"));
                }
            });
        }
        return ERROR_SERVICE_UNAVAILABLE;
    }

    public boolean isEvaluating() {
        return false;
    }

    public void stopEvaluating() {
    }

    public boolean destroy() {
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
