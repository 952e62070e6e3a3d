package com.fensano.chinese.main.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

/** The study tab: a unit's sections, each downloaded on its first open (outside reading's too); locked ones say so. */
public class StudyTabJobTest extends StudyHostTest {

    @Test
    public void studyTabShowsAUnitsSectionsAndDownloadsEachOnFirstOpen() throws Exception {
        launch();
        List<String> texts = studyTab("study tab");
        assertTrue(texts.containsAll(java.util.Arrays.asList("第一单元 识字 天地人", "课本点读", "听课文", "生字听写")));
        // the listening section waits for the click-read one: locked, and a tap says so
        assertTrue(texts.contains(main.getString(R.string.study_section_locked)));
        // a guest has no punch clock
        assertEquals(View.GONE, study().getView().findViewById(R.id.buttonPunchClock).getVisibility());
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

        // the drawer lists the book's units; another unit's video section downloads its file
        study().getView().findViewById(R.id.drawerMenuButton).performClick();
        settle();
        assertEquals("语文 一年级 上册", ((android.widget.TextView) study().getView().findViewById(R.id.textBookTitle)).getText().toString());
        ExpandableListView menu = study().getView().findViewById(R.id.menuList);
        com.fensano.chinese.main.study.model.StudyMenuAdapter units =
                (com.fensano.chinese.main.study.model.StudyMenuAdapter) menu.getExpandableListAdapter();
        assertEquals(2, units.getGroupCount());
        GridView sections = units.getChildView(1, 0, true, null, menu).findViewById(R.id.viewGrid);
        sections.performItemClick(null, 0, 0);
        settle();
        assertTrue(studyTab("second unit").containsAll(java.util.Arrays.asList("第二单元 汉语拼音 a o e", "配套影音", "课外阅读", "微课堂")));
        Intent video = tapCard(0);
        assertEquals(com.fensano.chinese.base.VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(new java.io.File(video.getStringExtra("videoPath")).isFile());

        // outside reading: a chapter of each other picture book lists its reading, which downloads
        // on its first tap and opens with its pages
        BookOutsideReadingListActivity outside = Robolectric.buildActivity(BookOutsideReadingListActivity.class, tapCard(1)).setup().get();
        settle();
        String[][] readings = {{"小蝌蚪找妈妈", "第二章 找到了妈妈", "青蛙妈妈", "鲤鱼阿姨"}, {"小熊过桥", "第一章 独木桥", "小熊上桥", "独木桥"}};
        for (String[] reading : readings) {
            tap(outside.getWindow().getDecorView(), reading[0]);
            DownLoadListActivity catalogue = follow(outside, DownLoadListActivity.class);
            tap(catalogue.getWindow().getDecorView(), reading[1]);
            DownLoadListActivity chapter = follow(catalogue, DownLoadListActivity.class);
            tap(chapter.getWindow().getDecorView(), reading[2]);
            awaitNextScreen(chapter);
            ClickReadActivity reader = follow(chapter, ClickReadActivity.class);
            assertTrue(show(reading[2], reader).containsAll(java.util.Arrays.asList(reading[3], "1/2")));
        }
    }
}
