/*
 * Implements the AudioPlayerListener callbacks with empty bodies, so a subclass or anonymous
 * listener can override only the events it cares about, such as onComplete or onError, and ignore
 * the rest.
 */
package com.fensano.chinese.book.grounding;

import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;

public class AudioCallbackAdapter implements AudioPlayerListener {
    @Override
    public void onStart(Object... messages) {
    }

    @Override
    public void onPause(Object... messages) {
    }

    @Override
    public void onProgress(int position, double progress, Object... messages) {
    }

    @Override
    public void onComplete(Object... messages) {
    }

    @Override
    public void onError(int what, int extra, Object... messages) {
    }

    @Override
    public void onVolume(int percent, double decibel, Object... messages) {
    }

    @Override
    public void onStop(Object... messages) {
    }

    @Override
    public void onRelease(Object... messages) {
    }
}
