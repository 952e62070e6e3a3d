/*
 * Checkable frame for a listening-exercise option that adds custom drawable states for selected,
 * right and wrong, and passes its checked state on to any Checkable children. Once readonly is
 * set, both toggle and setChecked ignore changes. Right and wrong are never cleared once set, and
 * they win over checked when the drawable state is built.
 */
package com.fensano.chinese.book.listenExercise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.fensano.chinese.R;

/**
 * 听力选项
 */
public class ExerciseOptionView extends FrameLayout implements Checkable {
    private static final int[] STATE_SELECTED = {R.attr.state_select};
    private static final int[] STATE_RIGHT = {R.attr.state_right};
    private static final int[] STATE_WRONG = {R.attr.state_wrong};

    private boolean readonly = false;
    private boolean checked = false;
    private boolean right = false;
    private boolean wrong = false;

    public ExerciseOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }


    @Override
    public void setChecked(boolean checked) {
        // Readonly also blocks setChecked calls from code, so a stored choice must be applied
        // before setReadonly(true), as the judge fragment's adapter does.
        if (readonly) return;
        // Children and the drawable state are updated only when the value actually changes.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child instanceof Checkable) {
                    ((Checkable) child).setChecked(checked);
                }
            }
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved because at most one custom state is merged below; the
        // branches are exclusive.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        // Priority is right, then wrong, then checked, so a marked answer shows its result colour
        // even while checked.
        if (right) {
            mergeDrawableStates(drawableState, STATE_RIGHT);
        } else if (wrong) {
            mergeDrawableStates(drawableState, STATE_WRONG);
        } else if (checked) {
            mergeDrawableStates(drawableState, STATE_SELECTED);
        }
        return drawableState;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    /**
     * There is no setter that clears right or wrong; a view stays marked for its lifetime.
     */
    public void setIsRight() {
        right = true;
        refreshDrawableState();
    }


    public void setIsWrong() {
        wrong = true;
        refreshDrawableState();
    }
}
