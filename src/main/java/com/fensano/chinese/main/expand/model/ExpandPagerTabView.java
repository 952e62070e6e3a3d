/*
 * Receives the category tabs, or an error in their place, from the tab presenter.
 */
package com.fensano.chinese.main.expand.model;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

public interface ExpandPagerTabView extends BaseView {
    void showError(HttpErrorItem errorItem);
    void showTabs(List<ExpandPagerTabItem> tabItems);
}
