package com.fensano.chinese.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.fensano.chinese.R;
import com.fensano.chinese.start.AppHostTest;
import com.fensano.chinese.pay.PayDialog;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Recharge: a product and a channel chosen, the order sent to the stand-in, PayPal's screen
 * opened and its unpaid answer shown; WeChat, not installed here, says so; the records tab.
 */
public class RechargeJobTest extends AppHostTest {

    @Test
    public void productAndChannelMakeAnOrderThatStaysUnpaid() throws Exception {
        login("xiaoming@school.example", "xiaoming123");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class,
                RechargeActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
        settle();
        List<String> texts = show("recharge", activity);
        assertTrue(texts.containsAll(java.util.Arrays.asList("充值", "充值记录", "600", "¥30.0")));

        // the second product opens the pay dialog with its channels
        RecyclerView products = activity.findViewById(R.id.recyclerview);
        products.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        PayDialog dialog = null;
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            dialog = fragment instanceof PayDialog ? (PayDialog) fragment : dialog;
        }
        List<String> dialogTexts = show("pay dialog", activity, dialog.getDialog().getWindow().getDecorView());
        assertTrue(dialogTexts.containsAll(java.util.Arrays.asList("PayPal", "$4.99", "微信支付", "¥30.0")));
        RecyclerView channels = dialog.getDialog().findViewById(R.id.payTypeList);

        // WeChat is not installed: no order goes out
        channels.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals(activity.getString(R.string.weChatNotInstalled), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().toString().contains("createRechargeOrder"));

        // PayPal: the order is made from the choice and PayPal's screen opens; it answers unpaid
        channels.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertTrue(server.requests().toString().contains(
                "POST api.example/phone/createRechargeOrder {uid=1002, productId=r2, payment=paypal, price=4.99,"));
        ShadowActivity.IntentForResult payPal = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payPal.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(payPal.intent, Activity.RESULT_CANCELED, new Intent());
        settle();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(1002 + "", com.fensano.chinese.SessionCache.getUid());

        // the records tab lists the user's recharges
        activity.findViewById(R.id.textRecord).performClick();
        settle();
        assertTrue(show("records", activity).containsAll(java.util.Arrays.asList("充值 600 积分", "$4.99", "充值 100 积分")));
    }
}
