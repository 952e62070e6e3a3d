/*
 * Pages through ebook search results 24 at a time and tells the view whether to replace or extend
 * its list. currentPage is set before each request, and listCallback reads it to pick
 * showDetailList for page 1 or appendDetailList for later pages. On failure the page is stepped
 * back, so the next call retries it.
 */
package com.fensano.chinese.ebook.model;

import com.fensano.chinese.ebook.EbookDetailListView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;

public class EbookListPresenter extends ModelViewHolder<EbookListModel, EbookDetailListView> {

    private int pageSize = 24;
    private int currentPage = 1;
    private int totalCount = 0;
    private int pageCount = 0;

    public EbookListPresenter(EbookDetailListView view) {
        bind(new EbookListModel(), view);
    }

    private EbookListModel.ListCallback listCallback = new EbookListModel.ListCallback() {
        @Override
        public void onListLoaded(int totalCount, int pageCount, List<EbookDetailItem> list) {
            EbookListPresenter.this.totalCount = totalCount;
            EbookListPresenter.this.pageCount = pageCount;
            if (currentPage == 1) {
                // The flag tells the view whether more pages exist: page 1 of 3 gives true, page 3
                // of 3 gives false.
                view.showDetailList(list, pageCount > currentPage);
            } else {
                view.appendDetailList(list, pageCount > currentPage);
            }
        }

        @Override
        public void onMessage(String msg) {

        }

        @Override
        public void onFailMessage(String message) {
            if (currentPage > 1) {
                // For example, if page 3 fails, currentPage returns to 2 and the next loadNextPage
                // asks for 3 again. It never goes below 1.
                currentPage--;
            }
            view.showError(new HttpErrorItem(1, "1", message));
        }

        @Override
        public void onError(HttpErrorItem error) {
            if (currentPage > 1) {
                currentPage--;
            }
            view.showError(error);
        }
    };

    private void requestPage(String keyword) {
        model.loadEbookList(keyword, pageSize, currentPage, listCallback);
    }


    /***
     * 重新加载列表
     */
    public void reloadList(String keyword) {
        currentPage = 1;
        requestPage(keyword);
    }

    /***
     * 加载下一页
     */
    public void loadNextPage(String keyword) {
        ++currentPage;
        // Clamps to one past the last known page: with pageCount 3 and currentPage 4, the next
        // call stays at 4. Before any load pageCount is 0, so the request becomes page 1.
        if (currentPage > pageCount) {
            currentPage = pageCount + 1;
        }
        requestPage(keyword);
    }
}
