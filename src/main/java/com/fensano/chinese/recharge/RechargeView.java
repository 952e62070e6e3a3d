/*
 * Callbacks through which recharge results reach a screen: the option list, an HTTP error, the
 * first page of records and each later page. Both recharge fragments implement all four and leave
 * the ones they don't use empty.
 */
package com.fensano.chinese.recharge;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.recharge.model.RechargeListItem;
import com.fensano.chinese.recharge.model.RechargeRecordItem;

import java.util.List;

/**
 * 充值
 */

public interface RechargeView extends BaseView {
    void showRechargeList(List<RechargeListItem> items);
    void showError(HttpErrorItem errorItem);
    /**
     * showRecords replaces the shown records, while appendRecords adds a following page to the
     * end.
     */
    void showRecords(List<RechargeRecordItem> items);
    void appendRecords(List<RechargeRecordItem> items);
}
