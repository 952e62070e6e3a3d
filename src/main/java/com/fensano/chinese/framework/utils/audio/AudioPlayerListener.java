package com.fensano.chinese.framework.utils.audio;

/**
 * 音频播放回调. 每个回调都有空的默认实现, 只需覆盖关心的事件.
 * args 为 AudioPlayer.setArgs 设置的附加参数.
 */
public interface AudioPlayerListener {

    /**
     * 开始准备(加载)数据源
     */
    default void onLoading(Object... args) {
    }

    /**
     * 准备完成
     */
    default void onPrepared(Object... args) {
    }

    /**
     * 开始播放
     */
    default void onStart(Object... args) {
    }

    /**
     * 暂停后继续
     */
    default void onResume(Object... args) {
    }

    default void onPause(Object... args) {
    }

    default void onStop(Object... args) {
    }

    /**
     * 播放完成(或区间播放到达终点)
     */
    default void onComplete(Object... args) {
    }

    default void onRelease(Object... args) {
    }

    /**
     * 出错, what, extra 为 MediaPlayer 的错误码(设置数据源失败时为 0, 0)
     */
    default void onError(int what, int extra, Object... args) {
    }

    /**
     * 播放进度
     *
     * @param position 当前位置(毫秒)
     * @param progress 当前位置占总时长的比例 0-1
     */
    default void onProgress(int position, double progress, Object... args) {
    }

    /**
     * 缓冲进度
     *
     * @param percent  已缓冲 0-100
     * @param duration 总时长(毫秒), 未准备完成时为 0
     */
    default void onBufferingUpdate(int percent, int duration, Object... args) {
    }

    default void onSpeedChanged(int playerType, double speed, Object... args) {
    }

    default void onSizeChanged(int width, int height, Object... args) {
    }

    default void onPerformanceWarning(int type, double factor, Object... args) {
    }

    default void onVolume(int percent, double decibel, Object... args) {
    }
}
