package com.fensano.chinese.book.clickread;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on the page is handed on in the page image's own units, whatever the view's size. */
@RunWith(RobolectricTestRunner.class)
public class ClickReadViewTest {

    @Test
    public void tapIsConvertedToImageUnits() {
        ClickReadView view = new ClickReadView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        view.setRealSize(1000, 500);
        final float[] tap = new float[2];
        view.setTouchListener((x, y) -> {
            tap[0] = x;
            tap[1] = y;
        });
        long now = SystemClock.uptimeMillis();
        view.onSingleTapUp(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 50, 0));
        assertEquals(500f, tap[0], 0.01f);
        assertEquals(250f, tap[1], 0.01f);
    }
}
