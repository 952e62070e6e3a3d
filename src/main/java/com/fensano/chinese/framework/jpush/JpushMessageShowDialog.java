/*
 * Dialog form of the push message page. It reuses the activity's layout, takes its text from the
 * "message" argument that JpushReceiver sets, and dismisses itself on btn_sure. The empty
 * lifecycle hooks only satisfy BaseDialogFragment.
 */
package com.fensano.chinese.framework.jpush;

import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

public class JpushMessageShowDialog extends BaseDialogFragment {
    private String message;
    private TextView contentView;

    @Override
    protected int getLayoutResId() {
        // Shared with JpushMessageShowActivity, so tv_content and btn_sure must stay in this
        // layout for both screens.
        return R.layout.activity_jpush;
    }

    @Override
    protected void initViews(View view) {
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.jpush_dialog_bg);
        // Arguments must be set before the dialog is shown; without them getArguments() returns
        // null and this line throws.
        message = getArguments().getString("message");
        contentView = getTextView(R.id.tv_content);
        contentView.setText(message);
        getButton(R.id.btn_sure).setOnClickListener(this);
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
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
