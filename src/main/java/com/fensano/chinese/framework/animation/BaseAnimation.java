package com.fensano.chinese.framework.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Wraps one AnimatorSet. Subclasses add their animators to it in setupAnimations.
 */
public abstract class BaseAnimation {

    protected abstract void setupAnimations(View target);

    private AnimatorSet animatorSet;
    private long duration = 1000;

    public BaseAnimation() {
        animatorSet = new AnimatorSet();
    }

    public BaseAnimation prepare(View target) {
        reset(target);
        setupAnimations(target);
        return this;
    }

    public void start() {
        startAnimatorSet();
    }

    /**
     * Clears all transforms and puts the pivot at the centre, e.g. a view measured at 200x100 gets
     * pivot (100, 50). Before measuring, the pivot is (0, 0).
     */
    public void reset(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
        view.setPivotX(view.getMeasuredWidth() / 2.0f);
        view.setPivotY(view.getMeasuredHeight() / 2.0f);
    }

    public void startAnimatorSet() {
        // Duration reaches the set only here, so it must be set before start.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public BaseAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimation setDelay(long delay) {
        // Unlike duration, the delay goes straight to the set.
        getAnimatorSet().setStartDelay(delay);
        return this;
    }

    public BaseAnimation addAnimatorListener(Animator.AnimatorListener l) {
        animatorSet.addListener(l);
        return this;
    }

    public BaseAnimation setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }
}
