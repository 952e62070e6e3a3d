package com.fensano.chinese.framework.utils.audio;

/**
 * 以 onPlayXxx 命名的播放回调, 与 AudioPlayerListener 为同一组事件
 */
public interface AudioPlayListener extends AudioPlayerListener {
}
