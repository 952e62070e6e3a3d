package com.fensano.chinese.expand.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.fensano.chinese.R;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.book.download.DownLoadListActivity;
import com.fensano.chinese.book.peiyin.KanTuPeiYinEvaluateAddActivity;
import com.fensano.chinese.dubbing.DubbingCommentsActivity;
import com.fensano.chinese.dubbing.DubbingDetailsActivity;
import com.fensano.chinese.dubbing.model.KanTuPeiYinPictureItem;
import com.fensano.chinese.start.AppHostTest;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.main.expand.ExpandFragmentPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.server.AppServer;

/** Extended materials: a picture book read from its downloaded pages and its comments, a book of two children. */
public class ExpandBookTest extends AppHostTest {

    @Test
    public void theTabsPagesLoadTheirListsAgainWhenTheScreenIsRecreated() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                main.recreate();
            }
            settle();
            GridView bottomBar = main.get().findViewById(R.id.bottomBar);
            bottomBar.performItemClick(bottomBar.getChildAt(1), 1, 1);
            settle();
            assertTrue(texts(main.get().getWindow().getDecorView()).containsAll(List.of("儿歌", "故事", "小星星", "两只老虎")));
        }
    }

    @Test
    public void aRetryOfTheTabsThatFailsAgainEndsItsLoading() throws Exception {
        MainActivity main = openTab(0);
        server.stop();
        GridView bottomBar = main.findViewById(R.id.bottomBar);
        bottomBar.performItemClick(bottomBar.getChildAt(1), 1, 1);
        settle();
        Fragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof ExpandFragmentPager ? fragment : tab;
        }
        View retry = tab.getView().findViewById(R.id.tipNetwork);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        settle();
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server = new AppServer();
        server.start();
    }

    @Test
    public void aPictureBookDownloadsItsPagesAndIsCommentedAndABundleOpensItsReading() throws Exception {
        login("xiaoming@school.example", "xiaoming123");
        MainActivity main = openTab(1);
        tap(main.findViewById(R.id.fragment_container), "小星星");
        ExpandBookActivity book = follow(main, ExpandBookActivity.class);
        assertTrue(show("book", book).containsAll(List.of("小星星", "绘本", "共1集")));

        // the cover opens the book: off wifi the download is asked for, then the pages open
        book.findViewById(R.id.imageTitle_0).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pages = null;
        for (int i = 0; i < 20 && pages == null; i++) {
            settle();
            pages = shadowOf(book).getNextStartedActivity();
            pages = pages != null && pages.getComponent() == null ? null : pages;
        }
        assertEquals(DubbingDetailsActivity.class.getName(), pages.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<KanTuPeiYinPictureItem> pictures = (List<KanTuPeiYinPictureItem>) pages.getSerializableExtra("listPicture");
        assertEquals("How I wonder what you are", pictures.get(1).getTranslate());
        assertTrue(new java.io.File(pages.getStringExtra("rootPath"), "bookimgs").isDirectory());

        // the page's comments are the book's own (no dubber): an empty one is not sent, one is added
        DubbingDetailsActivity dubbing = Robolectric.buildActivity(DubbingDetailsActivity.class, pages).setup().get();
        tap(dubbing.getWindow().getDecorView(), "写评论");
        DubbingCommentsActivity comments = follow(dubbing, DubbingCommentsActivity.class);
        assertTrue(show("comments", comments).containsAll(List.of("图画很漂亮，我会唱了。", "适合睡前和孩子一起读。")));
        tap(comments.getWindow().getDecorView(), "写评论");
        ShadowActivity.IntentForResult add = shadowOf(comments).getNextStartedActivityForResult();
        KanTuPeiYinEvaluateAddActivity adding = Robolectric.buildActivity(KanTuPeiYinEvaluateAddActivity.class, add.intent).setup().get();
        adding.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_submit));
        assertEquals("请输入您的评论~", ShadowToast.getTextOfLatestToast());
        ((EditText) adding.findViewById(R.id.ktpy_evaluate_add_content)).setText("我也会唱小星星");
        adding.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_submit));
        settle();
        shadowOf(comments).receiveResult(add.intent, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
        settle();
        List<String> texts = show("commented", comments);
        assertTrue(texts.containsAll(List.of("我也会唱小星星", "小明", "图画很漂亮，我会唱了。", "适合睡前和孩子一起读。")));
        assertFalse(texts.contains("写评论"));

        // a book of two children: the second is an outside reading with its chapters
        main = openTab(1);
        tap(main.findViewById(R.id.fragment_container), "故事");
        settle();
        tap(main.findViewById(R.id.fragment_container), "龟兔赛跑");
        book = follow(main, ExpandBookActivity.class);
        assertTrue(show("bundle", book).containsAll(List.of("共2集", "1", "2", "乌龟坚持到底，真棒。")));
        tap(book.findViewById(R.id.recyclerviewChildren), "2");
        DownLoadListActivity reading = follow(book, DownLoadListActivity.class);
        assertTrue(show("reading", reading).containsAll(List.of("龟兔赛跑（课外阅读）", "第一章 比赛开始", "第二章 谁赢了")));
    }
}
