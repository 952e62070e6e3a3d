package com.fensano.chinese.expand;

/**
 * Posted by setExpandable to expand the intro once, after a delay.
 */
final class ExpandRunnable implements Runnable {
    private final ExpandBaseActivity activity;

    private ExpandRunnable(ExpandBaseActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(ExpandBaseActivity activity) {
        return new ExpandRunnable(activity);
    }

    @Override
    public void run() {
        activity.animateExpand(true);
    }
}
