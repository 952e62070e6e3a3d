/*
 * Drives the intro container's height from the animator that animateExpand builds.
 */
package com.fensano.chinese.expand;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Applies each animated value as the container's layout height. setExpandable must have bound
 * itemContainer first.
 */
final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final ExpandBaseActivity activity;

    private HeightAnimatorListener(ExpandBaseActivity activity) {
        this.activity = activity;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ExpandBaseActivity activity) {
        return new HeightAnimatorListener(activity);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ofInt produces Integer values, so the cast holds for animators built by animateExpand.
        int height = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = activity.itemContainer.getLayoutParams();
        params.height = height;
        // Setting the params again makes the view lay itself out with the new height; changing the
        // height field alone does not.
        activity.itemContainer.setLayoutParams(params);
    }
}
