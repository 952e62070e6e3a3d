package com.fensano.chinese.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-window guide overlay: a translucent background with a hole (circle or rounded rectangle)
 * around a target view, and a custom view placed beside the target. Tapping the overlay reports
 * to the listeners and, unless they hid it already, dismisses it.
 */
public class GuideView extends FrameLayout {

    /**
     * Where the custom view goes relative to the target; the offset is added afterwards.
     */
    public enum Direction {
        RIGHT, RIGHT_BOTTOM, LEFT_BOTTOM, SQUARE_BOTTOM
    }

    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    /**
     * onGuideClicked: the overlay was tapped; onDismiss: the guide was dismissed.
     */
    public interface GuideViewListener {
        default void onGuideClicked() {
        }

        default void onDismiss() {
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private View targetView;
    private View customView;
    private Direction direction = Direction.SQUARE_BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    private int offsetX;
    private int offsetY;
    private int radius;
    private int bgColor = 0xCC000000;
    private GuideViewListener guideViewListener;
    private OnDismissListener onDismissListener;
    private final Paint clearPaint;
    private final int[] targetLocation = new int[2];
    private final int[] selfLocation = new int[2];

    private GuideView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideViewListener != null) {
                    guideViewListener.onGuideClicked();
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
                if (getParent() != null) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Adds the overlay to the activity window. False when there is no laid-out target or no
     * activity window to show it in.
     */
    public boolean show() {
        if (targetView == null || targetView.getWidth() == 0 || !(getContext() instanceof Activity)) {
            return false;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        if (getParent() == null) {
            decorView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        placeCustomView();
        return true;
    }

    /**
     * Removes the overlay without telling the listeners.
     */
    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Removes the overlay and reports onDismiss to the GuideViewListener.
     */
    public void dismiss() {
        hide();
        if (guideViewListener != null) {
            guideViewListener.onDismiss();
        }
    }

    private void placeCustomView() {
        if (customView == null) {
            return;
        }
        if (customView.getParent() != this) {
            if (customView.getParent() != null) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            addView(customView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        customView.measure(0, 0);
        targetView.getLocationInWindow(targetLocation);
        int left = targetLocation[0];
        int top = targetLocation[1];
        int right = left + targetView.getWidth();
        int bottom = top + targetView.getHeight();
        int x;
        int y;
        switch (direction) {
            case RIGHT:
                x = right;
                y = top;
                break;
            case RIGHT_BOTTOM:
                x = right;
                y = bottom;
                break;
            case LEFT_BOTTOM:
                x = left - customView.getMeasuredWidth();
                y = bottom;
                break;
            case SQUARE_BOTTOM:
            default:
                x = left;
                y = bottom;
                break;
        }
        LayoutParams lp = (LayoutParams) customView.getLayoutParams();
        lp.leftMargin = x + offsetX;
        lp.topMargin = y + offsetY;
        customView.setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(bgColor);
        if (targetView == null) {
            return;
        }
        targetView.getLocationInWindow(targetLocation);
        getLocationInWindow(selfLocation);
        float left = targetLocation[0] - selfLocation[0];
        float top = targetLocation[1] - selfLocation[1];
        float width = targetView.getWidth();
        float height = targetView.getHeight();
        if (shape == MyShape.CIRCULAR) {
            float r = radius > 0 ? radius : Math.max(width, height) / 2;
            canvas.drawCircle(left + width / 2, top + height / 2, r, clearPaint);
        } else {
            canvas.drawRoundRect(new RectF(left, top, left + width, top + height), radius, radius, clearPaint);
        }
    }

    /**
     * Builds a GuideView.
     */
    public static class GuideViewBuilder {
        private final GuideView guideView;

        private GuideViewBuilder(Context context) {
            guideView = new GuideView(context);
        }

        public static GuideViewBuilder newInstance(Context context) {
            return new GuideViewBuilder(context);
        }

        public GuideViewBuilder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public GuideViewBuilder setCustomView(View view) {
            guideView.customView = view;
            return this;
        }

        public GuideViewBuilder setDirection(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public GuideViewBuilder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public GuideViewBuilder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        public GuideViewBuilder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public GuideViewBuilder setBackgroundColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public GuideViewBuilder setOnGuideClickListener(GuideViewListener listener) {
            guideView.guideViewListener = listener;
            return this;
        }

        public GuideViewBuilder setOnClickListener(OnDismissListener listener) {
            guideView.onDismissListener = listener;
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
