/*
 * Dialog button listener that holds an ExpandBookActivity and one ExpandBookChildItem. Each click
 * hands both, with the dialog and the which value of the pressed button, to the static
 * ExpandBookActivity.access$3100. Build it through create, because the constructor is private.
 */
package com.fensano.chinese.expand.book;

import android.content.DialogInterface;

import com.fensano.chinese.expand.book.model.ExpandBookChildItem;

final class ExpandBookDialogClickListener implements DialogInterface.OnClickListener {

    private final ExpandBookActivity activity;
    private final ExpandBookChildItem item;

    private ExpandBookDialogClickListener(ExpandBookActivity activity, ExpandBookChildItem item) {
        this.activity = activity;
        this.item = item;
    }

    public static DialogInterface.OnClickListener create(final ExpandBookActivity activity, final ExpandBookChildItem item){
        return new ExpandBookDialogClickListener(activity, item);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ExpandBookActivity.access$3100(activity, item, dialog, which);
    }
}
