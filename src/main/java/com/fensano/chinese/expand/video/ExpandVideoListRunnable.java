/*
 * Defers one call: create captures an activity and a list, and run passes that list to the
 * activity's setChildren on whichever thread runs it.
 */
package com.fensano.chinese.expand.video;

import java.util.List;

final class ExpandVideoListRunnable implements Runnable {

    private final ExpandVideoActivity activity;
    private final List list;

    private ExpandVideoListRunnable(ExpandVideoActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    public static Runnable create(ExpandVideoActivity activity, List list) {
        return new ExpandVideoListRunnable(activity, list);
    }

    @Override
    public void run() {
        activity.setChildren(list);
    }
}
