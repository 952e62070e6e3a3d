/*
 * Pages through a comment list for the CommentsView and relays posts. It keeps the current page,
 * total count and page count returned by CommentsModel. loadComments restarts at page 1 and
 * replaces the list. loadMoreComments moves forward and appends. Results come back through one
 * shared listener.
 */
package com.fensano.chinese.expand.comments.model;

import com.fensano.chinese.expand.comments.CommentsView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;

public class CommentsPresenter extends ModelViewHolder<CommentsModel, CommentsView> {
    /**
     * Comments per page; defaults to 5 unless the two-argument constructor replaces it.
     */
    private int pageSize = 5;
    /**
     * 1-based page number; it is read again when the response arrives to decide between replace
     * and append.
     */
    private int currentPage = 1;
    private int totalCount = 0;
    private int pageCount = 0;

    public CommentsPresenter(CommentsView view) {
        CommentsModel model = new CommentsModel();
        bind(model, view);
    }

    public CommentsPresenter(CommentsView view, int pageSize) {
        this(view);
        this.pageSize = pageSize;
    }

    private void fetchPage(String bxId) {
        model.requestComments(bxId, pageSize, this.currentPage, listener);
    }

    private CommentsModel.CommentsCallback listener = new CommentsModel.CommentsCallback() {

        @Override
        public void onCommentSent(String targetId, String content, String extra) {
            view.onCommentSent(targetId, content, extra);
        }

        @Override
        public void onCommentsLoaded(int totalCount, int pageCount, List<ExpandCommentsItem> list) {
            // Totals are stored so loadMoreComments can clamp against the latest pageCount.
            CommentsPresenter.this.totalCount = totalCount;
            CommentsPresenter.this.pageCount = pageCount;
            // Page 1 replaces the shown list and any later page is appended to it.
            if (currentPage == 1) {
                view.showComments(list, CommentsPresenter.this.currentPage, pageCount, totalCount);
            } else {
                view.appendComments(list, CommentsPresenter.this.currentPage, pageCount, totalCount);
            }
        }

        @Override
        public void onMessage(String s) {
        }

        @Override
        public void onFailMessage(String s) {
            HttpErrorItem errorItem = new HttpErrorItem(1, "1", s);
            view.showError(errorItem);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.showError(errorItem);
        }
    };

    public void loadComments(String bxId) {
        currentPage = 1;
        fetchPage(bxId);
    }

    /**
     * Clamps to one past the last page. With pageCount 3, calls move currentPage 3→4, then 4→5
     * clamped back to 4, so the request repeats for page 4. Before any load, pageCount is 0, so 2
     * clamps to 1 and the first page replaces the list.
     */
    public void loadMoreComments(String bxId) {
        currentPage += 1;
        if (currentPage > this.pageCount) {
            currentPage = pageCount + 1;
        }
        fetchPage(bxId);
    }

    /**
     * extra is not sent; the model reports the post with a null extra.
     */
    public void sendComment(String targetId, String content, String extra) {
        model.requestSendComment(targetId, content, this.listener);
    }

}
