/*
 * Leaves a strip of dividerHeight pixels under each row and paints a divider into it. The divider
 * comes from the theme's listDivider drawable, from a given drawable or from a solid-colour Paint.
 * The two-argument constructor loads the theme drawable and the drawable constructor replaces it.
 * The colour constructors add a Paint while the theme drawable stays set, so both may draw.
 * getItemOffsets reserves the space, and onDraw chooses drawVertical or drawHorizontal from
 * orientation.
 */
package com.fensano.chinese.framework.widget.rview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Only one attribute is read, so index 0 of the TypedArray is android.R.attr.listDivider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private Drawable divider;
    private int orientation;
    /**
     * In pixels. It is both the space getItemOffsets reserves and the thickness of the drawn
     * divider.
     */
    private int dividerHeight = 1;
    private int dividerPadding = 0;
    private Paint paint;
    private boolean dashed = false;

    public DividerItemDecoration(Context context, int orientation) {
        // Only 0 and 1 are accepted. 1 draws a line at each child's right edge; 0 draws a line
        // under each child.
        if (orientation != 1 && orientation != 0) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        // The TypedArray must be recycled after reading; the drawable taken from it stays usable.
        typedArray.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, int drawableId, int padding, int dividerHeight) {
        this(context, orientation);
        divider = android.support.v4.content.ContextCompat.getDrawable(context, drawableId);
        // A height of 0 falls back to the drawable's own height, so a drawable 2 pixels high gives
        // a 2-pixel divider.
        if (dividerHeight != 0) {
            this.dividerHeight = dividerHeight;
        } else {
            this.dividerHeight = divider.getIntrinsicHeight();
        }
        dividerPadding = padding;
    }

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int color) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int color, double padding) {
        this(context, orientation);
        this.dividerHeight = dividerHeight;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
        // The double padding is truncated, so 8.7 becomes 8.
        this.dividerPadding = (int) padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Inside MRecyclerView only data rows get the full gap; header, footer and other extra
        // rows get 1 pixel. Any other RecyclerView gives every child the full gap, always at the
        // bottom.
        if (parent instanceof MRecyclerView) {
            if (((MRecyclerView) parent).isRealItemPosition(parent.getChildAdapterPosition(view))) {
                outRect.set(0, 0, 0, dividerHeight);
            } else {
                outRect.set(0, 0, 0, 1);
            }
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 1：在每个子项右侧绘制竖向分割线，其他：在底部绘制横向分割线
        if (orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // Lines span the list's width less its padding and dividerPadding on each side. With a
        // width of 1080, no padding and a dividerPadding of 16, the line runs from 16 to 1064.
        int left = parent.getPaddingLeft() + dividerPadding;
        int right = parent.getMeasuredWidth() - parent.getPaddingRight() - dividerPadding;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, inside the strip that getItemOffsets
            // reserved.
            final int top = child.getBottom() + lp.bottomMargin;
            final int bottom = top + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                if (dashed) {
                    Path path = new Path();
                    path.moveTo(left, top);
                    path.lineTo(left, right);
                    c.drawPath(path, paint);
                } else {
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Same as drawVertical with the axes swapped: top and bottom are fixed, and left comes
        // from each child's right edge plus its margin.
        int top = parent.getPaddingTop() + dividerPadding;
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - dividerPadding;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + lp.rightMargin;
            final int right = left + dividerHeight;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
