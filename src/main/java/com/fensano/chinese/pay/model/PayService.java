/*
 * Sends payment requests to the server and turns the replies into PayCallback events.
 * createPayOrder acts only for the Recharge type: it enqueues a recharge order request and parses
 * the returned object into the WeChat or PayPal order class chosen from the payment key it was
 * given. verifyPayPalPayment asks the server to confirm a PayPal order, mapping success to
 * PayResult.Success and both failure paths to PayResult.Failed. Any other type or channel sends
 * nothing and triggers no callback.
 */
package com.fensano.chinese.pay.model;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import org.json.JSONException;

public class PayService extends HttpCallbackFactory
{
    private Context context;

    public PayService(Context context) {
        this.context = context;
    }

    /**
     * 创建支付订单
     * @param type
     * @param payment 充值渠道
     * @param price 充值额度
     * @param callback
     */
    public void createPayOrder(final PayType type, String uid, String productId, String payment,
            float price, final PayCallback callback)
    {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // The parse class comes from the payment key of the request, not of the response.
                // An unknown channel leaves item null, and onOrderCreated receives that null.
                PayOrderItem item = null;
                final PayChannel channel = PayChannel.getPayChannel(payment);
                switch (channel) {
                    case WeChatPay:
                        item = JSONObject.parseObject(model.obj.toString(), PayOrderWeChatItem.class);
                        break;
                    case PayPal:
                        item = JSONObject.parseObject(model.obj.toString(), PayOrderPayPalItem.class);
                        break;
                    default:
                        break;
                }
                callback.onOrderCreated(type, item);
            }

            @Override
            public void onData(JSONObject data, JSONObject info) {

            }
        };

        switch (type)
        {
        case Recharge:
            // The same PayCallback is also passed as the error callback argument, which its
            // ErrorCallback parent type allows.
            ApiClient.getInstance().createService().createRechargeOrder(uid, productId, payment, price)
                    .enqueue(createCallback(false, callback, dataCallback));
            break;
        default:
            break;
        }
    }

    public void verifyPayPalPayment(final PayType type, final PayChannel channel, String uid, String orderId, final PayCallback callback)
    {
        // type and channel are only echoed back; a server failure and a transport error are both
        // reported as Failed.
        HttpCallback httpCallback = new HttpCallback()
        {
            @Override
            public void onSuccess(BaseCallModel obj) throws JSONException {
                callback.onPayResult(type, channel, PayResult.Success);
            }

            @Override
            public void onFail(BaseCallModel obj) {
                callback.onPayResult(type, channel, PayResult.Failed);
            }

            @Override
            public void onError(String msg) {
                callback.onPayResult(type, channel, PayResult.Failed);
            }
        };

        switch (channel)
        {
            case PayPal:
                ApiClient.getInstance().createService().verifyPayPalOrder(orderId)
                        .enqueue(httpCallback);
                break;
            default:
                break;
        }
    }

    public interface PayCallback extends ErrorCallback
    {
        void onPayResult(PayType type, PayChannel channel, PayResult result);

        void onOrderCreated(PayType type, PayOrderItem orderItem);
    }
}
