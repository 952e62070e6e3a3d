/*
 * Wraps one MediaPlayer for a single audio path. The constructor creates the player and attaches
 * an optional completion listener. play() sets the path as the data source, prepares the player
 * synchronously and starts it. release() frees the player.
 */
package com.fensano.chinese.framework.utils;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 音频播放类
 */
public class AudioPlayer2 {
    private final String TAG = AudioPlayer2.class.getName();
    private MediaPlayer player;
    private String path;

    public AudioPlayer2(String path, MediaPlayer.OnCompletionListener listener) {
        this.path = path;
        player = new MediaPlayer();
        if (listener != null) {
            player.setOnCompletionListener(listener);
        }
    }

    public void play() {
        try {
            player.setDataSource(path);
            // prepare() blocks the calling thread until the source is ready. Any failure in these
            // three steps is logged and swallowed, so the caller gets no signal that playback did
            // not start.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "prepare() failed");
        }
    }

    public void release() {
        player.release();
        // The field is nulled after release, so neither play() nor release() may be called on this
        // instance again.
        player = null;
    }

}
