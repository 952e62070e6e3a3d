package com.fensano.chinese.book.homework.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.listenExercise.ListenExerciseShowActivity;
import com.fensano.chinese.book.speechevaluation.SpeechActivity;
import com.fensano.chinese.book.speechevaluation.SpeechHomeworkShowActivity;
import com.fensano.chinese.me.clazz.ClazzHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The student does the class's homework, hands it in and sees the report; the teacher sees it too. */
public class StudentHomeworkTest extends ClazzHostTest {

    @Test
    public void studentDoesTheListeningExerciseAndSeesTheReport() throws Exception {
        StudentHomeworkListActivity list = openHomework("xiaoming@school.example", "xiaoming123");
        tap(list.getWindow().getDecorView(), "第一单元 听与读");
        StudentHomeworkDetailActivity detail = next(list);
        assertTrue(show("to do", detail).containsAll(Arrays.asList("听力训练", "去完成", "课本点读", "已完成")));

        // the exercise screen opens with the item's questions: one answered right, one wrong
        tap(detail.getWindow().getDecorView(), "去完成");
        Intent exercise = shadowOf(detail).getNextStartedActivity();
        ListenExerciseShowActivity questions = Robolectric.buildActivity(ListenExerciseShowActivity.class, exercise).setup().get();
        settle();
        assertTrue(show("question 1", questions).containsAll(Arrays.asList("1/2", "“天”的意思是什么？", "天空")));
        ViewPager pager = questions.findViewById(R.id.view_pager);
        for (String title : Arrays.asList("“天”的意思是什么？", "“人”字有几画？")) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                android.widget.TextView question = pager.getChildAt(i).findViewById(R.id.tv_title);
                if (question != null && title.contentEquals(question.getText())) {
                    GridView options = pager.getChildAt(i).findViewById(R.id.lv_option);
                    options.performItemClick(options.getChildAt(0), 0, 0);
                }
            }
            questions.findViewById(R.id.btn_next).performClick();
            settle();
        }
        questions.findViewById(R.id.btn_submit).performClick();
        settle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        settle();
        shadowOf(detail).receiveResult(exercise, 5, shadowOf(questions).getResultIntent());
        settle();
        assertTrue(requested("userId=1002, homeworkId=h1, resourceId=p6, listenTimes=2, status=1, tf=1,0"));

        // all items done: the report opens
        HomeworkReportActivity report = next(detail);
        List<String> texts = show("report", report);
        assertTrue(texts.containsAll(Arrays.asList("作业名称:第一单元 听与读", "语文 一年级 上册 第一单元 识字",
                "听力训练：每题听1遍，共2题，已完成2题", "课本点读：1页，每页听2遍，已听2遍")));
        tap(report.getWindow().getDecorView(), "听力训练：每题听1遍，共2题，已完成2题");
        ListenExerciseHomeworkShowActivity answers = next(report);
        assertTrue(show("answers", answers).containsAll(Arrays.asList("正确率：50%", "第1题", "第2题", "√", "×")));
    }

    @Test
    public void studentHandsInPhotos() throws Exception {
        StudentHomeworkListActivity list = openHomework("xiaoming@school.example", "xiaoming123");
        tap(list.getWindow().getDecorView(), "第二单元 写与说");
        StudentHomeworkDetailActivity detail = next(list);
        List<String> texts = show("to do", detail);
        assertTrue(texts.containsAll(Arrays.asList("生字听写", "语音评测", "课程训练")));

        // the photo item: without a photo for each question nothing is sent
        List<android.view.View> buttons = new ArrayList<>();
        detail.findViewById(R.id.recyclerview_click_read).findViewsWithText((ArrayList<android.view.View>) (List) buttons, "去完成",
                android.view.View.FIND_VIEWS_WITH_TEXT);
        buttons.get(buttons.size() - 1).performClick();
        PhotoSubmitActivity photos = next(detail);
        assertTrue(show("photos", photos).containsAll(Arrays.asList("1. 在田字格里写“i”和“u”", "2. 在田字格里写“y”和“w”")));
        tap(photos.getWindow().getDecorView(), "提交");
        assertEquals("请为每道题拍照", toast());
        android.view.ViewGroup content = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup)
                photos.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < 2; i++) {
            content.getChildAt(1 + 2 * i).performClick();
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "q" + (i + 1) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{1, 2, 3});
            }
            Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(photo.getPath())));
            shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivity(), Activity.RESULT_OK, picked);
        }
        tap(photos.getWindow().getDecorView(), "提交");
        settle();
        assertEquals("提交成功", toast());
        assertTrue(requested("userId=1002, homeworkId=h2, clazzId=11, resourceId=s4, status=1, records=q1.jpg,q2.jpg"));
    }

    @Test
    public void studentHandsInSpeechAndTheTeacherSeesItsScores() throws Exception {
        StudentHomeworkListActivity list = openHomework("xiaoming@school.example", "xiaoming123");
        tap(list.getWindow().getDecorView(), "第一单元 说一说");
        StudentHomeworkDetailActivity detail = next(list);
        tap(detail.getWindow().getDecorView(), "去完成");
        SpeechActivity speech = next(detail);
        assertTrue(show("speech homework", speech).containsAll(Arrays.asList("你好", "我叫小明", "很高兴认识你")));

        // the first line read for a second; the last line reached, the homework is handed in
        RecyclerView lines = speech.findViewById(R.id.recyclerview);
        View first = lines.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(R.id.speech_image_evaluation).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        first.findViewById(R.id.speech_image_evaluation).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lines.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.speech_content_box).performClick();
        speech.findViewById(R.id.speech_btn_confirm).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_btn).performClick();
        settle();
        assertEquals("提交成功", toast());
        assertTrue(requested("homeworkId=h3, resourceId=p4, status=1, voicetestTimes=, challengeTimes=0, unitId=p4, "
                + "unitDetailIds=p4-s1, scores=90, records=p4-s1.wav"));

        // the teacher finds the student among those who finished, and the line read with its score
        HomeworkReportActivity report = teacherReport("第一单元 说一说", "李小明");
        tap(report.getWindow().getDecorView(), "语音评测：已完成 金木水火土");
        SpeechHomeworkShowActivity scores = next(report);
        assertTrue(show("scores", scores).containsAll(Arrays.asList("你好", "90", "我叫小明")));
    }
}
