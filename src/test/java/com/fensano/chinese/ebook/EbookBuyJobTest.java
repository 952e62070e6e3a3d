package com.fensano.chinese.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.recharge.RechargeActivity;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Buying a priced ebook with points (in a class of its own: the bought book downloads at once, and
 * the download library's state outlives a test).
 */
public class EbookBuyJobTest extends AppHostTest {

    @Test
    public void aPricedBookIsBoughtWithPointsOnlyWhenTheUserHasThem() throws Exception {
        MainActivity main = openTab(3);
        tap(main.getWindow().getDecorView(), "大卫，不可以");
        EbookDetailActivity detail = follow(main, EbookDetailActivity.class);
        String buy = detail.getString(R.string.operationBuy);
        assertTrue(show("priced", detail).containsAll(Arrays.asList("20", buy)));
        // a guest is sent to log in, a user whose points the app does not know yet to recharge
        tap(detail.getWindow().getDecorView(), buy);
        assertEquals(ManyLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        login("xiaoming@school.example", "xiaoming123");
        tap(detail.getWindow().getDecorView(), buy);
        assertEquals(RechargeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.requests().toString().contains("mall/buy/ebook"));

        // at the next start the app knows xiaoming's 350 points: the book is bought for 20 of them
        main = openTab(3);
        assertEquals(350, CommonUtils.getUserPoint(main));
        tap(main.getWindow().getDecorView(), "大卫，不可以");
        detail = follow(main, EbookDetailActivity.class);
        tap(detail.getWindow().getDecorView(), buy);
        shadowOf(Looper.getMainLooper()).idle();
        // the confirm dialog says what it asks; cancelled, nothing is bought
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(show("buy with points", detail, dialog).containsAll(Arrays.asList("This costs points. Buy it?", "Cancel", "Confirm")));
        tap(dialog, "Cancel");
        assertFalse(server.requests().toString().contains("mall/buy/ebook"));
        tap(detail.getWindow().getDecorView(), buy);
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        settle();
        assertEquals(detail.getString(R.string.boughtSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(330, CommonUtils.getUserPoint(main));
        tap(main.getWindow().getDecorView(), "大卫，不可以");
        assertTrue(show("bought", follow(main, EbookDetailActivity.class)).contains(detail.getString(R.string.ebook_detail_read)));
    }
}
