/*
 * A one-button alert built on BaseDialogFragment. The static show packs the title, text and button
 * label into the arguments bundle, keeps the callback on the instance and displays the dialog
 * through showFragment. initViews reads the bundle back into the layout. A button tap closes the
 * dialog unless a callback's canDismiss returns false.
 */
package com.fensano.chinese.message;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

public class AlertDialog extends BaseDialogFragment {

    public static void show(Activity cont, String title, String txt, AlertCallback callback) {
        // The button label defaults to the btn_sure string resource.
        String btnStr = cont.getResources().getString(R.string.btn_sure);
        show(cont,title,txt,btnStr,callback);
    }
    public static void show(Activity cont, String title, String txt,String btn, AlertCallback callback) {
        AlertDialog dialog = new AlertDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("context",txt);
        bundle.putString("btnStr",btn);
        // The callback lives on the instance, not in the bundle. A recreated dialog has none and
        // closes on the first tap.
        dialog.callback = callback;
        dialog.setArguments(bundle);
        dialog.showFragment(cont, dialog);
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.alert_dialog;
    }

    private AlertCallback callback;
    @Override
    protected void initViews(View root) {
        // Gives the dialog window the translucent colour resource as its background.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.colorTranslucent);
        findCachedView(R.id.alert_btn).setOnClickListener(this);
        getTextView(R.id.alert_title).setText(getArguments().getString("title"));
        getTextView(R.id.alert_context).setText(getArguments().getString("context"));
        getButton(R.id.alert_btn).setText(getArguments().getString("btnStr"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.alert_btn:
                // With no callback the tap always dismisses. With a callback, a false result from
                // canDismiss keeps the dialog open.
                if(callback != null ){
                    if(callback.canDismiss()){
                        dismissDialog();
                    }
                }else {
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
     * Asked on each button tap; true lets the dialog close.
     */
    public interface AlertCallback{
        boolean canDismiss();
    }
}
