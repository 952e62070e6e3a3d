package com.fensano.chinese.ebook;

import com.fensano.chinese.ebook.model.EbookCaseItem;
import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

/**
 * View of the favorite ebooks (the bookshelf), driven by EbookPresenter.
 */
public interface EbookListView extends BaseView {

    void showEbooks(List<EbookCaseItem> items, boolean hasMore);

    void appendEbooks(List<EbookCaseItem> items, boolean hasMore);

    void showError(HttpErrorItem error);
}
