/*
 * Screen callbacks for the e-book tabs, driven by the tab presenter.
 */
package com.fensano.chinese.main.ebook;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.main.ebook.model.EbookPagerTabItem;

import java.util.List;

public interface EbookPagerTabView extends BaseView {

    void showTabs(List<EbookPagerTabItem> list);

    /**
     * Receives request failures from the presenter.
     */
    void showError(HttpErrorItem httpErrorItem);

}
