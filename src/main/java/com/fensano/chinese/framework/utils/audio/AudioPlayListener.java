package com.fensano.chinese.framework.utils.audio;

/**
 * 播放回调的另一个类型名, 与 AudioPlayerListener 的事件和方法完全相同
 */
public interface AudioPlayListener extends AudioPlayerListener {
}
