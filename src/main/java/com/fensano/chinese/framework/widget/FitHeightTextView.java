package com.fensano.chinese.framework.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * TextView whose text size shrinks so that one line fits its height (it never grows past the size
 * set in the layout).
 */
public class FitHeightTextView extends AppCompatTextView {
    private float maxTextSize;

    public FitHeightTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public FitHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public FitHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(h);
    }

    private void fitText(int height) {
        int available = height - getPaddingTop() - getPaddingBottom();
        if (available <= 0) {
            return;
        }
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        while (size > 1 && paint.getFontMetrics(null) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
