/*
 * Lets the presenter hand a loaded item list to the screen, alongside BaseView's messages.
 */
package com.fensano.chinese.dubbing.main.model;

import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

public interface DubbingListView extends BaseView {
    void showList(List<KanTuPeiYinListItem> items);
}
