/*
 * Loads a user's point records page by page and passes them to a PointRecordView. refresh resets
 * to page 1 and flags the next reply as a first page: that reply replaces the list and stores the
 * total count and page count, and later replies from loadNextPage are appended. All requests share
 * one PointCallback, which hides the loading indicator on every reply except sign info.
 */
package com.fensano.chinese.point.model;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;

public class PointRecordPresenter extends ModelViewHolder<PointModel, PointRecordView> {
    private int pageSize = 20;
    private int page = 1;
    private int totalCount = 0, totalPages = 1;
    /**
     * Set by refresh and cleared by the first records reply after it, so only that reply replaces
     * the list. It is not tied to a particular request.
     */
    private boolean firstPagePending = false;

    public PointRecordPresenter(PointRecordView view) {
        bind(new PointModel(), view);
    }

    private PointModel.PointCallback pageCallback = new PointModel.PointCallback() {
        @Override public void onMessage(String message) {
            view.hideLoading();
        }

        @Override public void onFailMessage(String message) {
            view.showMessage(message);
            view.hideLoading();
        }

        @Override public void onError(HttpErrorItem error) {
            view.hideLoading();
            view.showMessage(error.getMsg());
        }

        @Override public void onRulePoints(PointRuleEnum rule, int points) {
            view.hideLoading();
            view.showPointReward(rule, points);
        }

        @Override public void onPointRecords(int count, int totalPage, List<PointRecordItem> data) {
            view.hideLoading();
            if (firstPagePending) {
                firstPagePending = false;
                PointRecordPresenter.this.totalCount = count;
                PointRecordPresenter.this.totalPages = totalPage;
                view.showPointRecords(data);
            } else {
                view.appendPointRecords(data);
            }
        }

        @Override public void onSignInfo(SignPointInfo info) {

        }
    };

    private void requestPage() {
        model.loadPointRecords(SessionCache.getUid(), page, pageSize, pageCallback);
    }

    /**
     * 重新从第一页获取积分记录
     */
    public void refresh() {
        page = 1;
        firstPagePending = true;
        requestPage();
    }

    /**
     * 下一页积分记录
     */
    public void loadNextPage() {
        // Until a first-page reply arrives, totalPages is 1. Past the end the page is clamped to
        // totalPages + 1: with totalPages 3, page 3 becomes 4, and a further call from 4 gives 5,
        // which is clamped back to 4.
        page++;
        if (page > totalPages)
            page = totalPages + 1;
        requestPage();
    }
}
