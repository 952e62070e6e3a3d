/*
 * Pulses a view by scaling both axes from 1 up to 1.5 and back to 1 together, around the centre
 * pivot that reset sets.
 */
package com.fensano.chinese.framework.animation;

import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimation extends BaseAnimation{

    @Override
    public void setupAnimations(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleY",1, 1.5f, 1),
                ObjectAnimator.ofFloat(view, "scaleX",1, 1.5f, 1)
        );
    }
}
