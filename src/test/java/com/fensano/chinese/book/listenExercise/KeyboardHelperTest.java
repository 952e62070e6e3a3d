package com.fensano.chinese.book.listenExercise;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The answer keyboard types letters into the answer field: shift, delete, overwrite and insert. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardHelperTest {

    /** Gives the test the listener that KeyboardHelper hands to the view. */
    static class TestKeyboardView extends KeyboardView {
        TestKeyboardView(Context context) {
            super(context, null);
        }

        void press(int code) {
            getOnKeyboardActionListener().onKey(code, new int[]{code});
        }
    }

    private Context context;
    private TestKeyboardView view;
    private EditText field;
    private final List<String> typed = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        view = new TestKeyboardView(context);
        field = new EditText(context);
    }

    @Test
    public void insertModeTypesShiftedLettersAndDeletes() {
        KeyboardHelper helper = new KeyboardHelper(context, view, false, typed::add);
        helper.setTargetEditText(field);
        view.press('a');
        view.press(Keyboard.KEYCODE_SHIFT);
        // shift turns the letter keys to capitals, codes and labels
        Keyboard.Key q = view.getKeyboard().getKeys().get(0);
        assertEquals("Q", q.label.toString());
        view.press(q.codes[0]);
        assertEquals("aQ", field.getText().toString());
        view.press(Keyboard.KEYCODE_DELETE);
        assertEquals("a", field.getText().toString());
        assertEquals(2, typed.size());
        assertEquals("Q", typed.get(1));
    }

    @Test
    public void overwriteModeKeepsOneCharacterAndNoFieldIgnoresKeys() {
        KeyboardHelper helper = new KeyboardHelper(context, view, true, typed::add);
        view.press('x');
        assertEquals(0, typed.size());
        helper.setTargetEditText(field);
        view.press('x');
        view.press('y');
        assertEquals("y", field.getText().toString());
    }
}
