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

/** Click-read: a tapped area plays, chapters turn, and the last page unlocks the next section. */
public class ClickReadJobTest extends StudyHostTest {

    @Test
    public void clickReadPlaysATappedAreaTurnsChaptersAndUnlocksTheNextSection() throws Exception {
        List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        launch();
        ClickReadActivity reader = Robolectric.buildActivity(ClickReadActivity.class, tapCard(0)).setup().get();
        settle();
        List<String> texts = show("click-read", reader);
        assertTrue(texts.containsAll(java.util.Arrays.asList("Back", "Rotate", "Settings", "天地人", "1/3")));

        // a tap beside the areas plays nothing; a tap on the page's second area plays its part of the audio
        ClickReadView page = reader.findViewById(R.id.book_click_read);
        tap(page, 280, 380);
        for (ShadowMediaPlayer player : players) {
            assertFalse(player.getState() == ShadowMediaPlayer.State.STARTED);
        }
        tap(page, 100, 190);
        ShadowMediaPlayer audio = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, audio.getState());
        assertEquals(2500, audio.getCurrentPositionRaw(), 500);

        // the settings popup names its switches
        reader.findViewById(R.id.setting).performClick();
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(settings).containsAll(java.util.Arrays.asList("Speed", "Show the text of a tapped area", "Show the areas you can tap")));

        // the chapter spinner turns to the last chapter; read to its end, the section is done
        Spinner chapters = reader.findViewById(R.id.spinner1);
        chapters.setSelection(1);
        settle();
        assertTrue(show("last chapter", reader).containsAll(java.util.Arrays.asList("你我他", "3/3")));
        // the reader tells that sections were unlocked
        assertTrue(show("unlocked", reader, ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(reader.getString(R.string.study_section_unlocked)));
        reader.findViewById(R.id.back).performClick();
        assertTrue(reader.isFinishing());
        assertFalse(studyTab("study tab after reading").contains(main.getString(R.string.study_section_locked)));
        // the unlocked listening section downloads and opens, and stays unlocked
        assertEquals(ListenTextActivity.class.getName(), tapCard(1).getComponent().getClassName());
        launch();
        assertFalse(studyTab("study tab again").contains(main.getString(R.string.study_section_locked)));
    }

    /** A finger's tap on the page at a point of the page image. */
    private void tap(ClickReadView page, float x, float y) throws Exception {
        long now = android.os.SystemClock.uptimeMillis();
        page.onSingleTapUp(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP,
                x * page.getWidth() / 300f, y * page.getHeight() / 400f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
