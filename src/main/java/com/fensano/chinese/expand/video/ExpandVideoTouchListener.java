/*
 * Lets the activity decide each touch: onTouch returns isTouchOutsideEditText, and a true result
 * marks the event consumed, so the view's own touch handling does not run.
 */
package com.fensano.chinese.expand.video;

import android.view.MotionEvent;
import android.view.View;

final class ExpandVideoTouchListener implements View.OnTouchListener {

    private final ExpandVideoActivity activity;

    private ExpandVideoTouchListener(ExpandVideoActivity activity) {
        this.activity = activity;
    }

    public static View.OnTouchListener create(ExpandVideoActivity activity) {
        return new ExpandVideoTouchListener(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.isTouchOutsideEditText(v, event);
    }
}
