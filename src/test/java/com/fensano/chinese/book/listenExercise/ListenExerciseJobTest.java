package com.fensano.chinese.book.listenExercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Listening exercise from the study tab's ListenExercise section: answer, sheet, submit, result, review. */
public class ListenExerciseJobTest extends AppHostTest {

    @Test
    public void answerSubmitResultReview() throws Exception {
        // the intent as StudyFragment.openSection builds it for section p6 of book b1
        Intent intent = ListenExerciseShowActivity.newIntent(RuntimeEnvironment.getApplication(), "b1", "26", "p6", "听力训练");
        ListenExerciseShowActivity show = Robolectric.buildActivity(ListenExerciseShowActivity.class, intent).setup().get();
        settleReply();
        assertTrue(show("question 1", show).containsAll(List.of("1/2", "“天”的意思是什么？", "A", "天空", "B", "大地")));
        ViewPager pager = show.findViewById(R.id.view_pager);
        TextView progress = show.findViewById(R.id.progress);
        // the right answer to the first question, then on to the second and, unanswered, the sheet
        choose(pager, "“天”的意思是什么？", 0);
        show.findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals("2/2", progress.getText().toString());
        assertEquals(show.getString(R.string.listenExerciseAnswerCard), ((TextView) show.findViewById(R.id.btn_next)).getText().toString());
        show.findViewById(R.id.btn_next).performClick();
        settle();
        assertEquals("2/2", progress.getText().toString());
        // submitting with a question unanswered warns first; the user goes back to it
        show.findViewById(R.id.btn_submit).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(show("warning", show, warning.getWindow().getDecorView()).contains(show.getString(R.string.listenExerciseSubmitAlert)));
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ((ViewGroup) show.findViewById(R.id.fl_items)).getChildAt(1).performClick();
        settle();
        choose(pager, "“人”字有几画？", 0);
        show.findViewById(R.id.btn_next).performClick();
        settle();
        show.findViewById(R.id.btn_submit).performClick();
        settle();

        ListenExerciseResultActivity result = Robolectric.buildActivity(ListenExerciseResultActivity.class,
                shadowOf(show).getNextStartedActivity()).setup().get();
        assertTrue(show("result", result).containsAll(List.of("Right: 50%", "1", "/2")));
        ((ViewGroup) result.findViewById(R.id.fl_items)).getChildAt(1).performClick();
        ListenExerciseShowActivity review = Robolectric.buildActivity(ListenExerciseShowActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        settle();
        List<String> texts = show("review", review);
        assertTrue(texts.contains("Right answer: B Your answer: A. Wrong."));
        assertTrue(texts.contains("“人”字是两画：撇、捺。"));
        assertTrue(server.requests().get(0).startsWith("GET api.example/phone/getListenExerciseList {exerciseId=p6, bookId=b1"));
    }

    /** Taps an option of the question page that shows the title. */
    private static void choose(ViewPager pager, String title, int option) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView question = pager.getChildAt(i).findViewById(R.id.tv_title);
            if (question != null && question.getText().toString().equals(title)) {
                GridView options = pager.getChildAt(i).findViewById(R.id.lv_option);
                options.performItemClick(options.getChildAt(option), option, option);
            }
        }
    }

    /** Settles once the stand-in has received the screen's first request (it may be slow to leave). */
    private void settleReply() throws InterruptedException {
        for (int i = 0; i < 50 && server.requests().isEmpty(); i++) {
            Thread.sleep(100);
        }
        settle();
    }
}
