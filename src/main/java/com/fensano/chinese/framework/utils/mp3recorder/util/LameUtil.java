package com.fensano.chinese.framework.utils.mp3recorder.util;

/**
 * 录音编码. 没有可用的 MP3 编码库, 这里输出 16 位 PCM 的 WAV:
 * 文件开头是 getWavHeader 的 44 字节文件头, encode 返回小端 PCM 数据,
 * 录完后用实际数据长度重写文件头.
 */
public class LameUtil {

    private static int sampleRate = 44100;
    private static int channels = 1;

    /**
     * 参数与 MP3 编码一致; WAV 只用到输出采样率和声道数
     */
    public static void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
        sampleRate = outSampleRate;
        channels = outChannel;
    }

    /**
     * 把 samples 个采样写成小端 16 位 PCM, 单声道只用 bufferLeft
     *
     * @return 写入 out 的字节数
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] out) {
        int pos = 0;
        for (int i = 0; i < samples; i++) {
            short left = bufferLeft[i];
            out[pos++] = (byte) (left & 0xff);
            out[pos++] = (byte) ((left >> 8) & 0xff);
            if (channels == 2) {
                short right = bufferRight[i];
                out[pos++] = (byte) (right & 0xff);
                out[pos++] = (byte) ((right >> 8) & 0xff);
            }
        }
        return pos;
    }

    /**
     * PCM 没有缓存的数据
     */
    public static int flush(byte[] out) {
        return 0;
    }

    public static void close() {
    }

    /**
     * WAV 文件头
     *
     * @param dataLength PCM 数据字节数
     */
    public static byte[] getWavHeader(long dataLength) {
        long byteRate = (long) sampleRate * channels * 2;
        long riffLength = dataLength + 36;
        byte[] header = new byte[44];
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        writeInt(header, 4, riffLength);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        writeInt(header, 16, 16);
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        writeInt(header, 24, sampleRate);
        writeInt(header, 28, byteRate);
        header[32] = (byte) (channels * 2);
        header[33] = 0;
        header[34] = 16;
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        writeInt(header, 40, dataLength);
        return header;
    }

    private static void writeInt(byte[] buffer, int offset, long value) {
        buffer[offset] = (byte) (value & 0xff);
        buffer[offset + 1] = (byte) ((value >> 8) & 0xff);
        buffer[offset + 2] = (byte) ((value >> 16) & 0xff);
        buffer[offset + 3] = (byte) ((value >> 24) & 0xff);
    }
}
