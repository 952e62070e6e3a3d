/*
 * Connects RechargeModel to a RechargeView. It loads the recharge options and pages through
 * recharge records, turning model callbacks into view calls such as hideLoading, showRechargeList,
 * showRecords and appendRecords. Paging state lives in currentPage, pageSize and totalPages.
 * refresh loads page 1, the only response that sets totalPages, and nextPage moves on from there.
 * Both requests read the uid from SessionCache at call time.
 */
package com.fensano.chinese.recharge.model;

import android.content.Context;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.recharge.RechargeView;

import java.util.List;

public class RechargePresenter extends ModelViewHolder<RechargeModel, RechargeView> {
    private Context context;
    private int currentPage;
    private int pageSize;
    /**
     * Starts at 0 and is set only from the pageCount of a page-1 response.
     */
    private int totalPages;

    public RechargePresenter(Context context, RechargeView view) {
        this.context = context;
        this.currentPage = 1;
        this.pageSize = 10;
        this.bind(new RechargeModel(), view);
    }

    public void loadRechargeList() {
        model.fetchRechargeList(SessionCache.getUid(), listCallback);
    }

    private void loadRechargeRecords() {
        model.fetchRechargeRecords(SessionCache.getUid(), pageSize, currentPage, recordCallback);
    }

    /**
     * Advances one page but never past totalPages + 1. With totalPages 3 and currentPage 3, it
     * requests page 4. If called before any page-1 response, totalPages is 0, so currentPage goes
     * to 2 and is clamped back to 1.
     */
    public void nextPage() {
        currentPage++;
        if (currentPage > totalPages) {
            currentPage = totalPages + 1;
        }
        loadRechargeRecords();
    }

    public void refresh() {
        currentPage = 1;
        loadRechargeRecords();
    }

    /**
     * onMessage is ignored. A failure hides the loading state and shows the message, while onError
     * passes the error item to the view.
     */
    private RechargeModel.RechargeListCallback listCallback = new RechargeModel.RechargeListCallback() {
        @Override
        public void onMessage(String msg) {

        }

        @Override
        public void onFailMessage(String msg) {
            view.hideLoading();
            view.showMessage(msg);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.showError(errorItem);
        }

        @Override
        public void onListLoaded(List<RechargeListItem> items) {
            view.hideLoading();
            view.showRechargeList(items);
        }
    };

    private RechargeModel.RechargeRecordCallback recordCallback = new RechargeModel.RechargeRecordCallback() {
        @Override
        public void onMessage(String msg) {

        }

        @Override
        public void onFailMessage(String msg) {
            // A failed load steps currentPage back, so a later nextPage asks for the same page
            // again. Page 1 is never lowered.
            if (currentPage > 1) {
                currentPage--;
            }
            view.hideLoading();
            view.showMessage(msg);
            view.showError(new HttpErrorItem(1, "", msg));
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            if (currentPage > 1) {
                currentPage--;
            }
            view.showError(errorItem);
        }

        @Override
        public void onRecordsLoaded(int total, int pageCount, List<RechargeRecordItem> items) {
            view.hideLoading();
            // Page 1 replaces the shown records and sets totalPages, while later pages are
            // appended.
            if (currentPage == 1) {
                totalPages = pageCount;
                view.showRecords(items);
            } else {
                view.appendRecords(items);
            }
        }
    };
}
