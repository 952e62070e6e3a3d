package com.fensano.chinese.book.homework.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.base.VideoPlayActivity;
import com.fensano.chinese.base.WebViewActivity;
import com.fensano.chinese.framework.utils.videoPlayer.MyVideoPlayer;
import com.fensano.chinese.me.clazz.ClazzHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The student does the fun exercises and the animations of a homework, and the reports show them
 * (in a class of its own: they download, and the download library's state outlives a test).
 */
public class GameHomeworkJobTest extends ClazzHostTest {

    @Test
    public void studentDoesFunExercisesAndAnimationsAndHandsThemIn() throws Exception {
        StudentHomeworkListActivity list = openHomework("xiaoming@school.example", "xiaoming123");
        tap(list.getWindow().getDecorView(), "第一单元 练一练 看一看");
        StudentHomeworkDetailActivity detail = next(list);
        // two fun exercises (the first with one wrong answer), then two animations, each handed in
        String[] answers = {"1,0", "1,1"};
        for (int item = 0; item < 4; item++) {
            List<View> buttons = new ArrayList<>();
            detail.findViewById(R.id.recyclerview_click_read).findViewsWithText((ArrayList<View>) buttons, "去完成",
                    View.FIND_VIEWS_WITH_TEXT);
            assertEquals(4 - item, buttons.size());
            buttons.get(0).performClick();
            settle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            awaitNextScreen(detail);
            Intent opened = shadowOf(detail).getNextStartedActivity();
            Activity done;
            if (item < 2) {
                // the lesson's page, unpacked, reports its answers through the bridge
                WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
                String html = new String(Files.readAllBytes(new File(opened.getStringExtra("path")).toPath()), "UTF-8");
                assertTrue(html.contains("RealworldChinese.jsCallAndroid"));
                page.jsCallAndroid(answers[item]);
                settle();
                done = page;
            } else {
                String path = opened.getStringExtra("videoPath");
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
                VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, opened).setup().get();
                ((MyVideoPlayer) video.findViewById(R.id.video_view)).onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 300);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                done = video;
            }
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_btn).performClick();
            shadowOf(detail).receiveResult(opened, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            settle();
        }
        assertTrue(requested("homeworkId=h4, resourceId=u1, listenTimes=1, status=1, detailId=d7, tf=1,0"));

        // the report lists each item; the first exercise's answers show one right, one wrong
        List<String> items = Arrays.asList("趣味练习：已完成 天地人", "趣味练习：已完成 金木水火土",
                "课文动画：已完成 天地人", "课文动画：已完成 金木水火土");
        HomeworkReportActivity report = next(detail);
        assertTrue(show("report", report).containsAll(items));
        tap(report.getWindow().getDecorView(), "趣味练习：已完成 天地人");
        assertTrue(show("answers", next(report)).containsAll(Arrays.asList("正确率：50%", "√", "×")));
        assertTrue(show("teacher's report", teacherReport("第一单元 练一练 看一看", "李小明")).containsAll(items));
    }
}
