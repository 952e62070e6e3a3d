/*
 * Adapts the video controller's player-back callback to the activity: create binds an activity,
 * and each onPlayerBack call is forwarded to that activity's shareCurrentVideo.
 */
package com.fensano.chinese.expand.video;

import com.fensano.chinese.framework.utils.videoPlayer.TxVideoPlayerController;

final class ExpandVideoPlayerBackListener implements TxVideoPlayerController.OnPlayerBackListener {

    private final ExpandVideoActivity activity;

    private ExpandVideoPlayerBackListener(ExpandVideoActivity activity) {
        this.activity = activity;
    }

    public static TxVideoPlayerController.OnPlayerBackListener create(ExpandVideoActivity activity) {
        return new ExpandVideoPlayerBackListener(activity);
    }

    @Override
    public void onPlayerBack() {
        activity.shareCurrentVideo();
    }
}
