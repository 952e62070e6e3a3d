/*
 * A praise toggle built in code as a FrameLayout. It stacks a centered icon with a "+1" label that
 * starts hidden. updateChecked sets the flag, swaps the icon between the checked and unchecked
 * drawables, and, when checking with showAnim true, shows the label. It then hands the icon to
 * Animate with ScaleAnimation and the label with FadeOutUpAnimation, each for 1000 ms. setChecked
 * is the same path without animation.
 */
package com.fensano.chinese.framework.widget;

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

public class PraiseView extends FrameLayout {
    protected ImageView icon;
    protected TextView text;
    /**
     * The only state. The icon image and label visibility are set from it in updateChecked.
     */
    protected boolean checked = false;

    public PraiseView(Context context) {
        super(context);
        init();
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.icon_praise_new);
        // One centered WRAP_CONTENT params object is shared by both children. The label is added
        // second, so it draws on top of the icon.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(icon, params);

        text = new TextView(getContext());
        // TextView.setTextSize(float) takes sp, so this is 20 sp.
        text.setTextSize(20);
        text.getPaint().setFakeBoldText(true);
        text.setText("+1");
        text.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        text.setGravity(Gravity.CENTER);
        addView(text, params);
        text.setVisibility(GONE);
    }

    public void setChecked(boolean checked) {
        updateChecked(checked, false);
    }

    public void updateChecked(boolean checked, boolean showAnim) {
        // The animation replays on every call with checked and showAnim both true, even if the
        // view was already checked.
        this.checked = checked;
        if (isChecked()) {
            icon.setImageResource(R.drawable.icon_praise_checked_new);
            if (showAnim) {
                text.setVisibility(VISIBLE);
                Animate.animate(new ScaleAnimation()).setDuration(1000L).setupAnimations(icon);
                Animate.animate(new FadeOutUpAnimation()).setDuration(1000L).setupAnimations(text);
            }
        } else {
            // Unchecking never animates, and showAnim is ignored on this path.
            text.setVisibility(GONE);
            icon.setImageResource(R.drawable.icon_praise_new);
        }
    }

    public boolean isChecked() {
        return checked;
    }
}
