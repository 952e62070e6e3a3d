/*
 * Fluent entry point for BaseAnimation. animate wraps an animation in a Builder, setDuration
 * adjusts it, and onto applies the settings and starts the animation on the given view at once.
 * Target only records the animation and the view that were started.
 */
package com.fensano.chinese.framework.animation;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class Animate {

    public static Builder animate(BaseAnimation animator) {
        return new Builder(animator);
    }

    public static final class Target {
        private BaseAnimation animation;
        private View target;

        private Target(BaseAnimation animation, View target) {
            this.target = target;
            this.animation = animation;
        }

    }

    public static final class Builder {

        /**
         * Applied on every run; the defaults are a one-second duration and no start delay.
         */
        private long duration = 1000;
        private long delay = 0;
        private Interpolator interpolator;
        private View target;

        private BaseAnimation animation;

        private List<Animator.AnimatorListener> listeners = new ArrayList<>();

        private Builder(BaseAnimation animation) {
            this.animation = animation;
        }


        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Target onto(View target) {
            this.target = target;
            // The animation starts before this returns, so all builder settings must be made
            // before onto is called.
            return new Target(buildAnimation(), this.target);
        }

        /**
         * Same as onto(target).
         */
        public Target setupAnimations(View target) {
            return onto(target);
        }

        private BaseAnimation buildAnimation() {
            // prepare runs first because it replaces the AnimatorSet, so the duration,
            // interpolator, delay and listeners set next land on the new set. The builder's delay
            // always overrides the delay that prepare copied from the previous set.
            animation.prepare(target);
            animation.setDuration(duration).setInterpolator(interpolator).setDelay(delay);
            if (listeners.size() > 0) {
                for (Animator.AnimatorListener l : listeners) {
                    animation.addAnimatorListener(l);
                }

            }
            animation.start();
            return animation;
        }

    }
}
