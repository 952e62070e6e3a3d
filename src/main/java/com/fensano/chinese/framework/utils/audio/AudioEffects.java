package com.fensano.chinese.framework.utils.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 提示音: 评测开始、成功、失败
 */
public class AudioEffects {

    private static ToneGenerator toneGenerator;

    public static void init(Context context) {
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        } catch (RuntimeException e) {
            toneGenerator = null;
        }
    }

    private static void playTone(int toneType, int durationMs) {
        if (toneGenerator != null) {
            toneGenerator.startTone(toneType, durationMs);
        }
    }

    /**
     * 开始录音提示音
     */
    public static void play() {
        playStartSound();
    }

    public static void playStartSound() {
        playTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    public static void playSuccessSound() {
        playTone(ToneGenerator.TONE_PROP_ACK, 300);
    }

    public static void playFailSound() {
        playTone(ToneGenerator.TONE_PROP_NACK, 300);
    }

    public static void stopPlaying() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
        }
    }
}
