/*
 * Screen callbacks for the paged e-book list, driven by the list presenter.
 */
package com.fensano.chinese.main.ebook;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.main.ebook.model.EbookPagerListItem;

import java.util.List;

public interface EbookPagerListView extends BaseView {

    /**
     * Called for page one; hasNextPage is true while the server's page count exceeds the page just
     * loaded.
     */
    void showList(List<EbookPagerListItem> list, boolean hasNextPage);

    /**
     * Called for every later page.
     */
    void appendList(List<EbookPagerListItem> list, boolean hasNextPage);

    void showError(HttpErrorItem httpErrorItem);

}
