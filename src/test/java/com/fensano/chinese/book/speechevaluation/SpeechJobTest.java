package com.fensano.chinese.book.speechevaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Speech evaluation from the study tab's SpeechEvaluation section, and the man-machine dialogue of
 * a unit with a talk part. The speech cloud's stand-in reports an error for every evaluation.
 */
public class SpeechJobTest extends AppHostTest {

    private static SpeechEvaluationListUnitItem unit(String id, boolean hasTalk) {
        SpeechEvaluationListUnitItem item = new SpeechEvaluationListUnitItem();
        item.setOralunitId(id);
        item.setName("语音评测");
        item.setLanguage("1");
        item.setQuantity("0");
        item.setHasTalk(hasTalk);
        return item;
    }

    private SpeechActivity open(SpeechEvaluationListUnitItem item) throws Exception {
        Intent intent = SpeechActivity.createHomeworkIntent(RuntimeEnvironment.getApplication(), "b1", item,
                false, false, null, item.getName());
        SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class, intent).setup().get();
        settleReply();
        return speech;
    }

    @Test
    public void evaluatingTwoLinesShowsTheSpeechCloudsError() throws Exception {
        // the intent as StudyFragment.openSection builds it for section p4 of book b1
        SpeechActivity speech = open(unit("p4", false));
        assertTrue(show("speech", speech).containsAll(List.of("你好", "我叫小明", "很高兴认识你")));
        assertEquals(View.GONE, speech.findViewById(R.id.talk_box).getVisibility());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(show("tip", speech, tip.getWindow().getDecorView()).contains(speech.getString(R.string.speechTipMessage)));
        tip.findViewById(R.id.speech_dialog_btn).performClick();

        RecyclerView list = speech.findViewById(R.id.recyclerview);
        for (int row = 0; row < 2; row++) {
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            item.findViewById(R.id.speech_content_box).performClick();
            settle();
            assertEquals(View.VISIBLE, item.findViewById(R.id.speech_btn_box).getVisibility());
            // playing back one's own reading before it was scored is refused
            item.findViewById(R.id.speech_image_play).performClick();
            assertEquals(speech.getString(R.string.pleaseEvaluateFirst), ShadowToast.getTextOfLatestToast());
            item.findViewById(R.id.speech_image_evaluation).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(speech.getString(R.string.failureOfEvaluation)
                    + "speech evaluation service not available (21001)", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.requests().get(0).startsWith("GET api.example/phone/getOralUnitDetails {oralunitId=p4, bookId=b1"));
    }

    @Test
    public void dialogueEndsWithTheSpeechCloudsError() throws Exception {
        // a unit with a talk part, as the speech unit list gives it (hasTalk 1)
        SpeechActivity speech = open(unit("p12", true));
        speech.findViewById(R.id.speech_btn_confirm).performClick();
        ManMachineDialogueActivity dialogue = Robolectric.buildActivity(ManMachineDialogueActivity.class,
                shadowOf(speech).getNextStartedActivity()).setup().get();
        assertTrue(show("countdown", dialogue).contains("3"));
        // the countdown, the other side's line (synthesis fails, so it moves on), then the user's
        // line: each evaluation fails and is retried three times, 5 s apart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(show("dialogue", dialogue).containsAll(List.of("今天天气很好", "我们去公园吧")));
        assertEquals("评测失败：speech evaluation service not available (21001)，5秒后重试~", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(show("end", dialogue, end.getWindow().getDecorView()).contains("评测失败，退出挑战"));
    }

    /** Settles once the stand-in has received the screen's first request (it may be slow to leave). */
    private void settleReply() throws InterruptedException {
        for (int i = 0; i < 50 && server.requests().isEmpty(); i++) {
            Thread.sleep(100);
        }
        settle();
    }
}
