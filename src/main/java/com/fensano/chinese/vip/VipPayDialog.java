/*
 * Bottom-anchored, full-width dialog that shows a pay amount text and a pay button. The host may
 * set the text before or after the views exist. setPayText stores the text and writes it to the
 * view if the view is already there, and initViews applies a stored non-empty text. Taps on the
 * pay button and every dismissal are forwarded to the OnPayListener. showPaySuccess swaps the
 * button for a success view.
 */
package com.fensano.chinese.vip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

public class VipPayDialog extends BaseDialogFragment {
    private View payButton;
    private TextView payAmountText;
    private String payText;
    private View successView;

    private OnPayListener listener;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_vip_pay;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    public float getWidthPercent() {
        return -1.0f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.setCanceledOnTouchOutside(isCancelable());
        return dialog;
    }

    @Override
    public void setDialogWidth() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    protected void initViews(View rootView) {
        this.payButton = findCachedView(R.id.buttonPay);
        this.payButton.setOnClickListener(this);
        this.payAmountText = (TextView) findCachedView(R.id.textPay);
        // Applies text that was set before the views existed. An empty or null text leaves the
        // layout's own text in place.
        if (!TextUtils.isEmpty(payText)) {
            this.payAmountText.setText(payText);
        }

        this.successView = findCachedView(R.id.viewPaySuccess);
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroyCleanup() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonPay:
                onPayClick();
                break;
        }
    }

    /**
     * With no listener set, a tap does nothing.
     */
    private void onPayClick() {
        if (listener != null) {
            listener.onPay();
        }
    }

    /**
     * Passing true hides the button (INVISIBLE, so it keeps its space) and shows the success view.
     * Passing false shows the button and removes the success view from layout with GONE.
     */
    public void showPaySuccess(boolean show) {
        payButton.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        successView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (listener != null) {
            listener.onDismissed();
        }
    }

    public void setListener(OnPayListener listener) {
        this.listener = listener;
    }

    /**
     * Can be called before the dialog is shown. payAmountText is still null then, so only the
     * field is stored and initViews applies it later.
     */
    public void setPayText(String payText) {
        this.payText = payText;
        if (payAmountText != null) {
            this.payAmountText.setText(payText);
        }
    }

    public interface OnPayListener {
        void onPay();

        void onDismissed();
    }
}
