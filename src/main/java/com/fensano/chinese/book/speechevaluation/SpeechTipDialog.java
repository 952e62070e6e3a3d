/*
 * Dialog fragment for the speech tip with a "don't show again" box. Confirming with the box
 * checked stores "true" under "speech_tip_dialog". shouldShowTip reads that value to decide
 * whether to show the dialog again. The dialog is 90% of the screen width, capped at 500dp.
 */
package com.fensano.chinese.book.speechevaluation;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.utils.CommonUtils;

public class SpeechTipDialog extends BaseDialogFragment {

    private Button confirmButton;
    private CheckedTextView checkBox;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_speech;
    }

    @Override
    public void setDialogWidth() {
        Dialog dialog = getDialog();
        if(dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Example: a 1080-pixel-wide screen gives 972 pixels, unless 500dp converts to fewer
            // pixels, in which case that cap is used.
            int dialogWidth = (int) (dm.widthPixels * 0.9);
            if (dialogWidth > CommonUtils.dpToPx(getActivity(), 500)) {
                dialogWidth = CommonUtils.dpToPx(getActivity(), 500);
            }
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void initViews(View view) {
        confirmButton = getButton(R.id.speech_dialog_btn);
        checkBox = (CheckedTextView) findCachedView(R.id.speech_dialog_checkbox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click flips the checked state by hand.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored only when the box is checked. The dialog closes in either
                // case.
                if(checkBox.isChecked()) {
                    saveHideTipFlag();
                }
                dismissDialog();
            }
        });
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

    private void saveHideTipFlag() {
        CommonUtils.putString(getActivity(), "speech_tip_dialog", "true");
    }

    /**
     * Any non-empty value under "speech_tip_dialog" hides the tip. The key must stay the same as
     * in saveHideTipFlag.
     */
    public static boolean shouldShowTip(Context context) {
        String result = CommonUtils.getString(context,"speech_tip_dialog", "");
        return result.length() == 0;
    }
}
