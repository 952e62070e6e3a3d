package com.fensano.chinese.book.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.fensano.chinese.R;
import com.fensano.chinese.me.clazz.ClazzHostTest;
import com.fensano.chinese.me.clazz.ClazzInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The teacher composes homework from the book's modules, publishes it and follows it. */
public class TeacherHomeworkTest extends ClazzHostTest {

    @Test
    public void teacherComposesAndPublishesHomework() throws Exception {
        ClazzInfoActivity info = openClazz("wangli@school.example", "wangli123");
        info.findViewById(R.id.bt_assign_homework).performClick();
        HomeworkActivity compose = next(info);
        assertTrue(show("modules", compose).containsAll(Arrays.asList("课本点读", "课文动画", "听课文")));
        compose.findViewById(R.id.homework_create_btn).performClick();
        assertEquals("请先选择模块，布置作业", toast());

        // 课文动画: the book's units, then two lessons of the first
        tap(compose.getWindow().getDecorView(), "课文动画");
        GameHomeworkListActivity units = next(compose);
        assertTrue(show("units", units).containsAll(Arrays.asList("第一单元 识字", "第二单元 汉语拼音")));
        tap(units.getWindow().getDecorView(), "第一单元 识字");
        GameHomeworkDetailActivity lessons = next(units);
        tap(lessons.getWindow().getDecorView(), "天地人");
        tap(lessons.getWindow().getDecorView(), "金木水火土");
        lessons.findViewById(R.id.btn_choose).performClick();
        settle();
        assertTrue(show("composed", compose).containsAll(Arrays.asList("课文动画：天地人", "课文动画：金木水火土")));

        // publish to the class
        compose.findViewById(R.id.homework_create_btn).performClick();
        HomeworkLayoutActivity publish = next(compose);
        ((EditText) publish.findViewById(R.id.homework_title)).setText("识字动画");
        tap(publish.getWindow().getDecorView(), "一年级一班");
        settle();
        View row = (View) find(publish.getWindow().getDecorView(), "一年级一班").getParent();
        assertTrue(((Switch) row.findViewById(R.id.list_switch)).isChecked());
        publish.findViewById(R.id.homework_create_btn).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_btn).performClick();
        settle();
        assertEquals("发布成功", toast());
        assertTrue(requested("homework/publishHomework {userId=1001, name=识字动画"));
        HomeworkListActivity list = next(publish);
        assertTrue(show("published", list).containsAll(Arrays.asList("识字动画", "第二单元 写与说", "第一单元 听与读")));
    }

    @Test
    public void teacherComposesClickReadListeningExerciseAndDictation() throws Exception {
        ClazzInfoActivity info = openClazz("wangli@school.example", "wangli123");
        info.findViewById(R.id.bt_assign_homework).performClick();
        HomeworkActivity compose = next(info);

        // 课本点读: the book's click-read and listening resources, two chapters of one, the listens
        tap(compose.getWindow().getDecorView(), "课本点读");
        GameHomeworkListActivity resources = next(compose);
        assertTrue(show("resources", resources).containsAll(Arrays.asList("天地人 课本点读", "天地人 听课文", "金木水火土 课本点读")));
        tap(resources.getWindow().getDecorView(), "天地人 课本点读");
        GameHomeworkDetailActivity chapters = next(resources);
        chapters.findViewById(R.id.btn_choose).performClick();
        assertEquals("请选择题目", toast());
        tap(chapters.getWindow().getDecorView(), "天地人");
        tap(chapters.getWindow().getDecorView(), "你我他");
        chapters.findViewById(R.id.btn_choose).performClick();
        ClickReadHomeworkSaveActivity listens = next(chapters);
        listens.findViewById(R.id.hw_cr_save).performClick();
        settle();

        // 听课文: the listening section's chapters
        tap(compose.getWindow().getDecorView(), "听课文");
        resources = next(compose);
        tap(resources.getWindow().getDecorView(), "天地人 听课文");
        chapters = next(resources);
        tap(chapters.getWindow().getDecorView(), "天地人");
        tap(chapters.getWindow().getDecorView(), "你我他");
        chapters.findViewById(R.id.btn_choose).performClick();
        settle();

        // 听力训练: an exercise, then its questions by caption
        tap(compose.getWindow().getDecorView(), "听力训练");
        Activity exercises = next(compose);
        ListView exerciseList = exercises.findViewById(R.id.listview);
        exerciseList.performItemClick(exerciseList.getChildAt(0), 0, 0);
        ListenExerciseHomeworkActivity questions = next(exercises);
        tap(questions.getWindow().getDecorView(), "听一听，选一选");
        tap(questions.getWindow().getDecorView(), "数一数，选一选");
        questions.findViewById(R.id.btn_choose).performClick();
        settle();

        // 单词听写: a unit's words
        tap(compose.getWindow().getDecorView(), "单词听写");
        Activity wordSets = next(compose);
        ListView wordSetList = wordSets.findViewById(R.id.listview);
        wordSetList.performItemClick(wordSetList.getChildAt(1), 1, 1);
        Activity words = next(wordSets);
        ((CheckBox) words.findViewById(R.id.checkbox)).setChecked(true);
        words.findViewById(R.id.btn_choose).performClick();
        Activity save = next(words);
        save.findViewById(R.id.hw_cr_save).performClick();
        settle();
        assertTrue(show("composed", compose).containsAll(Arrays.asList("课本点读：2页，每页听1遍", "听课文：共2题",
                "听力训练：共2大题2小题", "单词听写：3个单词，每词听1遍")));

        compose.findViewById(R.id.homework_create_btn).performClick();
        HomeworkLayoutActivity publish = next(compose);
        ((EditText) publish.findViewById(R.id.homework_title)).setText("读与听");
        tap(publish.getWindow().getDecorView(), "一年级一班");
        publish.findViewById(R.id.homework_create_btn).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_btn).performClick();
        settle();
        assertEquals("发布成功", toast());
        assertTrue(requested("detailList[2].chapterNo=p6-q1,p6-q2"));
        assertTrue(requested("detailList[2].listenTimes=1,"));
        HomeworkListActivity list = next(publish);
        tap(list.getWindow().getDecorView(), "读与听");
        HomeworkDetailsActivity details = next(list);
        details.findViewById(R.id.rl_homework_status).performClick();
        HomeworkStatusActivity status = next(details);
        assertTrue(show("status", status).containsAll(Arrays.asList("共2页，每页听1遍", "听一听，选一选", "数一数，选一选",
                "共3个单词，每词听1遍")));
    }

    @Test
    public void teacherFollowsAndDeletesHomework() throws Exception {
        ClazzInfoActivity info = openClazz("wangli@school.example", "wangli123");
        info.findViewById(R.id.rl_history).performClick();
        HomeworkListActivity list = next(info);
        assertTrue(show("homework", list).containsAll(Arrays.asList("第二单元 写与说", "已提交1/2", "第一单元 听与读", "已提交0/2")));
        tap(list.getWindow().getDecorView(), "第二单元 写与说");
        HomeworkDetailsActivity details = next(list);
        show("details", details);
        details.findViewById(R.id.rl_complete_status).performClick();
        HomeworkCompleteStatusActivity completion = next(details);
        List<String> texts = show("completion", completion);
        assertTrue(texts.containsAll(Arrays.asList("已完成", "未完成", "王小红")));
        tap(completion.getWindow().getDecorView(), "王小红");
        com.fensano.chinese.book.homework.student.HomeworkReportActivity report = next(completion);
        assertTrue(show("report of a student", report).contains("课程训练：2题，已上传2张照片"));
        tap(report.getWindow().getDecorView(), "课程训练：2题，已上传2张照片");
        PhotoShowActivity photos = next(report);
        assertTrue(show("photos", photos).containsAll(Arrays.asList("语文 一年级 上册 第二单元 汉语拼音",
                "在田字格里写“i”和“u”", "在田字格里写“y”和“w”")));
        details.findViewById(R.id.rl_homework_status).performClick();
        HomeworkStatusActivity status = next(details);
        assertTrue(show("status", status).containsAll(Arrays.asList("生字听写", "共3个单词，每词听1遍", "语音评测", "课程训练", "共2题")));

        details.findViewById(R.id.ib_more).performClick();
        java.lang.reflect.Field popup = HomeworkDetailsActivity.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        ((android.widget.PopupWindow) popup.get(details)).getContentView().findViewById(R.id.ll_delete).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_btn).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertTrue(requested("homework/deleteHomework {userId=1001, homeworkId=h2"));
    }

    @Test
    public void composeWithoutABookAsksToSwitchTheBook() throws Exception {
        HomeworkActivity compose = org.robolectric.Robolectric.buildActivity(HomeworkActivity.class,
                HomeworkActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), null, false)).setup().get();
        assertEquals("请重新切换一下课本！", toast());
        assertTrue(compose.isFinishing());
        // closed, not restarted from the launcher
        assertEquals(null, shadowOf(compose).getNextStartedActivity());
    }
}
