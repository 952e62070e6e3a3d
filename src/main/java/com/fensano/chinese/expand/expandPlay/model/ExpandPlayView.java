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
     * Updates the favourite state of the item at position.
     */
    void setCollectState(int position, boolean isCollect);
}
