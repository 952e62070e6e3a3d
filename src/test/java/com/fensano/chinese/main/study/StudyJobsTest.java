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
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.SplashActivity;
import com.fensano.chinese.base.loginModel.LoginModel;
import com.fensano.chinese.book.clickread.ClickReadActivity;
import com.fensano.chinese.book.clickread.ClickReadView;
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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Choosing a textbook, the reminders of a listened text and the punch clock. */
public class StudyJobsTest extends StudyHostTest {

    @Test
    public void otherTextbookChosenFillsTheStudyTabAndOutsideReadingListsTheOtherBooks() throws Exception {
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
        Intent again = new Intent().putExtra("key_book", (java.io.Serializable) SessionCache.getBookInfo());
        int before = server.requests().size();
        study().onActivityResult(1002, 1002, again);
        settle();
        assertEquals(before, server.requests().size());

        // the outside reading section lists the picture books but the current one; a book opens its catalogue
        BookOutsideReadingListActivity outside = Robolectric.buildActivity(BookOutsideReadingListActivity.class,
                BookOutsideReadingListActivity.createIntent(main)).setup().get();
        settle();
        texts = show("outside reading", outside);
        assertTrue(texts.containsAll(java.util.Arrays.asList("小蝌蚪找妈妈", "小熊过桥")));
        RecyclerView pictureBooks = outside.findViewById(R.id.recyclerview);
        pictureBooks.findViewHolderForAdapterPosition(1).itemView.performClick();
        DownLoadListActivity catalogue = follow(outside, DownLoadListActivity.class);
        assertTrue(show("catalogue", catalogue).containsAll(java.util.Arrays.asList("小熊过桥", "第一章 独木桥", "第二章 小鲤鱼帮忙")));
    }

    @Test
    public void reminderOfAListenedTextReopensIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        logIn("xiaoming@school.example", "xiaoming123");
        launch();
        // xiaoming unlocked the listening section before: it opens at once
        assertFalse(studyTab("study tab, xiaoming").contains(main.getString(R.string.study_section_locked)));
        Intent listen = tapCard(1);
        org.robolectric.android.controller.ActivityController<ListenTextActivity> listening =
                Robolectric.buildActivity(ListenTextActivity.class, listen).setup();

        settle();
        assertTrue(show("listen to the text", listening.get()).contains("天地人"));
        listening.get().findViewById(R.id.listen_text_next).performClick();
        settle();
        assertTrue(show("next chapter", listening.get()).contains("你我他"));

        // a reminder at a time of day, on the days chosen: at midnight, which has passed today, every
        // weekday checked
        Robolectric.buildService(AlarmService.class).create();
        listening.get().findViewById(R.id.listen_text_alarm).performClick();
        AlarmActivity alarms = Robolectric.buildActivity(AlarmActivity.class,
                shadowOf(listening.get()).getNextStartedActivity()).setup().get();
        assertTrue(show("reminders", alarms).contains("Add a reminder"));
        alarms.findViewById(R.id.alarm_add).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(0, 0);
        time.onClick(time, Dialog.BUTTON_POSITIVE);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, alarms.<RecyclerView>findViewById(R.id.alarm_list).getAdapter().getItemCount());
        AlarmManager manager = (AlarmManager) main.getSystemService(android.content.Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(manager).getNextScheduledAlarm();
        assertNotNull(alarm);
        // it rings tomorrow
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue("rings in " + Duration.ofMillis(wait), wait <= Duration.ofDays(1).toMillis());
        listening.pause().stop().destroy();

        // it rings while the app is in front: the hint offers the text again, at its chapter
        android.app.ActivityManager.RunningAppProcessInfo process =
                new android.app.ActivityManager.RunningAppProcessInfo("com.fensano.chinese", 1, null);
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((android.app.ActivityManager) main.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        new AlarmReceiver().onReceive(main, shadowOf(alarm.operation).getSavedIntent());
        settle();
        Activity top = com.fensano.chinese.framework.utils.ActivityCollector.INSTANCE.peek();
        android.app.DialogFragment hint = null;
        for (android.app.Fragment fragment : top.getFragmentManager().getFragments()) {
            if (fragment instanceof com.fensano.chinese.book.listentext.alarm.AlarmHintDialog) {
                hint = (android.app.DialogFragment) fragment;
            }
        }
        assertTrue(texts(hint.getDialog().getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("Time to listen to your text", "Listen", "Later")));
        hint.getDialog().findViewById(R.id.alarm_hint_listen).performClick();
        Intent again = shadowOf(top).getNextStartedActivity();
        assertEquals(ListenTextActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("position", -1));
    }

    @Test
    public void studyPunchClockOfALoggedInUser() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        logIn("xiaoming@school.example", "xiaoming123");
        launch();
        assertTrue(studyTab("study tab, logged in").contains("Punch the clock"));
        // opened again before the punch, the tab asks the server again rather than its disk cache
        long asked = requests("GET m.edu-app.example/phone/punchCard/get {type=1");
        launch();
        assertEquals(2 * asked, requests("GET m.edu-app.example/phone/punchCard/get {type=1"));

        // the punch card is shared to WeChat's moments, then the punch is posted
        touch(study().getView().findViewById(R.id.buttonPunchClock));
        assertEquals(main.getString(R.string.punch_clock_success), ShadowToast.getTextOfLatestToast());
        assertTrue(studyTab("punched").contains("Punched today"));
        assertEquals(1, requests("POST api.example/phone/punchClock {resId=punch-1002-"));
        // a second tap: the punched button takes none
        touch(study().getView().findViewById(R.id.buttonPunchClock));
        assertEquals(1, requests("POST api.example/phone/punchClock"));

        // logged out (as the settings screen does), another user on this device punches the same day
        AppHelper.logout(main, true);
        logIn("xiaohong@school.example", "xiaohong123");
        launch();
        assertTrue(studyTab("xiaohong").contains("Punch the clock"));
        touch(study().getView().findViewById(R.id.buttonPunchClock));
        assertEquals(1, requests("POST api.example/phone/punchClock {resId=punch-1003-"));
    }

    private long requests(String prefix) {
        return server.requests().stream().filter(request -> request.startsWith(prefix)).count();
    }

    /** A finger's tap (down, up), which a view that takes no taps ignores. */
    private void touch(View view) throws InterruptedException {
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        settle();
    }
}
