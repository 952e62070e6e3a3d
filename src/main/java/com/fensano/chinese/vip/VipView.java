package com.fensano.chinese.vip;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.pay.model.PayOrderTypeItem;
import com.fensano.chinese.recharge.model.RechargeRecordItem;
import com.fensano.chinese.vip.model.VipActivateItem;

import java.util.List;

/**
 * VIP页面: plans to buy, the rights text, code activation and the recharge records.
 */
public interface VipView extends BaseView {
    void showOrderTypes(List<PayOrderTypeItem> orderTypes);

    void showRights(String rights);

    void onActivateSuccess(VipActivateItem activateItem);

    void onActivateError(HttpErrorItem errorItem);

    // showRecords replaces the list with page one; appendRecords adds a later page
    void showRecords(List<RechargeRecordItem> records, boolean hasMore);

    void appendRecords(List<RechargeRecordItem> records, boolean hasMore);
}
