package com.fensano.chinese.book.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.word.model.WordDictationListItem;
import com.fensano.chinese.start.AppHostTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Word dictation from the study tab's WordSpelling section: the words, the test, the result. */
public class WordDictationJobTest extends AppHostTest {

    @Test
    public void wordsThenTestThenResult() throws Exception {
        // the intent as StudyFragment.openSection builds it for section p5 of book b1
        WordDictationListItem wordItem = new WordDictationListItem();
        wordItem.setId("p5");
        wordItem.setName("生字听写");
        Intent intent = WordDictationShowActivity.newIntent(RuntimeEnvironment.getApplication(), "b1",
                "语文 一年级 上册", "23", wordItem, false);
        WordDictationShowActivity words = Robolectric.buildActivity(WordDictationShowActivity.class, intent).setup().get();
        settleReply();
        assertEquals(View.VISIBLE, words.findViewById(R.id.start_btn).getVisibility());
        assertTrue(show("words", words).containsAll(Arrays.asList("天 [tiān]", "sky", "地 [dì]", "人 [rén]")));
        // two words are tapped to hear them; the stand-in serves no audio, so the row says so
        ListView list = words.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        settle();
        show("words tapped", words);

        words.findViewById(R.id.start_btn).performClick();
        WordDictationTestActivity test = Robolectric.buildActivity(WordDictationTestActivity.class,
                shadowOf(words).getNextStartedActivity()).setup().get();
        settle();
        show("test", test);
        // the user switches words by hand, then goes through the three words
        test.findViewById(R.id.menu_play_type).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), test.getString(R.string.switchManual));
        settle();
        TextView progress = test.findViewById(R.id.tv_dication_progress);
        // going back from the first word stays on it
        test.findViewById(R.id.prev_button).performClick();
        settle();
        assertEquals("1", progress.getText().toString());
        View next = test.findViewById(R.id.next_button);
        View result = test.findViewById(R.id.show_result_button);
        assertEquals(View.GONE, result.getVisibility());
        next.performClick();
        next.performClick();
        settle();
        show("test last word", test);
        assertEquals("3", progress.getText().toString());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, result.getVisibility());
        result.performClick();
        WordDictationTestResultActivity done = Robolectric.buildActivity(WordDictationTestResultActivity.class,
                shadowOf(test).getNextStartedActivity()).setup().get();
        settle();
        List<String> texts = show("result", done);
        assertTrue(texts.containsAll(Arrays.asList("生字听写", "天 [tiān]", "地 [dì]", "人 [rén]")));
        assertTrue(server.requests().toString().contains("getWordDictationWords {id=p5, bookId=b1"));
    }

    private static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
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
