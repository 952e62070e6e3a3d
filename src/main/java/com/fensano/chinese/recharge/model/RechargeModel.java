/*
 * Fetches recharge data from the server through ApiClient and turns the JSON replies into model
 * objects for a callback. Each request is queued with enqueue, so results arrive later through the
 * callback built by createCallback. Each DataCallback fills only one of its two hooks: onModel for
 * the recharge list and onData for records. The list is parsed from the reply's obj and filtered
 * against Constants.payChannels. Records come with the server's total and pageCount for one page.
 */
package com.fensano.chinese.recharge.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.Constants;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.pay.model.PayChannel;

import java.util.List;

public class RechargeModel extends HttpCallbackFactory {
    public void fetchRechargeList(String uid, RechargeListCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            // Left empty because the list is read in onModel from the whole BaseCallModel.
            @Override
            public void onData(JSONObject data, JSONObject extra) {

            }

            @Override
            public void onModel(BaseCallModel baseCallModel) {
                // obj is turned back into JSON text by toString and parsed as an array, and the
                // filter below removes entries from this same list in place.
                List<RechargeListItem> recharges = JSON.parseArray(baseCallModel.obj.toString(), RechargeListItem.class);
                // Drop items that support none of the available pay channels
                for (int i = recharges.size() - 1; i >= 0; i--) {
                    // The loop runs from the end so that remove(i) only shifts items already
                    // checked. With three items, removing index 1 moves the old index 2 down, and
                    // index 0 is still checked next. An item is kept if it supports at least one
                    // channel in Constants.payChannels.
                    boolean isDeleted = true;
                    // If Constants.payChannels is empty, isDeleted stays true for every item, and
                    // onListLoaded receives an empty list.
                    for (PayChannel channel : Constants.payChannels) {
                        if (recharges.get(i).isSupportPayType(channel)) {
                            isDeleted = false;
                            break;
                        }
                    }
                    if (isDeleted) {
                        recharges.remove(i);
                    }
                }
                callback.onListLoaded(recharges);
            }
        };
        ApiClient.getInstance().createService().getRechargeList(uid).enqueue(createCallback(false, callback, dataCallback));
    }

    public void fetchRechargeRecords(String uid, int pageSize, int pageIndex, RechargeRecordCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onData(JSONObject data, JSONObject extra) {
                // getIntValue gives 0 when a key is missing, so a reply without total or pageCount
                // reports 0 for it.
                int total = data.getIntValue("total");
                int pageCount = data.getIntValue("pageCount");
                List<RechargeRecordItem> records = JSON.parseArray(data.getString("list"), RechargeRecordItem.class);
                callback.onRecordsLoaded(total, pageCount, records);
            }

            // Left empty because records arrive only through onData.
            @Override
            public void onModel(BaseCallModel baseCallModel) {

            }
        };
        ApiClient.getInstance().createService().getRechargeRecords(uid, pageSize, pageIndex).enqueue(createCallback(true, callback, dataCallback));
    }

    /**
     * Delivers one page of records with the server's totals. Error reporting comes from
     * ErrorCallback.
     */
    public interface RechargeRecordCallback extends ErrorCallback {
        void onRecordsLoaded(int total, int pageCount, List<RechargeRecordItem> items);
    }

    public interface RechargeListCallback extends ErrorCallback {
        void onListLoaded(List<RechargeListItem> items);
    }
}
