/*
 * Runnable that holds an ExpandBookActivity and one ExpandBookChildItem and, when run, passes both
 * to the static ExpandBookActivity.access$3300. The private constructor leaves create as the only
 * way to build one.
 */
package com.fensano.chinese.expand.book;

import com.fensano.chinese.expand.book.model.ExpandBookChildItem;

final class ExpandBookItemRunnable implements Runnable {

    private final ExpandBookActivity activity;
    private final ExpandBookChildItem item;

    private ExpandBookItemRunnable(ExpandBookActivity activity, ExpandBookChildItem item) {
        this.activity = activity;
        this.item = item;
    }

    public static Runnable create(final ExpandBookActivity activity, final ExpandBookChildItem item){
        return new ExpandBookItemRunnable(activity, item);
    }

    @Override
    public void run() {
        ExpandBookActivity.access$3300(activity, item);
    }
}
