/*
 * Dialog fragment for the section unlock layout. show() creates an instance and hands it to
 * showFragment, and onCreateDialog gives it a plain Dialog in the loadingDialog style. Its
 * lifecycle hooks do nothing, its window animations are 0, and it is always cancelable.
 */
package com.fensano.chinese.main.study;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;

public class StudySectionUnlockDialog extends BaseDialogFragment {
    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_study_section_unlock;
    }

    @Override
    protected void initViews(View v) {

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
     * Each call creates a new instance, and nothing is passed to it.
     */
    public static void show(Activity act) {
        StudySectionUnlockDialog dialog = new StudySectionUnlockDialog();
        dialog.showFragment(act, dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.loadingDialog);
    }

    @Override
    public int getWindowAnimations() {
        return 0;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
