package com.fensano.chinese.framework.utils.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;

/**
 * 录音到 outputPath (AAC, MPEG-4 容器), 录音中按 updateInterval 回调已录时长(毫秒)
 */
public class AudioRecorder {

    private static final String TAG = AudioRecorder.class.getSimpleName();

    public interface RecorderListener {
        void onRecordStart(Object... args);

        void onRecordProgress(int duration, Object... args);

        void onRecordStop(int duration, Object... args);
    }

    private Context context;
    private RecorderListener listener;
    private MediaRecorder recorder;
    private String outputPath;
    private boolean recording = false;
    private long startTime;
    private int updateInterval = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                listener.onRecordProgress(getDuration());
                if (recording) {
                    handler.postDelayed(this, updateInterval);
                }
            }
        }
    };

    public AudioRecorder(Context context, RecorderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setUpdateInterval(int intervalMs) {
        this.updateInterval = intervalMs > 0 ? intervalMs : 1000;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public boolean isRecording() {
        return recording;
    }

    private int getDuration() {
        return (int) (SystemClock.elapsedRealtime() - startTime);
    }

    public void start() {
        if (recording) {
            return;
        }
        File parent = new File(outputPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(64000);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start failed", e);
            recorder.release();
            recorder = null;
            return;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        listener.onRecordStart();
        handler.postDelayed(progressTask, updateInterval);
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        handler.removeCallbacks(progressTask);
        int duration = getDuration();
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时 stop 会抛出异常, 文件无效
            Log.e(TAG, "stop failed", e);
            duration = 0;
        }
        recorder.release();
        recorder = null;
        listener.onRecordStop(duration);
    }
}
