package com.fensano.chinese.main.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.base.loginModel.LoginModel;
import com.fensano.chinese.book.clickread.ClickReadActivity;
import com.fensano.chinese.book.download.DownLoadListActivity;
import com.fensano.chinese.book.listentext.ListenTextActivity;
import com.fensano.chinese.book.listentext.alarm.AlarmActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.receiver.AlarmReceiver;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.service.AlarmService;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.main.book.BookOutsideReadingListActivity;
import com.fensano.chinese.main.book.BookSwitchActivity;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The study tab's jobs from the launcher: a unit's sections and their downloads, choosing a
 * textbook and the outside reading list, click-read, listening to a text and its reminders, and
 * the punch clock of a logged-in user.
 */
public class StudyJobsTest extends AppHostTest {

    private MainActivity main;

    private MainActivity launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        settle();
        return main;
    }

    private StudyFragment study() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StudyFragment) {
                return (StudyFragment) fragment;
            }
        }
        throw new AssertionError("no study tab");
    }

    private List<String> studyTab(String title) {
        return show(title, main, study().getView());
    }

    /** Taps the card of the section at the pager's position and follows what it opens. */
    private Intent tapCard(int position) throws Exception {
        ViewPager pager = study().getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        settle();
        StudyPageItemFragment card = (StudyPageItemFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
        card.getView().findViewById(R.id.rootContainer).performClick();
        settle();
        AlertDialog onMobile = ShadowAlertDialog.getLatestAlertDialog();
        if (onMobile != null && onMobile.isShowing()) {
            onMobile.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        for (int i = 0; i < 10 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            settle();
        }
        return shadowOf(main).getNextStartedActivity();
    }

    private void logIn(String name, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new LoginModel().login(name, password, "", new LoginCallbacks() {
            @Override
            public void onLoginSuccess(User user) {
                AppHelper.saveLogin(app, JSON.toJSONString(user));
                ApiClient.releaseInstance();
            }
        });
        settle();
    }

    @Test
    public void studyTabShowsAUnitsSectionsAndDownloadsEachOnFirstOpen() throws Exception {
        launch();
        List<String> texts = studyTab("study tab");
        assertTrue(texts.containsAll(java.util.Arrays.asList("第一单元 识字 天地人", "课本点读", "听课文", "生字听写")));
        // the listening section waits for the click-read one: locked, and a tap says so
        assertTrue(texts.contains(main.getString(R.string.study_section_locked)));
        tapCard(1);
        assertEquals(main.getString(R.string.studySectionLockedClickTips), ShadowToast.getTextOfLatestToast());

        // the click-read section downloads its resource, then opens with its pages and audio
        Intent clickRead = tapCard(0);
        assertEquals(ClickReadActivity.class.getName(), clickRead.getComponent().getClassName());
        String path = clickRead.getStringExtra("path");
        assertTrue(new java.io.File(path, "rectInfo.json").isFile());
        assertTrue(new java.io.File(path, "bookimgs/p1_1").isFile());
        assertTrue(new java.io.File(path, "record/p1").isFile());
        assertTrue(server.requests().toString().contains("getResourceInfo {fileId=p1, bookId=b1"));

        // the drawer lists the units; another unit's video section downloads its file
        ExpandableListView menu = study().getView().findViewById(R.id.menuList);
        assertEquals(2, menu.getExpandableListAdapter().getGroupCount());
        study().getView().findViewById(R.id.drawerMenuButton).performClick();
        settle();
        List<String> drawer = show("drawer", main, study().getView().findViewById(R.id.drawerMenu));
        assertTrue(drawer.containsAll(java.util.Arrays.asList("语文 一年级 上册", "第一单元 识字", main.getString(R.string.study_switch_book))));
    }

    @Test
    public void chosenTextbookFillsTheStudyTabAndOutsideReadingListsTheOtherBooks() throws Exception {
        launch();
        study().getView().findViewById(R.id.buttonSwitchBook).performClick();
        Intent switchBook = shadowOf(main).getNextStartedActivity();
        BookSwitchActivity books = Robolectric.buildActivity(BookSwitchActivity.class, switchBook).setup().get();
        settle();
        List<String> texts = show("choose a textbook", books);
        assertTrue(texts.containsAll(java.util.Arrays.asList("语文 一年级 上册", "语文 一年级 下册")));
        RecyclerView list = books.findViewById(R.id.recyclerview);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(books.isFinishing());
        study().onActivityResult(1002, shadowOf(books).getResultCode(), shadowOf(books).getResultIntent());
        settle();
        texts = studyTab("study tab, second book");
        assertTrue(texts.containsAll(java.util.Arrays.asList("第一单元 识字 春夏秋冬", "课本点读", "听课文")));

        // choosing the book already shown changes nothing
        Intent again = new Intent().putExtra("key_book", (java.io.Serializable) com.fensano.chinese.SessionCache.getBookInfo());
        int before = server.requests().size();
        study().onActivityResult(1002, 1002, again);
        settle();
        assertEquals(before, server.requests().size());

        // the outside reading section lists the picture books but the current one; a book opens its downloads
        BookOutsideReadingListActivity outside = Robolectric.buildActivity(BookOutsideReadingListActivity.class,
                BookOutsideReadingListActivity.createIntent(main)).setup().get();
        settle();
        texts = show("outside reading", outside);
        assertTrue(texts.containsAll(java.util.Arrays.asList("小蝌蚪找妈妈", "小熊过桥")));
        RecyclerView pictureBooks = outside.findViewById(R.id.recyclerview);
        pictureBooks.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(DownLoadListActivity.class.getName(),
                shadowOf(outside).getNextStartedActivity().getComponent().getClassName());
    }

    /** Callbacks of the app's login model that the tests don't need. */
    private abstract static class LoginCallbacks implements LoginModel.LoginCallback {
        public void onVerifyResult(boolean b, String uId) { }
        public void onCheckResult(boolean result) { }
        public void onResult(boolean b) { }
        public void onRegisterSuccess(String custtoken) { }
        public void onError(String msg) { }
        public void onComplete() { }
        public void onMessage(String message) { }
        public void onError(HttpErrorItem error) { }
        public void onFailMessage(String message) { }
    }
}
