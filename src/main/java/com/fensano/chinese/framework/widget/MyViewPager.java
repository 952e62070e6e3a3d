/*
 * A ViewPager that can block user paging and replaces its internal scroller with a
 * FixedSpeedScroller by reflection. canScroll gates both touch interception and touch handling,
 * while programmatic page changes still work. Smooth setCurrentItem calls run with a duration
 * factor of 3, which is reset to 1 afterwards. The one-argument setCurrentItem always jumps with
 * no animation.
 */
package com.fensano.chinese.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * 自定义 加入滚动速度
 */
public class MyViewPager extends ViewPager {
    /**
     * Stays null if the reflective swap in initScroller failed. setScrollDurationFactor then does
     * nothing.
     */
    private FixedSpeedScroller scroller = null;
    /**
     * True by default. When false, the pager neither intercepts nor consumes touches, so swipes go
     * to other views.
     */
    private boolean canScroll;

    public MyViewPager(Context context) {
        super(context);
        canScroll = true;
        initScroller();
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        canScroll = true;
        initScroller();
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onTouchEvent(ev);
        } else {
            // Returning false declines the gesture, so it is left for parent views to handle.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The factor is in effect only while super runs, which is where ViewPager starts its
        // smooth scroll. The slower speed therefore applies to this call only.
        setScrollDurationFactor(3.0);//slow down
        super.setCurrentItem(item, smoothScroll);
        setScrollDurationFactor(1.0);//set back
    }

    @Override
    public void setCurrentItem(int item) {
        // Jumps with no animation. ViewPager's own one-argument form animates once the pager has
        // been laid out.
        super.setCurrentItem(item, false);
    }

    private void initScroller() {
        try {
            // mScroller and sInterpolator are private fields of the support ViewPager. The new
            // scroller reuses the pager's own interpolator, and any reflection failure is
            // swallowed, leaving the stock scroller in place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);

            // sInterpolator is static, so it is read with a null instance.
            scroller = new FixedSpeedScroller(getContext(), (Interpolator) sInterpolator.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
        }
    }

    /**
     * 设置速度速度
     *
     * @param factor
     */
    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.setScrollDurationFactor(factor);
        }
    }
}
