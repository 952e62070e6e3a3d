package com.fensano.chinese.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.base.loginModel.LoginPresenter;
import com.fensano.chinese.base.loginModel.LoginView;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.point.model.PointRuleEnum;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.server.AppServer;

/**
 * The ebook jobs from the launcher: the shelf, a book's detail, collecting it into the ebook case,
 * reading its downloaded file, and searching (buying one downloads it too: EbookBuyJobTest).
 */
public class EbookJobsTest extends AppHostTest {

    private MainActivity main;

    /** The launcher, then the main screen on the given tab (0-based). */
    private void showTab(int tab) throws Exception {
        if (main == null) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            settle();
        }
        GridView bottomBar = main.findViewById(R.id.bottomBar);
        bottomBar.performItemClick(bottomBar.getChildAt(tab), tab, tab);
        settle();
    }

    /** Logs xiaoming in through the app's login presenter. */
    private void login() throws Exception {
        new LoginPresenter(main, new LoginView() {
            public void onRegisterSuccess(String custtoken) { }
            public void finishActivity() { }
            public void onPhonePasswordReset() { }
            public void onMultiLoginChecked(boolean keepLogin) { }
            public void onEmailPasswordResetResult(boolean showPassword) { }
            public void onEmailCodeVerified(boolean result, String openId) { }
            public void showLoading() { }
            public void hideLoading() { }
            public void showMessage(String message) { }
            public void showPointReward(PointRuleEnum rule, int point) { }
        }).loginWithPassword("xiaoming@school.example", "xiaoming123", "");
        settle();
    }

    /** Taps the text as a user would: the nearest view around it that takes taps. */
    private static void tap(android.app.Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int requests(String path) {
        int n = 0;
        for (String request : server.requests()) {
            n += request.contains(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aBookFromTheShelfIsCollectedIntoTheEbookCaseAndRemovedFromIt() throws Exception {
        showTab(4);
        tap(main, main.getString(R.string.title_ebook_case));
        assertEquals(ManyLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login();

        showTab(3);
        assertTrue(show("shelf", main).containsAll(Arrays.asList("绘本", "童话", "好饿的毛毛虫", "猜猜我有多爱你")));
        tap(main, "童话");
        settle();
        assertTrue(show("second shelf", main).containsAll(Arrays.asList("小红帽", "丑小鸭", "白雪公主")));
        tap(main, "绘本");
        tap(main, "好饿的毛毛虫");
        EbookDetailActivity detail = follow(main, EbookDetailActivity.class);
        assertTrue(show("detail", detail).containsAll(Arrays.asList("好饿的毛毛虫", "艾瑞·卡尔", "绘本",
                detail.getString(R.string.free), detail.getString(R.string.tip_collect))));
        tap(detail, detail.getString(R.string.tip_collect));
        settle();
        assertTrue(show("collected", detail).contains(detail.getString(R.string.tip_collected)));

        showTab(4);
        tap(main, main.getString(R.string.title_ebook_case));
        EbookCaseActivity ebookCase = follow(main, EbookCaseActivity.class);
        assertTrue(show("ebook case", ebookCase).containsAll(Arrays.asList("小红帽", "丑小鸭", "好饿的毛毛虫")));
        tap(ebookCase, "小红帽");
        Intent next = shadowOf(ebookCase).getNextStartedActivityForResult().intent;
        EbookDetailActivity second = Robolectric.buildActivity(EbookDetailActivity.class, next).setup().get();
        settle();
        tap(second, second.getString(R.string.tip_collected));
        settle();
        assertTrue(show("uncollected", second).contains(second.getString(R.string.tip_collect)));
        shadowOf(ebookCase).receiveResult(next, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> left = show("ebook case after", ebookCase);
        assertFalse(left.contains("小红帽"));
        assertTrue(left.containsAll(Arrays.asList("丑小鸭", "好饿的毛毛虫")));
    }

    @Test
    public void aBookIsDownloadedAndReadByPagesAndChapters() throws Exception {
        showTab(3);
        tap(main, "猜猜我有多爱你");
        EbookDetailActivity detail = follow(main, EbookDetailActivity.class);
        tap(detail, detail.getString(R.string.ebook_detail_read));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertTrue(requests("res.example/ebook/k2.txt") > 0);
        tap(detail, detail.getString(R.string.ebook_detail_read));
        EbookPlayActivity play = follow(detail, EbookPlayActivity.class);
        Thread.sleep(300);
        settle();
        assertTrue(show("page 1", play).contains("第一章 我爱你这么多"));

        View page = ((ViewGroup) ((ViewGroup) play.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        touch(page, page.getWidth() * 0.9f, page.getHeight() / 2f);
        assertTrue(show("page 2", play).contains("第二章 一直到月亮那里"));
        touch(page, page.getWidth() / 2f, page.getHeight() / 2f);
        tap(play, play.getString(R.string.txtreader_chapter_list));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(show("chapters", play, popup.getContentView()).containsAll(Arrays.asList(
                "1", "第一章 我爱你这么多", "2", "第二章 一直到月亮那里", play.getString(R.string.txtreader_chapter_list_current))));
        ListView chapters = (ListView) popup.getContentView();
        chapters.performItemClick(chapters.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(show("chapter 1", play).contains("第一章 我爱你这么多"));
    }

    private static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRetryOfTheShelfThatFailsAgainEndsItsLoading() throws Exception {
        showTab(0);
        server.stop();
        showTab(3);
        tap(main, main.getString(R.string.errorNetErrorClickToRetry));
        settle();
        assertTrue(show("retried offline", main).contains(main.getString(R.string.errorNetErrorClickToRetry)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server = new AppServer();
        server.start();
    }

    @Test
    public void ebooksAreSearchedByKeywordPageByPage() throws Exception {
        showTab(3);
        main.findViewById(R.id.buttonSearch).performClick();
        assertEquals(main.getString(R.string.tip_search_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("ebook/search"));
        ((TextView) main.findViewById(R.id.textSearch)).setText("成语");
        main.findViewById(R.id.buttonSearch).performClick();
        EbookSearchActivity search = follow(main, EbookSearchActivity.class);
        android.support.v7.widget.RecyclerView list = search.findViewById(R.id.recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> first = show("search", search);
        assertTrue(first.contains("成语故事 第二十四册"));
        assertFalse(first.contains("成语故事 第二十五册"));
        tap(search, "点击加载更多");
        settle();
        assertTrue(show("more", search).containsAll(Arrays.asList("成语故事 第二十五册", "成语故事 第二十六册")));

        ((TextView) search.findViewById(R.id.textSearch)).setText("童话");
        search.findViewById(R.id.buttonSearch).performClick();
        settle();
        List<String> fairyTales = show("fairy tales", search);
        assertTrue(fairyTales.containsAll(Arrays.asList("小红帽", "丑小鸭", "白雪公主")));
        assertFalse(fairyTales.contains("成语故事 第一册"));
        tap(search, "丑小鸭");
        assertTrue(show("detail", follow(search, EbookDetailActivity.class)).contains("安徒生"));
    }
}
