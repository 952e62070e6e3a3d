/*
 * Drives the writing-contest screen. It pages the entry list, rates entries and submits writing,
 * always using the signed-in user id from SessionCache. One shared listener handles every model
 * response. It decides whether a list result is a first page or a later one by checking pageIndex
 * when the response arrives. Only the first page updates total and totalPages and reaches the
 * view's onWritingLoaded; later pages go to onListLoaded. Every callback hides the loading state
 * first.
 */
package com.fensano.chinese.contest.presenter;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.contest.module.WritingContestModel;
import com.fensano.chinese.contest.module.bean.WritingContestUserItem;
import com.fensano.chinese.contest.view.WritingContestView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;

public class WritingContestPresenter extends ModelViewHolder<WritingContestModel, WritingContestView> {
    private int pageSize = 20;
    private int pageIndex = 1;
    /**
     * Taken from the first page response only.
     */
    private int total = 0;
    /**
     * Starts at 1, so before any load a single loadNextPage asks for page 2 (2 > 1, clamped to 1 +
     * 1).
     */
    private int totalPages = 1;

    public WritingContestPresenter(WritingContestView writingView) {
        bind(new WritingContestModel(), writingView);
    }

    private void loadPage(String gradeId, String keyword) {
        // The same grade and keyword must be passed again on each later page, because they are not
        // remembered here.
        model.requestWritingList(SessionCache.getUid(), gradeId, keyword, pageSize, pageIndex, listener);
    }

    public void reload(String gradeId, String keyword) {
        // Resetting to 1 makes the response be treated as a fresh first page, replacing the
        // totals.
        pageIndex = 1;
        loadPage(gradeId, keyword);
    }

    public void loadNextPage(String gradeId, String keyword) {
        pageIndex++;
        if (pageIndex > totalPages) {
            // Requests never move more than one past the last page. With totalPages 3, pageIndex
            // goes 3 to 4 and then stays at 4 on each later call, so the server is asked for page
            // 4 repeatedly.
            pageIndex = totalPages + 1;
        }
        loadPage(gradeId, keyword);
    }

    public void evaluateWriting(int position, String userId, String contestId) {
        model.requestEvaluate(position, SessionCache.getUid(), userId, contestId, listener);
    }

    public void submitWriting(String content, String contestId) {
        model.requestSubmit(SessionCache.getUid(), content, contestId, listener);
    }

    /**
     * One instance serves list, rating and submit responses, so each callback must act only on the
     * arguments it receives.
     */
    private WritingContestModel.WritingContestListener listener = new WritingContestModel.WritingContestListener() {

        @Override
        public void onWritingLoaded(int total, int totalPage, WritingContestUserItem self, List<WritingContestUserItem> list, boolean isFinish) {
            view.hideLoading();
            // pageIndex is read when the response arrives, not when the request was sent.
            if (pageIndex == 1) {
                WritingContestPresenter.this.total = total;
                WritingContestPresenter.this.totalPages = totalPage;
                view.onWritingLoaded(self, total, list,isFinish);
            } else {
                // Later pages hand over only the entries; self, totals and the joined flag are
                // dropped.
                view.onListLoaded(list);
            }
        }

        // requestSubmit reports success through this callback, and the view then counts one more
        // share on the user's own entry.
        @Override
        public void onMessage(String message) {
            WritingContestPresenter.this.view.hideLoading();
            WritingContestPresenter.this.view.onShareRecorded();
        }

        @Override
        public void onFailMessage(String message) {
            WritingContestPresenter.this.view.hideLoading();
            WritingContestPresenter.this.view.showMessage(message);
        }

        @Override
        public void onError(HttpErrorItem item) {
            // Transport errors only end the loading state; no message is shown.
            WritingContestPresenter.this.view.hideLoading();
        }

        @Override
        public void onSuccess(int position) {
            view.hideLoading();
            // position is the value passed to evaluateWriting, echoed back by the model.
            view.onEvaluated(position);
        }

        @Override
        public void onFailed(int position, String message) {
            WritingContestPresenter.this.view.hideLoading();
            WritingContestPresenter.this.view.showMessage(message);
            // The message is shown before the row is told to roll back its rating.
            WritingContestPresenter.this.view.onEvaluateFailed(position);
        }
    };

}
