/*
 * A two-button confirmation dialog. show stores the title, description and both button labels in
 * the arguments bundle and the callback on the instance. initViews binds these to the layout. Each
 * tap asks the callback method for that side whether to close, and with no callback any tap simply
 * closes the dialog.
 */
package com.fensano.chinese.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

public class ConfirmDialog extends BaseDialogFragment {
    /**
     * These view fields are assigned in initViews and stay null until it has run.
     */
    private TextView titleView;
    private TextView contentView;
    private Button leftButton;
    private Button rightButton;
    
    /**
     * Left defaults to the btn_cancel label and right to btn_sure.
     */
    public static void show(Activity cont, String title, String desc, ConfirmCallback callback) {
        String leftbtn = cont.getResources().getString(R.string.btn_cancel);
        String rightbtn = cont.getResources().getString(R.string.btn_sure);
        show(cont,title,desc,leftbtn,rightbtn,callback);
    }
    public static void show(Activity cont, String title, String desc,String left,String right, ConfirmCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("context",desc);
        bundle.putString("leftbtn",left);
        bundle.putString("rightbtn",right);
        // The callback is kept on the instance, not in the bundle. A recreated dialog has no
        // callback and simply closes when a button is tapped.
        dialog.callback = callback;
        dialog.setArguments(bundle);
        dialog.showFragment(cont, dialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.confirm_dialog;
    }

    @Override
    protected void initViews(View root) {
        // Sets the translucent window background, then caches the four views and routes both
        // button taps to this fragment's onClick.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        titleView = getTextView(R.id.confirm_title);
        contentView = getTextView(R.id.confirm_context);
        leftButton = getButton(R.id.confirm_left_btn);
        rightButton = getButton(R.id.confirm_right_btn);
        leftButton .setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setText(getArguments().getString("title"));
        contentView.setText(getArguments().getString("context"));
        leftButton.setText(getArguments().getString("leftbtn"));
        rightButton.setText(getArguments().getString("rightbtn"));
    }

    private ConfirmCallback callback;
    @Override
    public void onClick(View v) {
        if (callback == null) {
            dismissDialog();
            return;
        }
        // A true result from onLeftClick or onRightClick closes the dialog. A false result keeps
        // it open, for example when the caller wants to reject the choice and let the user pick
        // again.
        switch (v.getId()){
            case R.id.confirm_left_btn:
                if(callback.onLeftClick()){
                    dismissDialog();
                }
                break;
            case R.id.confirm_right_btn:
                if(callback.onRightClick()){
                    dismissDialog();
                }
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

    /**
     * Each method runs on its button's tap and returns whether the dialog should close.
     */
    public interface ConfirmCallback{
        boolean onLeftClick();
        boolean onRightClick();
    }
}
