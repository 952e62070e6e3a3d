/*
 * Touch listener that forwards each view and MotionEvent to ExpandBookActivity.access$2900 and
 * returns its boolean, which tells Android whether the touch was consumed. Instances come from
 * create.
 */
package com.fensano.chinese.expand.book;

import android.view.MotionEvent;
import android.view.View;

final class ExpandBookTouchListener implements View.OnTouchListener {

    private final ExpandBookActivity activity;

    private ExpandBookTouchListener(ExpandBookActivity activity) {
        this.activity = activity;
    }

    public static View.OnTouchListener create(final ExpandBookActivity activity) {
        return new ExpandBookTouchListener(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return ExpandBookActivity.access$2900(activity, v, event);
    }
}
