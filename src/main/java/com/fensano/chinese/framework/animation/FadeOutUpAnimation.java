/*
 * Fades a view out while moving it up by half its parent's height, both over the same duration.
 */
package com.fensano.chinese.framework.animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class FadeOutUpAnimation extends BaseAnimation{
    @Override
    public void setupAnimations(View target) {
        ViewGroup parent = ((ViewGroup)target.getParent());
        // The shift is taken from the parent's height at setup; integer division moves a view in a
        // 301-pixel parent up by 150.
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target,"alpha",1,0),
                ObjectAnimator.ofFloat(target,"translationY",0,-parent.getHeight()/2)
        );
    }
}
