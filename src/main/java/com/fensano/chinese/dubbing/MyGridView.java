/*
 * GridView that paints a background band under each row before its children draw. dispatchDraw
 * takes the first child's height and top and repeats a 20-pixel strip of bookshelf_bg at each
 * row's bottom edge until it passes the view's height. Because the strips are drawn before
 * super.dispatchDraw, the cells appear on top of them.
 */
package com.fensano.chinese.dubbing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.fensano.chinese.R;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both objects are built once per view and reused on every draw.
     */
    Drawable tileDrawable = getResources().getDrawable(R.drawable.bookshelf_bg);
    Rect tileBounds = new Rect();

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no children, no row height is known, so no strips are drawn.
        if (this.getChildCount() > 0) {
            View firstChild = getChildAt(0);
            if (firstChild != null) {
                // 控件的高
                int h = getHeight();
                // 单个子元素的高
                int itemHeight = firstChild.getHeight();
                // 子元素Y值的起始值
                int scrollY = firstChild.getTop();
                tileBounds.left = 0;
                tileBounds.right = getWidth();
                // 循环绘制背景格子，y递增值为单个子元素的高
                while (scrollY <= h) {
                    // The strip covers the last 20 pixels of each row. For a first child with top
                    // 10 and height 100, the strips span 90 to 110, then 190 to 210, and so on.
                    tileBounds.top = scrollY + itemHeight - 20;
                    tileBounds.bottom = scrollY + itemHeight;
                    tileDrawable.setBounds(tileBounds);
                    tileDrawable.draw(canvas);
                    scrollY += itemHeight;
                }
            }
        }
        // Drawn after the strips so the cells cover them.
        super.dispatchDraw(canvas);
    }
}
