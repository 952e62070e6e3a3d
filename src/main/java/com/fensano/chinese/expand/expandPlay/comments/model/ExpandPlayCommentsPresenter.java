/*
 * Keeps the paging state for a comments list and turns view requests into model calls. refresh
 * resets to page one and loadNextPage advances a page, and both request that page from
 * ExpandPlayCommentsModel. The shared callback hides the loading view, records totals from page
 * one and hands the page to ExpandPlayCommentsView.showComments.
 */
package com.fensano.chinese.expand.expandPlay.comments.model;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;

/**
 * 功能描述：发现章节评论界面Presenter类
 */

public class ExpandPlayCommentsPresenter extends ModelViewHolder<ExpandPlayCommentsModel, ExpandPlayCommentsView> {

    private int pageSize = 20;
    private int pageNumber = 1;
    private int totalCount = 0;
    private int totalPages = 1;

    private ExpandPlayCommentsModel.CommentsLoadCallback callback = new ExpandPlayCommentsModel.CommentsLoadCallback() {

        @Override
        public void onCommentsLoaded(int totalCount, int pages, List<ExpandPlayCommentsItem> list) {
            view.hideLoading();
            // The callback reads the current pageNumber field, so totals are stored only when the
            // answer is for page one, the state that refresh sets.
            if (pageNumber == 1) {
                ExpandPlayCommentsPresenter.this.totalCount = totalCount;
                ExpandPlayCommentsPresenter.this.totalPages = pages;
            }
            // The page count passed on is the one just received, not the stored totalPages.
            view.showComments(pageNumber, pages, list);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {

        }

        @Override
        public void onMessage(String resultCode) {

        }

        @Override
        public void onFailMessage(String errorMessage) {

        }
    };


    public ExpandPlayCommentsPresenter(ExpandPlayCommentsView view) {
        bind(new ExpandPlayCommentsModel(), view);
    }

    private void requestComments() {
        model.loadComments("", "", pageSize, pageNumber, callback);
    }

    public void refresh() {
        pageNumber = 1;
        requestComments();
    }

    public void loadNextPage() {
        // pageNumber is raised before the request, so the callback sees the page just asked for.
        pageNumber++;
        requestComments();
    }
}
