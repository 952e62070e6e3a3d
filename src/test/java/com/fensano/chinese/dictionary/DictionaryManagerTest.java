package com.fensano.chinese.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fensano.chinese.dictionary.model.DictionaryQueryResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dictionary loads res/raw/dict_eng in chunks and answers word look-ups in either script. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryManagerTest {

    private DictionaryManager manager;

    @Before
    public void load() {
        manager = new DictionaryManager();
        assertNull("no answer before loading", manager.query("学习"));
        manager.init(RuntimeEnvironment.getApplication());
        // The chunk threads report to the main looper, which the test runs by hand.
        long deadline = System.currentTimeMillis() + 10000;
        while (!manager.isInitialized() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(manager.isInitialized());
        assertFalse(manager.isLoading());
    }

    @Test
    public void findsSimplifiedAndTraditionalWords() {
        DictionaryQueryResult simple = manager.query("学习");
        assertEquals(1, simple.getItemList().size());
        assertEquals("學習", simple.getItemList().get(0).getTraditional());
        assertEquals("xue2 xi2", simple.getItemList().get(0).getPinyin());
        assertTrue(simple.getIsSimples().get(0));

        DictionaryQueryResult traditional = manager.query("學習");
        assertEquals("学习", traditional.getItemList().get(0).getSimple());
        assertFalse(traditional.getIsSimples().get(0));
    }

    @Test
    public void singleCharacterBringsItsOtherReadings() {
        DictionaryQueryResult result = manager.query(new String[]{"好", "", "没有这个词", "你"});
        // 好 has two entries: the second takes the next index; empty and unknown words are skipped.
        assertEquals(3, result.getItemList().size());
        assertEquals("hao3", result.getItemList().get(0).getPinyin());
        assertEquals("hao4", result.getItemList().get(1).getPinyin());
        assertEquals(Integer.valueOf(0), result.getIndexed().get(0));
        assertEquals(Integer.valueOf(1), result.getIndexed().get(1));
        assertEquals(Integer.valueOf(3), result.getIndexed().get(2));
    }
}
