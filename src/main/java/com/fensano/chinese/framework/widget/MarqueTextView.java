/*
 * An AppCompatTextView whose only change is that isFocused always returns true. The three
 * constructors just pass their arguments to the superclass, so any text or scrolling setup comes
 * from XML attributes or from callers.
 */
package com.fensano.chinese.framework.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarqueTextView extends AppCompatTextView {

    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context) {
        super(context);
    }

    // 始终视为已获得焦点，使跑马灯一直滚动
    @Override
    public boolean isFocused() {
        return true;
    }
}
