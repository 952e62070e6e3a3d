/*
 * Shows the refresh icon and turns it in 30-degree steps while the view is attached to a window. A
 * posted runnable advances the angle, invalidates the view and reposts itself while spinning is
 * true. onDraw rotates the canvas about the view's centre before the image is drawn.
 */
package com.fensano.chinese.framework.widget.rview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.fensano.chinese.R;

public class SpinView extends AppCompatImageView{

    private boolean spinning;
    private float rotation;
    private int delay;
    private Runnable spinRunnable;

    public SpinView(Context context) {
        super(context);
        init();
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        setImageResource(R.drawable.icon_refresh);
        // About 12 steps per second: 1000 / 12 is 83 ms, and 12 steps of 30 degrees make one turn
        // per second.
        delay = 1000 / 12;
        spinRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                rotation += 30;
                // Keeps the angle between 0 and 330 degrees.
                rotation = rotation < 360 ? rotation : rotation - 360;

                invalidate();
                if (spinning)
                {
                    postDelayed(this, delay);
                }
            }
        };
    }

    public void setAnimationSpeed(float scale) {
        // The integer 83 ms is divided by scale, so a scale of 2 gives 41 ms and 0.5 gives 166 ms.
        delay = (int) (1000 / 12 / scale);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }
    
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	spinning = true;
    	post(spinRunnable);
    }
    
    @Override
    protected void onDetachedFromWindow() {
    	// The loop stops at its next tick, which sees spinning false and does not repost.
    	spinning = false;
    	super.onDetachedFromWindow();
    }

}
