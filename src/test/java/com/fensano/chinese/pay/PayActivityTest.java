package com.fensano.chinese.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.HomeworkActivity;
import com.fensano.chinese.book.word.WordDictationListActivity;
import com.fensano.chinese.me.clazz.ClazzHostTest;
import com.fensano.chinese.me.clazz.ClazzInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Paying for content: the word dictation list sends the third unit of a book not bought to the pay
 * screen; with no channel chosen it asks for one, with Alipay the order goes to the stand-in and
 * Alipay's stand-in answers unpaid, so the screen stays without a paid result.
 */
public class PayActivityTest extends ClazzHostTest {

    @Test
    public void payButtonMakesTheOrderAndShowsTheUnpaidAnswer() throws Exception {
        ClazzInfoActivity info = openClazz("wangli@school.example", "wangli123");
        info.findViewById(R.id.bt_assign_homework).performClick();
        HomeworkActivity compose = next(info);
        tap(compose.getWindow().getDecorView(), "单词听写");
        WordDictationListActivity units = next(compose);
        assertTrue(show("word units", units).containsAll(Arrays.asList("第一单元 生字听写", "第四单元 生字听写", "第五单元 生字听写")));
        ListView list = units.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(2), 2, 2);
        PayActivity activity = next(units);
        assertTrue(show("pay", activity).containsAll(Arrays.asList("语文 一年级 上册", "¥9.9", "¥19.90", "支付宝", "微信支付", "立即支付")));

        activity.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests().toString().contains("createBookOrder"));

        activity.findViewById(R.id.pay_btn_ali).performClick();
        activity.findViewById(R.id.btn_pay).performClick();
        settle();
        String order = server.requests().get(server.requests().size() - 1);
        assertTrue(order, order.startsWith("POST api.example/phone/createBookOrder {params={"));
        assertTrue(order, order.contains("\"puserId\":\"1001\"") && order.contains("\"bookId\":\"b1\"")
                && order.contains("\"payment\":\"alipay\""));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
