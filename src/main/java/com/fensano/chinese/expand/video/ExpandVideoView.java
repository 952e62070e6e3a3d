/*
 * Callbacks a video screen implements to receive the loaded video, its child list, a message, a
 * play URL that is ready, and a load failure carried as an HttpErrorItem.
 */
package com.fensano.chinese.expand.video;

import com.fensano.chinese.expand.video.model.ExpandVideoChildItem;
import com.fensano.chinese.expand.video.model.ExpandVideoItem;
import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

public interface ExpandVideoView extends BaseView {
    void onVideoLoaded(ExpandVideoItem item);
    void onChildrenLoaded(List<ExpandVideoChildItem> items);

    void showMessage3(String msg);

    void onPlayUrlReady(String url);

    void onLoadFailed(HttpErrorItem item);
}
