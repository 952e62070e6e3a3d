package com.fensano.chinese.vip.model;

import android.content.Context;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.pay.model.PayOrderTypeItem;
import com.fensano.chinese.recharge.model.RechargeRecordItem;
import com.fensano.chinese.vip.VipView;

import java.util.List;

/**
 * Connects VipModel to a VipView. Records are paged from 1, 10 a page, like the recharge records.
 */
public class VipPresenter extends ModelViewHolder<VipModel, VipView> {
    private Context context;
    private int currentPage = 1;
    private int pageSize = 10;
    private int totalPages = 0;

    public VipPresenter(Context context, VipView view) {
        this.context = context;
        bind(new VipModel(), view);
    }

    public void loadOrderTypes() {
        model.loadOrderTypes(SessionCache.getUid(), callback);
    }

    public void loadRights() {
        model.loadRights(callback);
    }

    public void activate(String vipCode) {
        model.activate(SessionCache.getUid(), vipCode.trim(), callback);
    }

    /**
     * Loads page one; its result replaces the shown records.
     */
    public void loadRecords() {
        currentPage = 1;
        model.loadRecords(SessionCache.getUid(), pageSize, currentPage, callback);
    }

    public void loadMoreRecords() {
        currentPage++;
        if (currentPage > totalPages) {
            currentPage = totalPages + 1;
        }
        model.loadRecords(SessionCache.getUid(), pageSize, currentPage, callback);
    }

    private VipModel.VipCallback callback = new VipModel.VipCallback() {
        @Override
        public void onOrderTypes(List<PayOrderTypeItem> items) {
            view.showOrderTypes(items);
        }

        @Override
        public void onRights(String rights) {
            view.showRights(rights);
        }

        @Override
        public void onActivated(VipActivateItem item) {
            view.onActivateSuccess(item);
        }

        @Override
        public void onActivateError(HttpErrorItem errorItem) {
            view.onActivateError(errorItem);
        }

        @Override
        public void onRecords(int pageCount, List<RechargeRecordItem> records) {
            if (currentPage == 1) {
                totalPages = pageCount;
                view.showRecords(records, currentPage < totalPages);
            } else {
                view.appendRecords(records, currentPage < totalPages);
            }
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.hideLoading();
            view.showMessage(errorItem.getMsg());
        }
    };
}
