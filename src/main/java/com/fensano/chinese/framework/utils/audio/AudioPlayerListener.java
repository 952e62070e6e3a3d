package com.fensano.chinese.framework.utils.audio;

/**
 * 音频播放回调. 每个回调都有空的默认实现, 只需覆盖关心的事件.
 * 同一事件有多个名字(如 onStart / onStarted / onPlayStart), AudioPlayer 会逐一回调;
 * args 为 AudioPlayer.setArgs 设置的附加参数.
 */
public interface AudioPlayerListener {

    //region 准备中
    default void onPrepare(Object... args) {
    }

    default void onPreparing(Object... args) {
    }

    default void onLoading(Object... args) {
    }

    default void onBuffering(Object... args) {
    }

    default void onPlayPrepare(Object... args) {
    }
    //endregion

    //region 准备完成
    default void onPrepared(Object... args) {
    }

    default void onPlayPrepared(Object... args) {
    }
    //endregion

    //region 开始播放
    default void onStart(Object... args) {
    }

    default void onStarted(Object... args) {
    }

    default void onPlay(Object... args) {
    }

    default void onPlayStart(Object... args) {
    }
    //endregion

    //region 暂停后继续
    default void onResume(Object... args) {
    }

    default void onResumed(Object... args) {
    }
    //endregion

    //region 暂停
    default void onPause(Object... args) {
    }

    default void onPaused(Object... args) {
    }

    default void onPlayPause(Object... args) {
    }
    //endregion

    //region 停止
    default void onStop(Object... args) {
    }

    default void onStopped(Object... args) {
    }

    default void onPlayStop(Object... args) {
    }
    //endregion

    //region 播放完成
    default void onComplete(Object... args) {
    }

    default void onCompleted(Object... args) {
    }

    default void onCompletion(Object... args) {
    }

    default void onPlayComplete(Object... args) {
    }
    //endregion

    //region 释放
    default void onRelease(Object... args) {
    }

    default void onReleased(Object... args) {
    }
    //endregion

    //region 出错 (what, extra 为 MediaPlayer 的错误码)
    default void onError(Object... args) {
    }

    default void onError(int what, int extra, Object... args) {
    }

    default void onPlayError(int what, int extra, Object... args) {
    }
    //endregion

    //region 进度: percent 0-100, progress 0-1
    default void onProgress(int percent, double progress, Object... args) {
    }

    default void onPlayProgress(int percent, double progress, Object... args) {
    }

    /**
     * 当前位置与总时长(毫秒)
     */
    default void onProgress(int position, int duration, Object... args) {
    }
    //endregion

    //region 缓冲进度: percent 0-100
    default void onBufferingUpdate(int percent, int duration, Object... args) {
    }

    default void onBufferUpdate(int percent, int duration, Object... args) {
    }

    default void onBufferingUpdate(int percent, double progress, Object... args) {
    }

    default void onBuffering(int percent, double progress, Object... args) {
    }
    //endregion

    //region 其他
    default void onSpeedChanged(int playerType, double speed, Object... args) {
    }

    default void onSizeChanged(int width, int height, Object... args) {
    }

    default void onPerformanceWarning(int type, double factor, Object... args) {
    }

    default void onVolume(int percent, double decibel, Object... args) {
    }
    //endregion
}
