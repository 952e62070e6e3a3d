/*
 * Adapts the video controller's play callback to the activity: create binds an activity, and each
 * onPlay call is forwarded to that activity's startPlayOrBuy.
 */
package com.fensano.chinese.expand.video;

import com.fensano.chinese.framework.utils.videoPlayer.TxVideoPlayerController;

final class ExpandVideoPlayListener implements TxVideoPlayerController.OnPlayListener {

    private final ExpandVideoActivity activity;

    private ExpandVideoPlayListener(ExpandVideoActivity activity) {
        this.activity = activity;
    }

    public static TxVideoPlayerController.OnPlayListener create(ExpandVideoActivity activity) {
        return new ExpandVideoPlayListener(activity);
    }

    @Override
    public void onPlay() {
        activity.startPlayOrBuy();
    }
}
