/*
 * Shows a dialog with one line of text and confirm and cancel buttons; newInstance sets the text
 * and listener before the dialog is shown. initViews puts the text into the layout and routes both
 * buttons to onClick, which dismisses the dialog before calling the listener. The loading and
 * visibility hooks from BaseDialogFragment are left empty because the dialog has no data to load.
 */
package com.fensano.chinese.point;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

/**
 * A confirm or cancel dialog with one line of text. Confirm reports onConfirm; the cancel button
 * or cancelling the dialog reports onCancel.
 */
public class PointConsumeDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Callbacks for the two outcomes. The listener may be null, in which case the buttons only
     * close the dialog.
     */
    public interface PointConsumeListener {
        void onConfirm();
        void onCancel();
    }

    private TextView contentText;

    private View confirmButton;
    private View cancelButton;

    private String content;

    private PointConsumeListener listener;

    /**
     * content and listener are stored in plain fields, so they must be set here before initViews
     * reads content into the text view.
     */
    public static PointConsumeDialog newInstance(String content, PointConsumeListener listener) {
        PointConsumeDialog fragment = new PointConsumeDialog();
        fragment.setContent(content);
        fragment.setListener(listener);
        return fragment;
    }

    public static void show(Activity activity, String content, PointConsumeListener listener) {
        PointConsumeDialog dialog = newInstance(content, listener);
        dialog.showFragment(activity, dialog);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog with the loadingDialog style instead of the default one.
        return new Dialog(getActivity(), R.style.loadingDialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_point_consume;
    }

    @Override
    protected void initViews(View view) {
        contentText = (TextView) findCachedView(R.id.textContent);
        contentText.setText(content);

        confirmButton = findCachedView(R.id.buttonConfirm);
        confirmButton.setOnClickListener(this);

        cancelButton = findCachedView(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handler runs first, and then the button id picks the callback.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buttonConfirm:
                // The dialog is dismissed before the callback, so the listener runs with it
                // already closing.
                dismissDialog();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;

            case R.id.buttonCancel:
                dismissDialog();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
        }
    }

    @Override
    public boolean isCancelable() {
        // Always returns true, whatever setCancelable was given.
        return true;
    }

    @Override
    public int getWindowAnimations() {
        return 0;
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

    /**
     * Cancelling the dialog reports onCancel, the same as the cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setListener(PointConsumeListener listener) {
        this.listener = listener;
    }
}
