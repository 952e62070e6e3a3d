/*
 * Drives an on-screen KeyboardView built from the qwerty keyboard resource and turns its key
 * presses into edits of whichever EditText was last passed to setTargetEditText. The constructor
 * attaches keyListener to the view. onKey then deletes, moves the cursor, toggles case or writes a
 * character, and reports each written character to the optional KeyInputListener. Until a target
 * is set, every key press is ignored. Case state lives in shiftOn and in the key labels and codes,
 * which toggleShift rewrites in place.
 */
package com.fensano.chinese.book.listenExercise;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.fensano.chinese.R;

import java.util.List;

public class KeyboardHelper {
    public interface KeyInputListener {
        void onCharInput(String key);
    }

    private Keyboard keyboard;
    private EditText targetEditText;
    private boolean shiftOn = false;
    private KeyboardView keyboardView;
    /**
     * When true, each typed character replaces the whole text, so the field holds one character;
     * when false, the character is inserted at the cursor.
     */
    private boolean overwriteMode = true;
    private KeyInputListener inputListener;

    public KeyboardHelper(Context context, KeyboardView keyboardView, boolean overwriteMode, KeyInputListener inputListener) {
        keyboard = new Keyboard(context, R.xml.qwerty);
        this.overwriteMode = overwriteMode;
        this.inputListener = inputListener;
        this.keyboardView = keyboardView;
        this.keyboardView.setKeyboard(keyboard);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(false);
        this.keyboardView.setOnKeyboardActionListener(keyListener);
    }

    /**
     * Initialised as a field, which runs before the constructor body, so it is already set when
     * the constructor registers it with the view.
     */
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void swipeUp() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void onText(CharSequence arg0) {

        }

        @Override
        public void onRelease(int arg0) {

        }

        @Override
        public void onPress(int arg0) {

        }

        @Override
        public void onKey(int code, int[] arg1) {
            if (targetEditText != null) {
                Editable editable = targetEditText.getText();
                int cursorPosition = targetEditText.getSelectionStart();

                if (code == Keyboard.KEYCODE_DELETE) {
                    // Removes the one character before the cursor; a cursor at 0 or empty text
                    // leaves the field unchanged.
                    if (!TextUtils.isEmpty(editable) && cursorPosition > 0) {
                        editable.delete(cursorPosition - 1, cursorPosition);
                    }
                } else if (code == Keyboard.KEYCODE_SHIFT) {
                    toggleShift();
                    // Setting the same keyboard again makes the view redraw its keys with the
                    // labels toggleShift has just changed.
                    keyboardView.setKeyboard(keyboard);
                } else if (code == 57419) {
                    // 光标左移
                    if (cursorPosition > 0) {
                        targetEditText.setSelection(cursorPosition - 1);
                    }
                } else if (code == 57421) {
                    // 光标右移
                    if (cursorPosition < targetEditText.length()) {
                        targetEditText.setSelection(cursorPosition + 1);
                    }
                } else {
                    // Any other code is taken as a character value, so code 97 becomes "a". The
                    // listener hears only these character keys, not delete, shift or cursor moves.
                    String input = Character.toString((char) code);
                    if (overwriteMode) {
                        editable.clear();
                        editable.append(input);
                    } else {
                        editable.insert(cursorPosition, input);
                    }
                    if (inputListener != null) {
                        inputListener.onCharInput(input);
                    }
                }
            }
        }
    };

    // 输入大小写切换
    private void toggleShift() {
        // Lower- and upper-case ASCII letters differ by 0x20, so shifting subtracts it from the
        // key's first code and unshifting adds it back: 'a' (97) becomes 'A' (65) and back again.
        // Only keys whose label passes isLetter change, and shiftOn must match the current labels
        // for the codes to stay letters.
        List<Keyboard.Key> keyList = keyboard.getKeys();
        if (shiftOn) {
            shiftOn = false;
            for (Keyboard.Key key : keyList) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] = key.codes[0] + 0x20;
                }
            }
        } else {
            shiftOn = true;
            for (Keyboard.Key key : keyList) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 0x20;
                }
            }
        }
    }

    private boolean isLetter(String str) {
        // A one-character label counts as a letter when its lower-case form occurs in the alphabet
        // string, so "Q" passes and "1" does not.
        return "abcdefghijklmnopqrstuvwxyz".indexOf(str.toLowerCase()) > -1;
    }

    public void setTargetEditText(EditText editText) {
        this.targetEditText = editText;
    }
}
