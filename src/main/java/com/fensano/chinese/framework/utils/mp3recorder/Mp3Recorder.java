/*
 * Records mono 16-bit PCM at 44100 Hz from the microphone and feeds it to an Mp3Encoder while
 * recording, so the MP3 file is written during recording. start() runs prepare() to build the
 * AudioRecord, the read buffer, LAME and the encoder. It then starts a high-priority thread that
 * reads samples, passes them to the encoder and updates a loudness value. stop() only clears the
 * volatile flag. The reader thread then stops and releases its AudioRecord and closes the encoder.
 * The encoder is also registered for position callbacks every FRAME_COUNT frames on its own
 * handler.
 */
package com.fensano.chinese.framework.utils.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.fensano.chinese.framework.utils.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.IOException;

/**
 * 用于实现边录边转mp3
 * <p>
 * 需要{@link android.Manifest.permission#RECORD_AUDIO}权限
 */
public class Mp3Recorder {

    //=======================AudioRecord Default Settings=======================
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int DEFAULT_SAMPLING_RATE = 44100;
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final PCMFormat pcmFormat = PCMFormat.PCM_16BIT;

    /**
     * 自定义 每160帧作为一个周期，通知一下需要进行编码
     */
    private static final int FRAME_COUNT = 160;
    private Mp3Encoder encoder;
    private AudioRecord audioRecord = null;
    private int bufferSize;
    private short[] buffer;
    /**
     * Volatile because stop() writes it on the caller's thread while the reader thread polls it in
     * its loop.
     */
    private volatile boolean recording = false;

    private File outputFile;
    private int volume;

    public Mp3Recorder(File mp3File) {
        outputFile = mp3File;
    }

    /**
     * Calls while recording return at once. recording is set before prepare(), and cleared again if
     * prepare() throws.
     */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        recording = true;
        boolean prepared = false;
        try {
            prepare();
            prepared = true;
        } finally {
            if (!prepared) {
                recording = false;
            }
        }

        // Copied into locals so the reader thread keeps working with this session's objects even
        // if a later start() replaces the fields.
        final AudioRecord record = audioRecord;
        final Mp3Encoder mp3Encoder = encoder;
        final short[] readBuffer = buffer;
        final int readBufferSize = bufferSize;
        audioRecord.startRecording();
        new Thread() {
            @Override
            public void run() {
                //设置线程权限
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                // The loop also ends when audioRecord no longer points at this session's recorder.
                while (recording && audioRecord == record) {
                    int readSize = record.read(readBuffer, 0, readBufferSize);
                    if (readSize > 0) {
                        mp3Encoder.encode(readBuffer, readSize);
                        computeVolume(readBuffer, readSize);
                    }
                }
                record.stop();
                record.release();
                // Nulls the field only if it still holds this session's recorder, so the recorder
                // of a newer session is not dropped.
                if (audioRecord == record) {
                    audioRecord = null;
                }

                mp3Encoder.close();
            }

            private void computeVolume(short[] buffer, int readSize) {
                // Stores the root mean square of the samples just read. For example, the samples 3
                // and -4 give sqrt((9 + 16) / 2) = 3.53, which is truncated to 3.
                double amplitude = 0;
                for (int index = 0; index < readSize; index++) {
                    amplitude += buffer[index] * buffer[index];
                }
                if (readSize > 0) {
                    volume = (int) Math.sqrt(amplitude / readSize);
                }
            }
        }.start();
    }

    public void stop() {
        recording = false;
    }

    private void prepare() throws IOException {
        bufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG, pcmFormat.getAudioFormat());
        int bytesPerFrame = pcmFormat.getBytesPerFrame();
        // Rounds the frame count up to a multiple of FRAME_COUNT so the buffer splits evenly into
        // notification periods. For example, 3584 bytes at 2 bytes per frame is 1792 frames. Since
        // 1792 % 160 = 32, it gains 128 frames, making 1920 frames or 3840 bytes.
        int frameSize = bufferSize / bytesPerFrame;
        if (frameSize % FRAME_COUNT != 0) {
            frameSize += (FRAME_COUNT - frameSize % FRAME_COUNT);
            bufferSize = frameSize * bytesPerFrame;
        }

        audioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE,
                DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG, pcmFormat.getAudioFormat(),
                bufferSize);

        buffer = new short[bufferSize];

        //初始化转码库
        LameUtil.init(DEFAULT_SAMPLING_RATE, 1, DEFAULT_SAMPLING_RATE, 32, 7);

        try {
            encoder = new Mp3Encoder(outputFile, bufferSize);
        } catch (IOException e) {
            // Releases and clears the recorder before rethrowing. The finally block in start()
            // then sets recording back to false.
            audioRecord.release();
            audioRecord = null;
            throw e;
        }
        encoder.start();
        //设置录音回调 用于对采样的数据进行转码
        audioRecord.setRecordPositionUpdateListener(encoder, encoder.getHandler());
        audioRecord.setPositionNotificationPeriod(FRAME_COUNT);
    }
}
