/*
 * Submits the comment box, hiding the keyboard first, when the keyboard's send action or an Enter
 * key press arrives.
 */
package com.fensano.chinese.expand;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fensano.chinese.framework.utils.CommonUtils;

final class EditorActionListener implements TextView.OnEditorActionListener {
    private final ExpandBaseActivity activity;

    private EditorActionListener(ExpandBaseActivity activity) {
        this.activity = activity;
    }

    public static TextView.OnEditorActionListener create(ExpandBaseActivity activity) {
        return new EditorActionListener(activity);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // IME actions can arrive with a null event, hence the check. Only ACTION_DOWN counts, so
        // one Enter press submits once rather than again on release.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
            CommonUtils.hideSoftInput(activity.commentInput);
            activity.submitComment();
        }

        // Returns true for every action, including ones that submit nothing.
        return true;
    }
}
