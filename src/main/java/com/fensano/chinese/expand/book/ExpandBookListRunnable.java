/*
 * Runnable that keeps an ExpandBookActivity and a raw List and, when run, hands both to
 * ExpandBookActivity.access$3000. The list is held by reference, so later changes to it are seen
 * when the task runs.
 */
package com.fensano.chinese.expand.book;

import java.util.List;

final class ExpandBookListRunnable implements Runnable {

    private final ExpandBookActivity activity;
    private final List list;

    private ExpandBookListRunnable(ExpandBookActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    public static Runnable create(final ExpandBookActivity activity, final List list){
        return new ExpandBookListRunnable(activity, list);
    }

    @Override
    public void run() {
        ExpandBookActivity.access$3000(activity, list);
    }
}
