package com.fensano.chinese.pay;

import com.fensano.chinese.start.AppHostTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fensano.chinese.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Paying for content: the screen that the word dictation list opens for an unbought book; with no
 * channel chosen it asks for one, with Alipay the order goes to the stand-in and Alipay's stand-in
 * answers unpaid, so the screen stays without a paid result.
 */
public class PayActivityTest extends AppHostTest {

    @Test
    public void payButtonMakesTheOrderAndShowsTheUnpaidAnswer() throws Exception {
        login("wangli@school.example", "wangli123");
        // the Intent WordDictationListActivity builds for a book that is not bought
        Intent intent = PayActivity.newIntent(RuntimeEnvironment.getApplication(), 0, "b2", "语文 一年级 下册", "9.9",
                RuntimeEnvironment.getApplication().getString(R.string.defaultBookPrice), "http://res.example/books/b2.png");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        settle();
        assertTrue(show("pay", activity).containsAll(Arrays.asList("语文 一年级 下册", "¥9.9", "¥19.90", "支付宝", "微信支付", "立即支付")));

        activity.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().toString().contains("createBookOrder"));

        activity.findViewById(R.id.pay_btn_ali).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        settle();
        String order = server.requests().get(server.requests().size() - 1);
        assertTrue(order, order.startsWith("POST api.example/phone/createBookOrder {params={"));
        assertTrue(order, order.contains("\"puserId\":\"1001\"") && order.contains("\"bookId\":\"b2\"")
                && order.contains("\"payment\":\"alipay\""));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
