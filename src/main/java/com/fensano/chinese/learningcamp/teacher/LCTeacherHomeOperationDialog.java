/*
 * Bottom-sheet dialog that offers to add a course or a lesson and shows how many of each the
 * teacher already has. Callers use show, which builds the fragment through newInstance. There the
 * counts go into the arguments bundle, while the listener is set directly on the instance.
 * initViews reads the counts back and labels each count with the number, or with a "none" text
 * when it is zero. Course and lesson clicks pass those counts to the listener, and cancel
 * dismisses the dialog.
 */
package com.fensano.chinese.learningcamp.teacher;

import android.app.Activity;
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

public class LCTeacherHomeOperationDialog extends BaseDialogFragment {

    private int courseCount;
    private int lessonCount;
    /**
     * Set only through setListener, not kept in the arguments, so onClick checks it for null
     * before every call.
     */
    private OperationListener listener;

    public interface OperationListener {
        void onCourseClick(int courseCount);

        void onLessonClick(int lessonCount);
    }

    public static LCTeacherHomeOperationDialog newInstance(int courseCount, int lessonCount, OperationListener listener) {
        LCTeacherHomeOperationDialog dialog = new LCTeacherHomeOperationDialog();
        dialog.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("courseCount", courseCount);
        bundle.putInt("lessonCount", lessonCount);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static LCTeacherHomeOperationDialog show(Activity activity, int courseCount, int lessonCount, OperationListener listener) {
        // A null activity yields no dialog and show returns null, so callers must allow for a null
        // result.
        LCTeacherHomeOperationDialog dialog = activity == null ? null : newInstance(courseCount, lessonCount, listener);
        if (dialog != null) {
            dialog.showFragment(activity, dialog);
        }
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_lc_teacher_home_operation;
    }

    @Override
    protected void initViews(View view) {
        // Missing keys default to 0, which shows the "none" text. For example, counts 2 and 0
        // label the course count "2" and the lesson count with the none string.
        courseCount = getArguments().getInt("courseCount", 0);
        lessonCount = getArguments().getInt("lessonCount", 0);
        ((TextView) findCachedView(R.id.textCourseCount)).setText(courseCount > 0 ? courseCount + "" : getString(R.string.lcTeacherHomeOperationButtonNone));
        ((TextView) findCachedView(R.id.textLessonCount)).setText(lessonCount > 0 ? lessonCount + "" : getString(R.string.lcTeacherHomeOperationButtonNone));
        findCachedView(R.id.buttonCourse).setOnClickListener(this);
        findCachedView(R.id.buttonLesson).setOnClickListener(this);
        findCachedView(R.id.buttonCancle).setOnClickListener(this);
    }

    public boolean useCustomWindow() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The BottomDialog style, together with the gravity and width set in setDialogWidth, gives
        // a full-width sheet at the bottom. Because isCancelable returns true, a touch outside
        // cancels it.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.setCanceledOnTouchOutside(isCancelable());
        return dialog;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    public void setDialogWidth() {
        // Needs the dialog from onCreateDialog to exist already; the attributes are rewritten only
        // when the window returns them.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    protected void onVisible() {}

    @Override
    protected void onInvisible() {}

    @Override
    protected void loadData() {}

    @Override
    protected void onDestroyCleanup() {}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Course and lesson clicks report the counts read in initViews, and this method
            // dismisses the dialog only for cancel.
            case R.id.buttonCourse:
                if (listener != null) {
                    listener.onCourseClick(courseCount);
                }
                break;
            case R.id.buttonLesson:
                if (listener != null) {
                    listener.onLessonClick(lessonCount);
                }
                break;
            case R.id.buttonCancle:
                dismissDialog();
                break;
        }
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }
}
