/*
 * Drives a payment from order creation to the final result shown in the dialog. recharge asks
 * PayService for an order, and the shared callback stores the returned type and order. WeChat
 * orders then go to the WeChat API, and PayPal orders go to PayPal's PaymentActivity through the
 * view. The screen routes PayPal's activity result into onActivityResult, which sends an approved
 * payment id back to the server through checkOrder, and the callback reports the outcome to the
 * view. One static PayPal configuration is shared by the payment intent and by the PayPal service
 * that startPayPalService and stopPayPalService control.
 */
package com.fensano.chinese.pay.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.fensano.chinese.App;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.pay.PayDialogView;

import java.math.BigDecimal;

import org.json.JSONException;

public class PayDialogPresenter extends ModelViewHolder<PayService, PayDialogView>
{
    /**
     * Built once when the class loads, from CommonUtils' environment and key, and passed to both
     * the service intent and every payment intent.
     */
    private static PayPalConfiguration payPalConfig = new PayPalConfiguration().environment(
            CommonUtils.getBuildEnvironment()).clientId(CommonUtils.getAppKey());
    /**
     * Set only in onOrderCreated; onPayResult(PayResult) reports with it, so it is null until an
     * order has been created.
     */
    private PayType payType;
    private PayOrderItem order;
    private Context context;

    public PayDialogPresenter(Context context, PayDialogView view) {
        this.context = context;
        bind(new PayService(context), view);
    }

    public void recharge(PayType payType, String productId, String payment, float amount)
    {
        model.createPayOrder(payType, SessionCache.getUid(), productId, payment, amount, callback);
    }

    private PayService.PayCallback callback = new PayService.PayCallback() {
        @Override
        public void onOrderCreated(PayType type, PayOrderItem orderItem)
        {
            // A missing order or an empty payment key ends the flow silently: nothing is sent and
            // the view is not notified.
            if (null == orderItem || TextUtils.isEmpty(orderItem.getPayment()))
            {
                return;
            }
            payType = type;
            order = orderItem;
            // The cast in each branch relies on this payment key naming the same channel that
            // PayService used to choose the parsed class; any other channel is ignored.
            PayChannel channel = PayChannel.getPayChannel(orderItem.getPayment());
            switch (channel)
            {
            case WeChatPay:
                sendWeChatPay(orderItem);
                break;
            case PayPal:
                startPayPalPay(orderItem);
                break;
            default:
                break;
            }

        }

        @Override
        public void onPayResult(PayType type, PayChannel channel, PayResult result)
        {
            view.onPayResult(type, result);
        }

        @Override
        public void onMessage(String msg)
        {

        }

        // Plain messages above are dropped, while failure messages and HTTP errors both collapse
        // into view.onPayError without their details.
        @Override
        public void onFailMessage(String msg)
        {
            view.onPayError();
        }

        @Override
        public void onError(HttpErrorItem errorItem)
        {
            view.onPayError();
        }
    };

    private void sendWeChatPay(PayOrderItem orderItem)
    {
        PayOrderWeChatItem weChatItem = (PayOrderWeChatItem)orderItem;
        App.wxApi.sendReq(weChatItem.toPayReq());
    }

    private void startPayPalPay(PayOrderItem orderItem)
    {
        // The amount goes through String.valueOf, so 9.99f becomes exactly 9.99, whereas new
        // BigDecimal(9.99f) would carry the float's binary tail of about 9.98999977. The item text
        // is subject and body joined with no separator, and the currency is fixed at USD.
        PayOrderPayPalItem payPalOrderItem = (PayOrderPayPalItem)orderItem;
        // 通过字符串构造，避免 float 转换带来的多余小数位
        PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(String.valueOf(payPalOrderItem.getPaypal_amount())), "USD",
                payPalOrderItem.getPaypal_subject() + payPalOrderItem.getPaypal_body(), PayPalPayment.PAYMENT_INTENT_SALE);
        thingToBuy.custom(payPalOrderItem.getPaypal_custom());
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra(com.paypal.android.sdk.payments.PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfig);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        view.openIntent(intent);
    }

    public void checkOrder(PayType payType, PayChannel channel, String orderId)
    {
        model.verifyPayPalPayment(payType, channel, SessionCache.getUid(), orderId, callback);
    }

    public void startPayPalService()
    {
        Intent intent = new Intent(context, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfig);
        context.startService(intent);
    }

    public void stopPayPalService()
    {
        context.stopService(new Intent(context, PayPalService.class));
    }

    public void onPayResult(PayResult result)
    {
        view.hideLoading();
        view.onPayResult(payType, result);
    }

    public void onActivityResult(PayType payType, int resultCode, Intent data)
    {
        // Only the approved state leads to server verification, keyed by the PayPal response id. A
        // null confirmation or a JSON parse failure ends without notifying the view, and result
        // codes other than the three handled here are ignored.
        if (resultCode == Activity.RESULT_OK) {
            PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
            if (confirm != null)
            {
                try
                {
                    if ("approved".equals(confirm.toJSONObject().getJSONObject("response").getString("state")))
                    {
                        String orderId = confirm.toJSONObject().getJSONObject("response").getString("id");
                        Log.d("paypal", confirm.toJSONObject().toString());
                        view.showLoading(false);
                        checkOrder(payType, PayChannel.PayPal, orderId);
                    }
                    else
                    {
                        view.onPayResult(payType, PayResult.Failed);
                    }
                }
                catch (JSONException e)
                {
                    Log.e("paypal", "an extremely unlikely failure occurred: ", e);
                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            view.onPayResult(payType, PayResult.Cancel);
        }
        else if (resultCode == com.paypal.android.sdk.payments.PaymentActivity.RESULT_EXTRAS_INVALID)
        {
            view.onPayResult(payType, PayResult.Unsupport);
        }
    }
}
