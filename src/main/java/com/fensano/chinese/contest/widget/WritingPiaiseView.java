/*
 * Draws a like toggle as two centered children of a FrameLayout: an icon, and a red "+1" label
 * hidden underneath it. updateChecked records the new state, then swaps the icon to its checked or
 * unchecked image. When checking with animation on, it also shows the label and runs a 1000 ms
 * scale on the icon and a 1000 ms fade-out-up on the label. Unchecking hides the label again.
 * setChecked performs the same update without animation, for restoring state.
 */
package com.fensano.chinese.contest.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.animation.Animate;
import com.fensano.chinese.framework.animation.FadeOutUpAnimation;
import com.fensano.chinese.framework.animation.ScaleAnimation;

/**
 * 点赞控件
 */
public class WritingPiaiseView extends FrameLayout {

    /**
     * Protected so subclasses can restyle or replace the children created in initViews.
     */
    protected ImageView imageView;
    protected TextView countView;

    /**
     * Held separately from the icon, so isChecked reflects the last update and not what is drawn.
     */
    protected boolean checked = false;

    public WritingPiaiseView(Context context) {
        super(context);
        initViews();
    }

    public WritingPiaiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    protected void initViews() {
        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.dianzan_un);
        // One params object, centered, is shared by both children, so the label sits on top of the
        // icon.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        addView(imageView, params);

        countView = new TextView(getContext());
        countView.setTextSize(20);
        // Fake bold thickens the glyphs through the paint instead of choosing a bold typeface.
        countView.getPaint().setFakeBoldText(true);
        countView.setText("+1");
        countView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        countView.setGravity(Gravity.CENTER);
        addView(countView, params);

        // The label stays hidden until an animated check makes it visible.
        countView.setVisibility(GONE);
    }

    public void setChecked(boolean checked) {
        // Used to restore state, for example when a list row is bound, without replaying the
        // animation.
        updateChecked(checked, false);
    }

    /**
     * 更新点赞状态
     *
     * @param showAnim 是否显示动画
     */
    public void updateChecked(boolean checked, boolean showAnim) {
        // The field is set before the branch, so isChecked already returns the new value inside
        // it.
        this.checked = checked;
        if (isChecked()) {
            imageView.setImageResource(R.drawable.dianzan_ed);
            if (showAnim) {
                // The label must be visible before the fade-up starts, or its animation would not
                // be seen.
                countView.setVisibility(VISIBLE);
                Animate.animate(new ScaleAnimation()).setDuration(1000).setupAnimations(imageView);
                Animate.animate(new FadeOutUpAnimation()).setDuration(1000).setupAnimations(countView);
            }
        } else {
            // Hiding the label here clears any "+1" left over from an earlier animated check.
            countView.setVisibility(GONE);
            imageView.setImageResource(R.drawable.dianzan_un);
        }
    }

    public boolean isChecked() {
        return checked;
    }
}
