/*
 * Records microphone audio into a 3GP file with the AMR-NB encoder at a fixed output path.
 * startRecording() configures the recorder, prepares it and starts it. stopRecording() stops it
 * and releases it. The pair can run only once per instance, because the recorder is discarded
 * afterwards.
 */
package com.fensano.chinese.framework.utils;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * 音频录制类
 */
public class AudioRecorder {
    private final String TAG = AudioRecorder.class.getName();
    private MediaRecorder recorder;
    private String outputPath;

    public AudioRecorder(String outputPath) {
        this.outputPath = outputPath;
        recorder = new MediaRecorder();
    }

    public void startRecording() {
        // MediaRecorder requires this order: the audio source, then the output format, then the
        // output file and encoder, then prepare() before start().
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(outputPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "prepare() failed");
            // Returning here skips start() when prepare failed, so no recording is running
            // afterwards.
            return;
        }
        recorder.start();
    }

    public void stopRecording() {
        try {
            // stop() throws IllegalStateException if the recorder never started, for example after
            // a failed prepare. Catching it ensures release() still runs.
            recorder.stop();
        } catch (IllegalStateException e) {
            Log.e(TAG, "stop() failed");
        }
        recorder.release();
        recorder = null;
    }

}
