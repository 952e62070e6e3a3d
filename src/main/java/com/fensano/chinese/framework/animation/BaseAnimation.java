/*
 * Base for property animations on a view: subclasses add their animators to the AnimatorSet in
 * setupAnimations, and prepare, reset and start run them. Each prepare swaps in a fresh set that
 * carries over the old start delay, listeners and stored interpolator. It then resets the view and
 * builds the animators again, so the same object can be replayed.
 */
package com.fensano.chinese.framework.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseAnimation {

    protected abstract void setupAnimations(View target);

    private AnimatorSet animatorSet;
    /**
     * Applied to the set only in startAnimatorSet, so it may be changed at any point before start.
     */
    private long duration = 1000;
    private Interpolator interpolator;

    public BaseAnimation() {
        animatorSet = new AnimatorSet();
    }

    public BaseAnimation prepare(View target) {
        AnimatorSet previous = animatorSet;
        // A new set keeps animators from earlier runs from piling up, since setupAnimations adds
        // to whatever set it finds.
        animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(previous.getStartDelay());
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        if (previous.getListeners() != null) {
            for (Animator.AnimatorListener l : previous.getListeners()) {
                animatorSet.addListener(l);
            }
        }
        reset(target);
        setupAnimations(target);
        return this;
    }

    public void start() {
        startAnimatorSet();
    }

    public void reset(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
        // Puts the pivot at the view centre; a 200 by 80 view pivots at 100, 40, and an unmeasured
        // view gets 0, 0.
        view.setPivotX(view.getMeasuredWidth() / 2.0f);
        view.setPivotY(view.getMeasuredHeight() / 2.0f);
    }

    public void startAnimatorSet() {
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public BaseAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimation setDelay(long delay) {
        // The delay is written straight to the current set rather than to a field, and prepare
        // copies it forward to the next set.
        getAnimatorSet().setStartDelay(delay);
        return this;
    }

    public BaseAnimation addAnimatorListener(Animator.AnimatorListener l) {
        animatorSet.addListener(l);
        return this;
    }

    public BaseAnimation setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
