/*
 * Pages through a user's directories. Refresh restarts at page 1, load-more advances within the
 * page count, and each result goes to the view with the current page and page count. Results for
 * page 1 set the totals that bound later load-more calls.
 */
package com.fensano.chinese.expand.model;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;

public class ExpandDirectoryListPresenter extends ModelViewHolder<ExpandDirectoryListModel, ExpandDirectoryListView> {
    private int pageSize = 20;
    private int page = 1;
    private int total = 0;
    private int pageCount = 1;

    public ExpandDirectoryListPresenter(ExpandDirectoryListView mView) {
        bind(new ExpandDirectoryListModel(), mView);
    }

    public ExpandDirectoryListModel.DirectoryListCallback callback = new ExpandDirectoryListModel.DirectoryListCallback() {
        @Override
        public void onDirectoriesLoaded(int total, int totalPage, List<ExpandDirectoryItem> expandDirectoryItems) {
            view.hideLoading();
            if (page == 1) {
                ExpandDirectoryListPresenter.this.total = total;
                ExpandDirectoryListPresenter.this.pageCount = totalPage;
            }
            // Sends the current page and the page count stored from page 1; counts reported on
            // later pages are not stored.
            view.showDirectories(page, pageCount, expandDirectoryItems);
        }


        @Override
        public void onMessage(String error) {
            // do nothing
        }

        @Override
        public void onFailMessage(String error) {
            view.hideLoading();
            view.showMessage(error);
        }

        @Override
        public void onError(HttpErrorItem loginErrorItem) {
            view.showMessage(loginErrorItem.getMsg());
            view.hideLoading();
        }
    };

    public void loadDirectories(String uid) {
        model.loadDirectories(uid, pageSize, page, callback);
    }

    public void refreshDirectories(String uid) {
        page = 1;
        loadDirectories(uid);
    }

    public void loadMoreDirectories(String uid) {
        page++;
        // With pageCount 2 and page 1, successive calls request pages 2, 3, 3 and so on, never
        // beyond pageCount + 1.
        if (page > pageCount) {
            page = pageCount + 1;
        }
        loadDirectories(uid);
    }
}
