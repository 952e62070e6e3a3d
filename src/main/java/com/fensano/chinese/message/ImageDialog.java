/*
 * A dialog that shows a title, a line of text and a drawable, all read from its arguments bundle
 * with fallbacks, plus a close control that dismisses it. It has no show helper, so the caller
 * must set the arguments before showing it.
 */
package com.fensano.chinese.message;

import android.os.Bundle;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

public class ImageDialog extends BaseDialogFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.image_dialog;
    }

    @Override
    protected void initViews(View root) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        Bundle bundle = getArguments();
        // Bundle.getString and getInt return the fallback when a key is absent: title "提示", empty
        // text and icon_no_network as the image.
        getTextView(R.id.dialog_title).setText(bundle.getString("title","提示"));
        getTextView(R.id.dialog_text).setText(bundle.getString("text",""));
        getImageView(R.id.dialog_image).setImageResource(bundle.getInt("imgResId", R.drawable.icon_no_network));
        findCachedView(R.id.dialog_close).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_close:
                dismissDialog();
                break;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onDestroyCleanup() {

    }
}
