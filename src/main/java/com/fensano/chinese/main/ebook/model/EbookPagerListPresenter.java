/*
 * Keeps paging state for the e-book list and drives the list model with it: refresh restarts at
 * page one, loadMore advances one page, and the shared listCallback uses the current pageIndex to
 * choose between replacing and appending the view's items. The callback reads pageIndex when a
 * response arrives, not when its request was sent, so the logic assumes one request in flight at a
 * time. On any failure the index steps back by one, never below one, so the next loadMore asks for
 * the same page again.
 */
package com.fensano.chinese.main.ebook.model;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.main.ebook.EbookPagerListView;

import java.util.List;

public class EbookPagerListPresenter extends ModelViewHolder<EbookPagerListModel, EbookPagerListView> {

    /**
     * Fixed page size sent with every request.
     */
    private int pageSize = 5;
    private int pageIndex = 1;
    private int totalCount = 0;
    private int pageCount = 0;
    private EbookPagerListModel.EbookPagerListCallback listCallback = new EbookPagerListModel.EbookPagerListCallback() {
        @Override
        public void onListLoaded(int totalCount, int pageCount, List<EbookPagerListItem> list) {
            EbookPagerListPresenter.this.totalCount = totalCount;
            EbookPagerListPresenter.this.pageCount = pageCount;
            // Example: pageCount 3 with pageIndex 2 gives hasNextPage true; pageIndex 3 gives
            // false.
            if (pageIndex == 1) {
                view.showList(list, pageCount > pageIndex);
            } else {
                view.appendList(list, pageCount > pageIndex);


            }
        }

        @Override
        public void onMessage(String msg) {

        }

        @Override
        public void onFailMessage(String errorInfo) {
            // Undoing the increment makes the next loadMore retry the page that failed.
            if (pageIndex > 1) {
                pageIndex--;
            }
            view.showError(new HttpErrorItem(1, "1", errorInfo));
        }

        @Override
        public void onError(HttpErrorItem httpErrorItem) {
            if (pageIndex > 1) {
                pageIndex--;
            }
            view.showError(httpErrorItem);
        }
    };

    public EbookPagerListPresenter(EbookPagerListView v) {
        // loadPage and the callbacks read the inherited model and view fields, which are given
        // here.
        bind(new EbookPagerListModel(), v);
    }

    private void loadPage(String lastId) {
        model.loadList(lastId, pageSize, pageIndex, listCallback);
    }

    public void refresh(String lastId) {
        pageIndex = 1;
        loadPage(lastId);
    }

    public void loadMore(String lastId) {
        pageIndex++;
        // never go further than one page past the last known page
        if (pageIndex > pageCount) {
            // Example: with pageCount 2, pageIndex 2 becomes 3 and stays 3, and a further call
            // goes to 4 and is clamped back to 3; while pageCount is still 0 from no successful
            // load, the index is clamped to 1.
            pageIndex = pageCount + 1;
        }
        loadPage(lastId);
    }

}
