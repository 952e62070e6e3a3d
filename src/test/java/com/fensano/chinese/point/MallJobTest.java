package com.fensano.chinese.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fensano.chinese.R;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.main.profile.ProfileFragment;
import com.fensano.chinese.message.MessageDialog;
import com.fensano.chinese.start.AppHostTest;
import com.fensano.chinese.point.model.SignPointInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The point mall: goods by type with the balance the main screen read, an exchange beyond the
 * points that only shows a notice, an exchange within them that the stand-in pays with points,
 * one type's goods, and the exchange log.
 */
public class MallJobTest extends AppHostTest {

    private static <T> T field(Object owner, Class<?> type, String name) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static View goodsButton(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, name) != null) {
                return row.findViewById(R.id.mall_goods_btn);
            }
        }
        throw new AssertionError(name);
    }

    private static <T extends Fragment> T dialog(android.app.Activity activity, Class<T> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The logged-in start, then the Intent the profile's point mall entry builds with the sign-in info it read. */
    private MallActivity openMall(String name, String password) throws Exception {
        login(name, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        SignPointInfo info = field(field(main, MainActivity.class, "profileFragment"), ProfileFragment.class, "signPointInfo");
        MallActivity mall = Robolectric.buildActivity(MallActivity.class, MallActivity.newIntent(main, info)).setup().get();
        settle();
        return mall;
    }

    @Test
    public void exchangeTakesPointsOnlyWhenThereAreEnough() throws Exception {
        MallActivity mall = openMall("xiaoming@school.example", "xiaoming123");
        List<String> texts = show("mall", mall);
        assertTrue(texts.containsAll(Arrays.asList("350", "兑换记录", "文具", "故事书签", "50积分", "图书", "成语故事绘本", "800积分")));

        // too few points: a notice, no request
        RecyclerView goods = mall.findViewById(R.id.recyclerview);
        goodsButton(goods, "成语故事绘本").performClick();
        settle();
        assertTrue(dialog(mall, MessageDialog.class).getDialog().isShowing());
        assertFalse(server.requests().toString().contains("exchangeGoods"));
        dialog(mall, MessageDialog.class).dismissDialog();

        // enough points: the address of the last exchange fills the form, the exchange takes 300
        goodsButton(goods, "卡通铅笔盒").performClick();
        settle();
        ShippingAddressDialog address = dialog(mall, ShippingAddressDialog.class);
        View form = address.getDialog().getWindow().getDecorView();
        assertEquals("小明妈妈", ((EditText) form.findViewById(R.id.exchange_receiver)).getText().toString());
        assertTrue(texts(form).contains("北京市 北京市 东城区"));
        form.findViewById(R.id.exchange_btn).performClick();
        settle();
        assertTrue(server.requests().toString().contains("exchangeGoods {uid=1002, id=g2, name=小明妈妈, provinceName=北京市, provinceCode=110000"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(show("exchanged", mall).contains("50"));

        // one type's goods
        find(goods, "更多").performClick();
        Intent more = shadowOf(mall).getNextStartedActivity();
        MallGoodsActivity type = Robolectric.buildActivity(MallGoodsActivity.class, more).setup().get();
        settle();
        assertTrue(show("goods of a type", type).containsAll(Arrays.asList("文具", "故事书签", "卡通铅笔盒", "田字格本")));

        // the log lists the new exchange first
        mall.findViewById(R.id.mall_exchange_log_btn).performClick();
        MallExchangeLogActivity log = Robolectric.buildActivity(MallExchangeLogActivity.class,
                shadowOf(mall).getNextStartedActivity()).setup().get();
        settle();
        List<String> logTexts = show("exchange log", log);
        assertEquals(Arrays.asList("卡通铅笔盒", "-300"), Arrays.asList(logTexts.get(1), logTexts.get(3)));
        assertTrue(logTexts.containsAll(Arrays.asList("故事书签", "-50")));
    }

    @Test
    public void aFirstExchangeAsksForTheAddressAndItsRegion() throws Exception {
        MallActivity mall = openMall("wangli@school.example", "wangli123");
        goodsButton((RecyclerView) mall.findViewById(R.id.recyclerview), "唐诗三百首").performClick();
        settle();
        View form = dialog(mall, ShippingAddressDialog.class).getDialog().getWindow().getDecorView();
        form.findViewById(R.id.exchange_btn).performClick();
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.exchange_receiver)).setText("王丽");
        ((EditText) form.findViewById(R.id.exchange_tel)).setText("13800000001");
        ((EditText) form.findViewById(R.id.exchange_address)).setText("学院路 1 号");
        form.findViewById(R.id.exchange_region).performClick();
        settle();
        com.fensano.chinese.dubbing.RegionDialog region = dialog(mall, com.fensano.chinese.dubbing.RegionDialog.class);
        View picker = region.getDialog().getWindow().getDecorView();
        assertTrue(texts(picker).containsAll(Arrays.asList("取消", "确定")));
        picker.findViewById(R.id.region_save).performClick();
        settle();
        assertTrue(texts(form).contains("湖南省 长沙市 芙蓉区"));
        form.findViewById(R.id.exchange_btn).performClick();
        settle();
        assertTrue(server.requests().toString().contains("exchangeGoods {uid=1001, id=g5, name=王丽, provinceName=湖南省, provinceCode=430000,"
                + " cityName=长沙市, cityCode=430100, countyName=芙蓉区, countyCode=430102, address=学院路 1 号, contactPhone=13800000001"));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(show("exchanged", mall).contains("200"));
    }
}
