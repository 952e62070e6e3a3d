/*
 * Receives a paged list from the presenter: showList replaces the content, appendList adds to it,
 * and hasMore tells whether another page remains.
 */
package com.fensano.chinese.main.expand.model;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

public interface ExpandPagerListView extends BaseView {
    void showError(HttpErrorItem errorItem);

    void showList(List<ExpandPagerListItem> listItems, boolean hasMore);
    void appendList(List<ExpandPagerListItem> listItems, boolean hasMore);
}
