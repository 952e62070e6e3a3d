// Stand-in for the speech cloud SDK's text-to-speech engine (com.iflytek.cloud.SpeechSynthesizer).
// The synthesis cloud is not available: parameters are kept, and every request reports completion
// with an error through the listener on the main thread; no audio is produced.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    /** Code reported for every request: the service is not available. */
    public static final int ERROR_SERVICE_UNAVAILABLE = 21001;

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new SpeechError(ERROR_SERVICE_UNAVAILABLE,
                            "speech synthesis service not available"));
                }
            });
        }
        return ERROR_SERVICE_UNAVAILABLE;
    }
}
