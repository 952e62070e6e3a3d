/*
 * Draws a translucent overlay that, once it has a target rectangle, outlines the rectangle with a
 * white dashed border. It also places a slide icon in the upper band of the rectangle and one line
 * of hint text under the icon. setRectLocation stores the rectangle and calls invalidate so that
 * onDraw repaints. Until then only the dim background shows. The icon is scaled down to fit the
 * band left above the text, keeping its aspect ratio.
 */
package com.fensano.chinese.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.CommonUtils;

public class TipsView extends FrameLayout {

    /**
     * Four ints read as left, top, right and bottom in this view's coordinates.
     */
    private int[] rectLocation;

    private final Context context;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // The dim fill covers the whole view, and the outline and icon are drawn over it.
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorTranslucent_black));
    }

    public void setRectLocation(int[] location) {
        this.rectLocation = location;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rectLocation != null) {
            // For {100, 200, 500, 540}, width is 400 and height is 340.
            int width = rectLocation[2] - rectLocation[0];
            int height = rectLocation[3] - rectLocation[1];
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.STROKE);
            p.setColor(Color.WHITE);
            p.setStrokeWidth(2);
            // Gives 10px dashes with 10px gaps.
            p.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
            canvas.drawRect(rectLocation[0], rectLocation[1], rectLocation[2], rectLocation[3], p);

            Paint bitmapP = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_tips_slide);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // The 20dp value serves both as the text size and as the gap from the icon's bottom to
            // the text baseline.
            int paddingBottom = CommonUtils.dpToPx(context, 20);
            String tipsText = "左右滑动选择课本";
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setFilterBitmap(true);
            textPaint.setColor(Color.WHITE);
            Typeface font = Typeface.create("宋体", Typeface.BOLD);
            textPaint.setTypeface(font);
            textPaint.setTextSize(paddingBottom);
            Rect rect = new Rect();
            textPaint.getTextBounds(tipsText, 0, tipsText.length(), rect);
            int textWidth = rect.width();
            int textHeight = rect.height();

            int textX = 0;
            // Text wider than the rectangle starts at its left edge rather than at a negative
            // offset.
            if (width > textWidth)
                textX = (width - textWidth) / 2;
            // The icon's band is what remains after the text and the gap. A height of 380 with
            // 20px text and a 20px gap leaves 340.
            int iconBandHeight = height - textHeight - paddingBottom;
            // Shrinks the icon by the larger ratio. For an 800x300 icon in a 400-wide
            // band of height 340, the ratios are 800/400=2 and 300/340=0.88, so the icon becomes
            // 400x150.
            if (width <= 0 || iconBandHeight <= 0) {
                // With no room, the destination rectangle has zero size and the icon draws
                // nothing.
                bitmapWidth = 0;
                bitmapHeight = 0;
            } else if (bitmapWidth > width || bitmapHeight > iconBandHeight) {
                float max;
                if ((float) bitmapWidth / width > (float) bitmapHeight / iconBandHeight)
                    max = (float) bitmapWidth / width;
                else
                    max = (float) bitmapHeight / iconBandHeight;
                // Dividing both sides by the same ratio keeps the icon's proportions.
                bitmapWidth = (int) (bitmapWidth / max);
                bitmapHeight = (int) (bitmapHeight / max);
            }
            // Centres the icon horizontally. A 400-wide icon in a 400-wide rectangle starts at the
            // rectangle's left edge.
            int left = rectLocation[0] + (width - bitmapWidth) / 2;
            // Centres the icon vertically within the band, not within the whole rectangle.
            int top = rectLocation[1] + (iconBandHeight - bitmapHeight) / 2;
            int right = left + bitmapWidth;
            int bottom = top + bitmapHeight;
            Rect dst = new Rect(left, top, right, bottom);
            // A null source rectangle draws the whole bitmap scaled into dst.
            canvas.drawBitmap(bitmap, null, dst, bitmapP);
            // The text is centred within the rectangle, textX from its left edge. The baseline
            // sits paddingBottom below the icon.
            canvas.drawText(tipsText, rectLocation[0] + textX, bottom + paddingBottom, textPaint);
        }
    }
}
