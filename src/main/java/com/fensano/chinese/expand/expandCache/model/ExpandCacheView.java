/*
 * Callbacks that the cache presenter's handler invokes: one for each kind of result list it loads,
 * plus a notice once a deletion thread has finished.
 */
package com.fensano.chinese.expand.expandCache.model;

import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.db.entity.VideoCacheInfo;

import java.util.List;

public interface ExpandCacheView extends BaseView{
    void showPlayItems(List<ExpandVideoItem> itemList);
    void showIncompleteList(List<VideoCacheInfo> groups);
    void showCompletedList(List<VideoCacheInfo> list);
    void showWaitingList(List<VideoCacheInfo> list);
    void onDeleteFinished();
}
