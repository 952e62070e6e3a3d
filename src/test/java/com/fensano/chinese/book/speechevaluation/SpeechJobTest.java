package com.fensano.chinese.book.speechevaluation;

import static org.robolectric.Shadows.shadowOf;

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

public class SpeechJobTest extends AppHostTest {

    @Test
    public void explore() throws Exception {
        SpeechEvaluationListUnitItem speechItem = new SpeechEvaluationListUnitItem();
        speechItem.setOralunitId("p4");
        speechItem.setName("语音评测");
        speechItem.setLanguage("1");
        speechItem.setQuantity("0");
        speechItem.setHasTalk(false);
        Intent intent = SpeechActivity.createHomeworkIntent(RuntimeEnvironment.getApplication(), "b1", speechItem, false, false, null, "语音评测");
        SpeechActivity a = Robolectric.buildActivity(SpeechActivity.class, intent).setup().get();
        settle();
        show("speech", a);
        show("tip", a, ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().findViewById(R.id.speech_dialog_btn).performClick();
        RecyclerView list = a.findViewById(R.id.recyclerview);
        for (int row = 0; row < 2; row++) {
            View item = list.findViewHolderForAdapterPosition(row).itemView;
            item.findViewById(R.id.speech_content_box).performClick();
            settle();
            item.findViewById(R.id.speech_image_play).performClick();
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            item.findViewById(R.id.speech_image_evaluation).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            show("row " + row, a);
        }
        speechItem.setHasTalk(true);
        intent = SpeechActivity.createHomeworkIntent(RuntimeEnvironment.getApplication(), "b1", speechItem, false, false, null, "语音评测");
        SpeechActivity b = Robolectric.buildActivity(SpeechActivity.class, intent).setup().get();
        settle();
        show("speech talk", b);
        b.findViewById(R.id.speech_btn_confirm).performClick();
        ManMachineDialogueActivity d = Robolectric.buildActivity(ManMachineDialogueActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
        show("dialogue", d);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println(i + " toast " + ShadowToast.getTextOfLatestToast());
        }
        show("dialogue later", d);
        show("dialog", d, ShadowDialog.getLatestDialog().getWindow().getDecorView());
        System.out.println(server.requests());
    }
}
