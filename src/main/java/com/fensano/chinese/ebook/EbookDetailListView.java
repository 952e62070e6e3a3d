package com.fensano.chinese.ebook;

import com.fensano.chinese.ebook.model.EbookDetailItem;
import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

/**
 * View of a paged ebook list, driven by EbookListPresenter.
 */
public interface EbookDetailListView extends BaseView {

    /**
     * Page 1: replaces the list.
     */
    void showDetailList(List<EbookDetailItem> detailItems, boolean hasMore);

    /**
     * Later pages: adds after the shown rows.
     */
    void appendDetailList(List<EbookDetailItem> detailItems, boolean hasMore);

    void showError(HttpErrorItem errorItem);
}
