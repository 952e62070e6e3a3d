/*
 * Posts a book order to the server and returns the created order as a string to the callback. The
 * payment key passed in is carried through unchanged to onOrderCreated, so the caller knows which
 * SDK should handle the order.
 */
package com.fensano.chinese.pay;

import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

public class PayModel extends HttpCallbackFactory {

    /**
     * 创建订单, params: the order as JSON (puserId, bookId, payType, payment)
     */
    public void createOrder(String params, final String payment, final Callback2 callback) {
        // onData is left empty; the order comes from onModel, where model.obj is turned into the
        // JSON string that payOrder later parses.
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onData(JSONObject obj, JSONObject attr) {
            }

            @Override
            public void onModel(BaseCallModel model) {
                callback.onOrderCreated(payment, model.obj.toString());
            }
        };
        ApiClient.getInstance().createService().createBookOrder(params).enqueue(createCallback(false, callback, dataCallback));
    }

    public interface Callback2 extends ErrorCallback {
        void onOrderCreated(String payment, String order);
    }

}
