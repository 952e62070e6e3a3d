/*
 * Adapts TxtReaderPlayActivity to View.OnTouchListener, so touches on a view go straight to the
 * activity's onTouchContent.
 */
package com.fensano.chinese.txtreader.ui;

import android.view.MotionEvent;
import android.view.View;

final class PlayTouchListener implements View.OnTouchListener {

    private final TxtReaderPlayActivity activity;

    private PlayTouchListener(final TxtReaderPlayActivity activity) {
        this.activity = activity;
    }

    /**
     * Creates a {@link View.OnTouchListener} for the provided {@link TxtReaderPlayActivity}.
     *
     * @return The requested {@link View.OnTouchListener}.
     */
    public static View.OnTouchListener create(
            final TxtReaderPlayActivity activity) {
        return new PlayTouchListener(activity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouch(
            final View view,
            final MotionEvent event) {
        // The activity's return value decides whether the touch is consumed or passed on to the
        // view.
        return activity.onTouchContent(view, event);
    }
}
