/*
 * Bottom-anchored, full-width dialog where the user types a VIP activation code and taps a button
 * to submit it. The typed text goes to whatever listener was registered through setListener; the
 * dialog does no checking or network work itself. Once the host learns the outcome, it calls
 * showSuccess to swap the code entry and button for a success view.
 */
package com.fensano.chinese.vip;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

public class VipActivateDialog extends BaseDialogFragment {
    private View activateCodeView;
    private TextView vipCodeText;
    private View activateButton;

    private View successView;

    private OnActivateListener listener;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_vip_activate;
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
        this.activateCodeView = findCachedView(R.id.viewActivateCode);
        this.vipCodeText = (TextView) findCachedView(R.id.textVipCode);
        this.activateButton = findCachedView(R.id.buttonActivate);
        this.activateButton.setOnClickListener(this);

        this.successView = findCachedView(R.id.viewActivateSuccess);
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
            case R.id.buttonActivate:
                submitActivateCode();
                break;
        }
    }

    /**
     * Sends the raw text, untrimmed and possibly empty. With no listener set, a tap does nothing.
     */
    private void submitActivateCode() {
        if (listener != null) {
            listener.onActivate(vipCodeText.getText().toString());
        }
    }

    /**
     * Passing true hides the code field and button (INVISIBLE, so they keep their space) and shows
     * the success view; passing false restores entry mode. Must run after initViews, because the
     * views are null until then.
     */
    public void showSuccess(boolean show) {
        activateCodeView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        activateButton.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        successView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setListener(OnActivateListener listener) {
        this.listener = listener;
    }

    public interface OnActivateListener {
        void onActivate(String vipCode);
    }
}
