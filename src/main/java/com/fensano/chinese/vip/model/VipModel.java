package com.fensano.chinese.vip.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.pay.model.PayOrderTypeItem;
import com.fensano.chinese.recharge.model.RechargeRecordItem;

import java.util.List;

/**
 * VIP requests: the plans to buy, the rights text, activating a VIP code and the recharge records.
 */
public class VipModel {

    public void loadOrderTypes(String uid, final VipCallback callback) {
        ApiClient.getInstance().createService().getVipOrderTypes(uid).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                List<PayOrderTypeItem> items = model.obj == null ? null : JSON.parseArray(model.obj.toString(), PayOrderTypeItem.class);
                callback.onOrderTypes(items);
            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onError(new HttpErrorItem(1, "", model.msg));
            }

            @Override
            public void onError(String error) {
                callback.onError(new HttpErrorItem(0, "", error));
            }
        });
    }

    public void loadRights(final VipCallback callback) {
        ApiClient.getInstance().createService().getVipRights().enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                callback.onRights(model.obj == null ? "" : model.obj.toString());
            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onError(new HttpErrorItem(1, "", model.msg));
            }

            @Override
            public void onError(String error) {
                callback.onError(new HttpErrorItem(0, "", error));
            }
        });
    }

    /**
     * A refused code is reported with the server's error number as id (e.g. 1001 code not found,
     * 1002 already activated, 1003 own code) when the reply message is that number.
     */
    public void activate(String uid, String vipCode, final VipCallback callback) {
        ApiClient.getInstance().createService().activateVip(uid, vipCode).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                VipActivateItem item = model.obj == null ? null : JSON.parseObject(model.obj.toString(), VipActivateItem.class);
                callback.onActivated(item);
            }

            @Override
            public void onFail(BaseCallModel model) {
                int id = 1;
                if (!TextUtils.isEmpty(model.msg) && TextUtils.isDigitsOnly(model.msg)) {
                    id = Integer.parseInt(model.msg);
                }
                callback.onActivateError(new HttpErrorItem(id, model.msg, model.msg));
            }

            @Override
            public void onError(String error) {
                callback.onActivateError(new HttpErrorItem(0, "", error));
            }
        });
    }

    public void loadRecords(String uid, int pageSize, int pageIndex, final VipCallback callback) {
        ApiClient.getInstance().createService().getRechargeRecords(uid, pageSize, pageIndex).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                JSONObject data = model.obj == null ? new JSONObject() : JSON.parseObject(model.obj.toString());
                int pageCount = data.getIntValue("pageCount");
                List<RechargeRecordItem> records = JSON.parseArray(data.getString("list"), RechargeRecordItem.class);
                callback.onRecords(pageCount, records);
            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onError(new HttpErrorItem(1, "", model.msg));
            }

            @Override
            public void onError(String error) {
                callback.onError(new HttpErrorItem(0, "", error));
            }
        });
    }

    public interface VipCallback {
        void onOrderTypes(List<PayOrderTypeItem> items);

        void onRights(String rights);

        void onActivated(VipActivateItem item);

        void onActivateError(HttpErrorItem errorItem);

        void onRecords(int pageCount, List<RechargeRecordItem> records);

        void onError(HttpErrorItem errorItem);
    }
}
