package com.fensano.chinese.framework.utils.videoPlayer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fensano.chinese.R;

/**
 * Player overlay with a share button in the top bar. When a StartClickListener is set, the start,
 * replay and retry buttons are handed to it instead of starting the player, so the screen can
 * decide first (e.g. whether the video is bought).
 */
public class TxVideoPlayerController extends MyVideoPlayerController {

    public interface StartClickListener {
        void onClick(View view);
    }

    public interface ShareListener {
        void onClick(View view);
    }

    public interface OnPlayListener {
        void onPlay();
    }

    public interface OnPlayerBackListener {
        void onPlayerBack();
    }

    private ImageView shareView;
    private StartClickListener startClickListener;
    private ShareListener shareListener;

    public TxVideoPlayerController(Context context) {
        super(context, R.layout.tx_video_player_controller);
        shareView = (ImageView) findViewById(R.id.vp_share);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onClick(v);
                }
            }
        });
    }

    public void setStartClickListener(StartClickListener listener) {
        startClickListener = listener;
    }

    public void setShareListener(ShareListener listener) {
        shareListener = listener;
    }

    @Override
    protected void onStartClick(View view) {
        if (startClickListener != null) {
            startClickListener.onClick(view);
        } else {
            super.onStartClick(view);
        }
    }
}
