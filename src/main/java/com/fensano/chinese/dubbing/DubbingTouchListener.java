/*
 * Adapts DubbingDetailsActivity to View.OnTouchListener. Each touch goes to the activity's
 * isTouchOutsideEditText, and its boolean result decides whether the event counts as consumed.
 */
package com.fensano.chinese.dubbing;

import android.view.MotionEvent;
import android.view.View;

final class DubbingTouchListener implements View.OnTouchListener {
    private final DubbingDetailsActivity activity;

    private DubbingTouchListener(DubbingDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Only way to build the listener, since the constructor is private.
     */
    public static View.OnTouchListener create(DubbingDetailsActivity activity) {
        return new DubbingTouchListener(activity);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return activity.isTouchOutsideEditText(view, motionEvent);
    }
}
