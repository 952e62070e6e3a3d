/*
 * Shows a dialog that cannot be cancelled, with its body text taken from the "message" argument
 * and two buttons. The confirm button calls the public listener, if one is set, and then dismisses
 * the dialog. The other button only dismisses it. Callers must put "message" into the arguments
 * before the views are built, and must set listener before the user can tap confirm.
 */
package com.fensano.chinese.book.homework.student.view;

import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

public class MediaFileErrorDialog extends BaseDialogFragment {

    private TextView contentText;

    public OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.homework_error_dialog;
    }

    @Override
    protected void initViews(View view) {
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.jpush_dialog_bg);
        contentText = getTextView(R.id.tv_content);
        // getArguments() must be non-null here, so the dialog has to be created with an arguments
        // bundle.
        contentText.setText(getArguments().getString("message"));
        getButton(R.id.btn_no).setOnClickListener(this);
        getButton(R.id.btn_sure).setOnClickListener(this);
    }

    @Override
    public boolean isCancelable() {
        return false;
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
                // The listener runs before dismissDialog(), so the callback fires while the dialog
                // is still showing.
                if (listener != null)
                    listener.onConfirm();
                dismissDialog();
                break;
            case R.id.btn_no:
                dismissDialog();
                break;
        }
    }
}
