package com.fensano.chinese.framework.utils.mp3recorder;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;

import com.fensano.chinese.framework.utils.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音数据编码线程: 录音线程 encode 放入队列, 每到 AudioRecord 的周期通知时在本线程编码写文件
 */
public class Mp3Encoder extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {

    private static class Task {
        private final short[] data;
        private final int readSize;

        Task(short[] data, int readSize) {
            this.data = data.clone();
            this.readSize = readSize;
        }
    }

    private final File outputFile;
    private final FileOutputStream os;
    private final byte[] outBuffer;
    private final List<Task> tasks = new ArrayList<>();
    private long dataLength = 0;
    private Handler handler;

    public Mp3Encoder(File outputFile, int bufferSize) throws IOException {
        super("Mp3Encoder");
        this.outputFile = outputFile;
        this.os = new FileOutputStream(outputFile);
        this.outBuffer = new byte[bufferSize * 4 + 7200];
        os.write(LameUtil.getWavHeader(0));
    }

    @Override
    public synchronized void start() {
        super.start();
        handler = new Handler(getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    public void encode(short[] data, int readSize) {
        synchronized (tasks) {
            tasks.add(new Task(data, readSize));
        }
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        processData();
    }

    private int processData() {
        Task task;
        synchronized (tasks) {
            if (tasks.isEmpty()) {
                return 0;
            }
            task = tasks.remove(0);
        }
        int encodedSize = LameUtil.encode(task.data, task.data, task.readSize, outBuffer);
        if (encodedSize > 0) {
            try {
                os.write(outBuffer, 0, encodedSize);
                dataLength += encodedSize;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return task.readSize;
    }

    /**
     * 写完剩余数据, 用实际长度重写文件头后结束线程
     */
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (processData() > 0) {
                    // 写完队列中的数据
                }
                int flushSize = LameUtil.flush(outBuffer);
                try {
                    try {
                        if (flushSize > 0) {
                            os.write(outBuffer, 0, flushSize);
                            dataLength += flushSize;
                        }
                    } finally {
                        os.close();
                    }
                    RandomAccessFile file = new RandomAccessFile(outputFile, "rw");
                    try {
                        file.seek(0);
                        file.write(LameUtil.getWavHeader(dataLength));
                    } finally {
                        file.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    LameUtil.close();
                }
                quit();
            }
        });
    }
}
