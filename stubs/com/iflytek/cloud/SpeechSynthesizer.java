// Stand-in for the speech cloud SDK's text-to-speech engine (com.iflytek.cloud.SpeechSynthesizer).
// No cloud voice here: speaking a text writes silence as long as the text takes to read at the
// "tts_audio_path" parameter (when the app sets one), then reports the start and, that long after,
// the end through the listener on the main thread; stopping drops what is still to be reported.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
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
        long length = SilentSpeech.length(text);
        SilentSpeech.write(parameters.get("tts_audio_path"), length);
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSpeakBegin();
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(null);
                }
            }, length);
        }
        return 0;
    }

    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
