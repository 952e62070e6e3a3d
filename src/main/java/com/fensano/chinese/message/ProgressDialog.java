/*
 * A progress dialog with a bar, left and right labels and an optional cancel button. newInstance
 * builds it but does not show it. The cancel button becomes visible only when a callback is given.
 * Tapping it opens a ConfirmDialog, whose right button runs onCancel and closes this dialog.
 * setProgressPercent drives the bar and the right-hand percentage label.
 */
package com.fensano.chinese.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

public class ProgressDialog extends BaseDialogFragment{
    private TextView titleView;
    private TextView leftTextView;
    private TextView rightTextView;
    private ProgressBar progressBar;
    private Button cancelButton;
    /**
     * Stores the title in the arguments and the callback on the instance. The caller must show the
     * returned dialog itself.
     */
    public static ProgressDialog newInstance(String str, CancelCallback callback){
        ProgressDialog dialog = new ProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title",str);
        dialog.setArguments(bundle);
        dialog.callback = callback;
        return dialog;
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.progress_dialog;
    }

    @Override
    protected void initViews(View root) {
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        titleView = getTextView(R.id.progress_title);
        leftTextView = getTextView(R.id.progress_left_text);
        rightTextView = getTextView(R.id.progress_right_text);
        progressBar = (ProgressBar) findCachedView(R.id.progressbar);
        cancelButton = getButton(R.id.btn_progress_cancel);
        cancelButton.setOnClickListener(this);
        // Without a callback the cancel button keeps the layout's visibility.
        if(callback != null ){
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_progress_cancel:
                // The confirm dialog's left button only closes that dialog. Its right button runs
                // onCancel, dismisses this progress dialog and returns true, so both dialogs
                // close.
                ConfirmDialog.show(hostActivity, "提示", "是否确定取消上传?", new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        dismissDialog();
                        return true;
                    }
                });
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
    private CancelCallback callback;
    /**
     * Clamps only the upper end: 130 becomes 100 and shows "100%", while -5 is passed through and
     * shows "-5%". This and the setters below use views assigned in initViews, so they must not be
     * called before it has run.
     */
    public void setProgressPercent(int percent) {
        if(percent >= 100){
            percent = 100;
        }
        updateProgressBar(percent);
        setRightText(percent + "%");
    }
    /**
     * Repeats the cap at 100 for callers that update the bar directly without the label.
     */
    public void updateProgressBar(int percent){
        if(percent >= 100){
            percent = 100;
        }
        progressBar.setProgress(percent);
    }
    public void setLeftText(String str){
        leftTextView.setText(str);
    }
    public void setRightText(String str){
        rightTextView.setText(str);
    }
    public interface CancelCallback{
        void onCancel();
    }
}
