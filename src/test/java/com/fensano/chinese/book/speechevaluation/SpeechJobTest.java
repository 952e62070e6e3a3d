package com.fensano.chinese.book.speechevaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.framework.db.entity.SpokenInfo;
import com.fensano.chinese.framework.utils.parser.JsonParser;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Speech evaluation from the study tab's SpeechEvaluation section, and the man-machine dialogue of
 * a unit with a talk part, scored by the speech cloud's stand-in from the length of each recording.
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
    public void aLineIsScoredFromItsRecordingAndAnEmptyRecordingIsRefused() throws Exception {
        // the intent as StudyFragment.openSection builds it for section p4 of book b1
        SpeechActivity speech = open(unit("p4", false));
        assertTrue(show("speech", speech).containsAll(List.of("你好", "我叫小明", "很高兴认识你")));
        assertEquals(View.GONE, speech.findViewById(R.id.talk_box).getVisibility());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(show("tip", speech, tip.getWindow().getDecorView()).contains(speech.getString(R.string.speechTipMessage)));
        tip.findViewById(R.id.speech_dialog_btn).performClick();

        // the line has no audio of its own: it is synthesized, and plays as long as its text takes (0.8 s)
        RecyclerView list = speech.findViewById(R.id.recyclerview);
        SpeechEvaluationDetailAdapter adapter = (SpeechEvaluationDetailAdapter) list.getAdapter();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.speech_image_speech).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(adapter.getItem(0).isPlayAudio());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(adapter.getItem(0).isPlayAudio());
        // a second tap plays the synthesized file from disk
        ShadowMediaPlayer.setMediaInfoProvider(source -> new java.io.File(
                org.robolectric.util.ReflectionHelpers.<String>getField(source, "dataSource")).isFile() ? new ShadowMediaPlayer.MediaInfo(800, 0) : null);
        row.findViewById(R.id.speech_image_speech).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(adapter.getItem(0).isPlayAudio());
        // playing back one's own reading before it was scored is refused
        row.findViewById(R.id.speech_image_play).performClick();
        assertEquals(speech.getString(R.string.pleaseEvaluateFirst), ShadowToast.getTextOfLatestToast());

        // read for 1 s, then for 1.6 s (the text takes 0.8 s), then stopped at once
        List<String> scores = new ArrayList<>();
        for (long millis : new long[]{1000, 1600, 0}) {
            row.findViewById(R.id.speech_image_evaluation).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500 + millis));
            row.findViewById(R.id.speech_image_evaluation).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            scores.add(((TextView) row.findViewById(R.id.speech_score)).getText().toString());
        }
        assertEquals(List.of("90", "75", speech.getString(R.string.fightting)), scores);
        SpokenInfo refused = adapter.getItem(0).getSpokenInfo();
        assertEquals(0, refused.getScore());
        assertTrue(new JsonParser().parse(refused.getResult()).hasException);
        assertTrue(server.requests().get(0).startsWith("GET api.example/phone/getOralUnitDetails {oralunitId=p4, bookId=b1"));
    }

    @Test
    public void dialogueScoresTheUsersLinesAndEndsOnTheResult() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2400, 0));
        // a unit with a talk part, as the speech unit list gives it (hasTalk 1)
        SpeechActivity speech = open(unit("p12", true));
        speech.findViewById(R.id.speech_btn_confirm).performClick();
        ManMachineDialogueActivity dialogue = Robolectric.buildActivity(ManMachineDialogueActivity.class,
                shadowOf(speech).getNextStartedActivity()).setup().get();
        assertTrue(show("countdown", dialogue).contains("3"));
        // the countdown, the other side's line (synthesized and spoken), then the user reads theirs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(show("dialogue", dialogue).containsAll(List.of("今天天气很好", "我们去公园吧")));
        dialogue.findViewById(R.id.dialogue_btn).performClick();
        // the roles swap: the user reads the first line, the other side the second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        dialogue.findViewById(R.id.dialogue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ManMachineDialogueResultActivity result = Robolectric.buildActivity(ManMachineDialogueResultActivity.class,
                shadowOf(dialogue).getNextStartedActivity()).setup().get();
        // each line the user read, with its score (6 words in 1.5 s, and in 2.5 s)
        assertTrue(show("result", result).containsAll(List.of("今天天气很好", "80", "我们去公园吧", "64")));
        // the scores of each line play the first recording, and when it ends the second
        result.findViewById(R.id.speech_result_report).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SpeechResultAdapter lines = (SpeechResultAdapter) ((android.widget.ListView) result.findViewById(R.id.speech_result_listview)).getAdapter();
        assertTrue(lines.getSpeechItem(0).isPlayAudio());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(lines.getSpeechItem(0).isPlayAudio());
        assertTrue(lines.getSpeechItem(1).isPlayAudio());
    }

    @Test
    public void theUserLeavesTheDialogueWhileTheOtherSideSpeaks() throws Exception {
        SpeechActivity speech = open(unit("p12", true));
        speech.findViewById(R.id.speech_btn_confirm).performClick();
        ActivityController<ManMachineDialogueActivity> dialogue = Robolectric.buildActivity(ManMachineDialogueActivity.class,
                shadowOf(speech).getNextStartedActivity()).setup();
        // the countdown, then the other side's line is being spoken (2.4 s) when the user leaves
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertTrue(show("dialogue", dialogue.get()).contains("今天天气很好"));
        dialogue.get().finish();
        dialogue.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(dialogue.get()).getNextStartedActivity());
    }

    @Test
    public void theSettingsSwitchWhenTheUnitsLinesFailedToLoad() throws Exception {
        // a unit that the server no longer has: its lines fail to load, and the settings still switch
        SpeechActivity speech = open(unit("p99", false));
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
        shadowOf(speech).clickMenuItem(R.id.menu_item_setting);
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        boolean translate = speech.isShowTranslate();
        settings.findViewById(R.id.translate_switch).performClick();
        settings.findViewById(R.id.recite_switch).performClick();
        assertEquals(!translate, speech.isShowTranslate());
        assertTrue(speech.isRecite());
    }

    /** Settles once the stand-in has received the screen's first request (it may be slow to leave). */
    private void settleReply() throws InterruptedException {
        for (int i = 0; i < 50 && server.requests().isEmpty(); i++) {
            Thread.sleep(100);
        }
        settle();
    }
}
