/*
 * Receives each loaded page of directories with its page number and total page count.
 */
package com.fensano.chinese.expand.model;

import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

public interface ExpandDirectoryListView extends BaseView {

    void showDirectories(int page, int pageCount, List<ExpandDirectoryItem> directoryItems);
}
