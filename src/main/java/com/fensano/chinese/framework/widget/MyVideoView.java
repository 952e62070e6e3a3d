/*
 * A VideoView that tells an optional listener about start and pause after the superclass call. It
 * sizes itself from the parent's measure specs rather than from the video's dimensions.
 */
package com.fensano.chinese.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    /**
     * These are not assigned anywhere in the class, so both stay 0. getDefaultSize then gives 0
     * for an UNSPECIFIED spec and the spec's size for AT_MOST or EXACTLY.
     */
    private int width;
    private int height;
    private PlayPauseListener playPauseListener;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    @Override
    public void pause() {
        // The listener runs after super.pause(), and only if one was set. It is called on every
        // pause() call, whether or not playback was running.
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPause();
        }
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onStart();
        }
    }

    // 直接采用父布局给出的尺寸，不按视频比例缩放
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with AT_MOST 1080 wide and EXACTLY 600 high, the view measures 1080 x 600
        // whatever the video's aspect ratio is.
        int width = getDefaultSize(this.width, widthMeasureSpec);
        int height = getDefaultSize(this.height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Set through setPlayPauseListener. Each method runs on the thread that called start() or
     * pause().
     */
    public interface PlayPauseListener {
        void onStart();

        void onPause();
    }
}
