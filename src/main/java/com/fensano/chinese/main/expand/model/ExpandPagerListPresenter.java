/*
 * Keeps the paging state for one list screen and turns model results into view calls. refresh
 * restarts at page 1, loadMore steps forward, and each response either replaces or extends the
 * shown list. The one callback object serves every request and reaches the view bound in the
 * constructor.
 */
package com.fensano.chinese.main.expand.model;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;

/**
 * 获取拓展界面内核数据
 */
public class ExpandPagerListPresenter extends ModelViewHolder<ExpandPagerListModel, ExpandPagerListView> {

    private ExpandPagerListModel.ExpandPagerListCallback callback = new ExpandPagerListModel.ExpandPagerListCallback() {
        @Override
        public void onListLoaded(int total, int pageCount, List<ExpandPagerListItem> listItems) {
            totalCount = total;
            ExpandPagerListPresenter.this.pageCount = pageCount;
            // currentPage is read when the response arrives; hasMore is true only while pageCount
            // exceeds it, e.g. page 2 of 3 gives true and page 3 of 3 gives false.
            if (currentPage == 1) {
                view.showList(listItems, !(pageCount <= currentPage));
            } else {
                view.appendList(listItems, !(pageCount <= currentPage));
            }
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.showError(errorItem);
        }

        @Override
        public void onMessage(String message) {
            view.showError(new HttpErrorItem(1, "1", message));
        }

        @Override
        public void onFailMessage(String message) {

        }
    };

    private int pageSize = 5;
    private int currentPage = 1;
    private int totalCount = 0;
    private int pageCount = 0;

    public ExpandPagerListPresenter(ExpandPagerListView view) {
        bind(new ExpandPagerListModel(), view);
    }

    private void loadPage(int typeId) {
        model.loadList(typeId, pageSize, currentPage, callback);
    }

    public void refresh(int typeId) {
        currentPage = 1;
        loadPage(typeId);
    }

    public void loadMore(int typeId) {
        currentPage++;
        // This clamps at pageCount + 1: with pageCount 3 and currentPage 4, the step to 5 falls
        // back to 4. Before any response pageCount is 0, so the step gives page 1, which the
        // callback then shows as a fresh list.
        if (currentPage > pageCount) {
            currentPage = pageCount + 1;
        }
        loadPage(typeId);
    }
}
