/*
 * Dialog button listener that keeps an ExpandBookActivity and one ExpandBookChildItem. On each
 * click it passes them, with the dialog and the pressed button's which code, to the static
 * ExpandBookActivity.access$3200. Instances come only from create, since the constructor is
 * private.
 */
package com.fensano.chinese.expand.book;

import android.content.DialogInterface;

import com.fensano.chinese.expand.book.model.ExpandBookChildItem;

final class ExpandBookDialogActionListener implements DialogInterface.OnClickListener {

    private final ExpandBookActivity activity;
    private final ExpandBookChildItem item;

    private ExpandBookDialogActionListener(ExpandBookActivity activity, ExpandBookChildItem item) {
        this.activity = activity;
        this.item = item;
    }

    public static DialogInterface.OnClickListener create(final ExpandBookActivity activity, final ExpandBookChildItem item){
        return new ExpandBookDialogActionListener(activity, item);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ExpandBookActivity.access$3200(activity, item, dialog, which);
    }
}
