package com.fensano.chinese.expand.expandPlay.model;

import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

/**
 * 功能描述：发现视频页面View接口类
 */

public interface ExpandPlayView extends BaseView {

    /**
     * Called with the page just loaded, the stored page count and that page's items.
     */
    void showVideos(int pageNumber, int totalPages, List<ExpandVideoItem> list);

    /**
     * Makes the item at position the current video, and starts it when play is true.
     */
    void selectVideo(int position, boolean play);
}
