/*
 * A custom View that draws a rounded background, a rounded progress bar filling from the left in
 * proportion to progress / max, and optional centered text. Values come from styled attributes at
 * construction and can later be changed through setters. Only setProgress triggers a redraw, and
 * it ignores values above max. A new Paint is created on every onDraw.
 */
package com.fensano.chinese.framework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fensano.chinese.R;

@SuppressLint("DrawAllocation")
public class ProgressButton extends View {
    private int backgroundColor;
    private int foregroundColor;
    private int progress = 0;
    private String text;
    private int textColor = Color.WHITE;
    /**
     * The divisor for the progress width. initAttrs sets it from the attribute, falling back to
     * 100.
     */
    private int max = 100;
    private Paint paint;
    private Paint.FontMetrics fontMetrics;
    /**
     * Both constructors call initAttrs, which replaces this with its own fallback of 20.
     */
    private float textSize = 10;

    // 圆角设定
    private int cornerRadius = 5;
    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    // 获取传入的值
    private void initAttrs(Context context, AttributeSet attrs) {
        // 在 values 文件夹下填上
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);
        /**
         * 获取在 ProgressButton 上设置的自定义属性,TypedArray a。background-背景色;foreground-进度的颜色;
         * textColor-字体的颜色;max-要显示的最大值;progress-初始的进度;text-按钮上的字体;
         * textSize-字体大小;cornerRadius-圆角的半径。
         */
        backgroundColor = a.getInteger(R.styleable.ProgressButton_progressBackground, Color.parseColor("#C6C6C6"));
        foregroundColor = a.getInteger(R.styleable.ProgressButton_progressForeground, Color.rgb(20, 131, 214));
        textColor = a.getInteger(R.styleable.ProgressButton_progressTextColor, Color.WHITE);
        max = a.getInteger(R.styleable.ProgressButton_progressMax, 100);
        progress = a.getInteger(R.styleable.ProgressButton_progressValue, 0);
        text = a.getString(R.styleable.ProgressButton_progressText);
        // Read as a plain integer and later passed to Paint.setTextSize, so the size is in pixels,
        // not sp.
        textSize = a.getInteger(R.styleable.ProgressButton_progressTextSize, 20);
        // Used directly as the corner radius in pixels when drawing.
        cornerRadius = a.getInteger(R.styleable.ProgressButton_progressCornerRadius, 5);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        // 消除锯齿。设置抗锯齿标志，这将使绘图操作间接使用抗锯齿。
        paint.setAntiAlias(true);
        // 5个像素宽
        paint.setStrokeWidth(5);
        // 获取View的最大尺寸
        RectF rectRound = new RectF(0, 0, getWidth(), getHeight());
        // 背景色
        paint.setColor(backgroundColor);
        // 矩形+兵权弧度,即圆角矩形
        canvas.drawRoundRect(rectRound, cornerRadius, cornerRadius, paint);

        // 以下为进度部分
        paint.setColor(foregroundColor);
        // progress is compared with the radius value itself. Example: radius 5, progress 3, max
        // 100, 200 x 40 view gives the rect (0, 2, 6, 38) with radius 3. The bar grows to full
        // height as progress reaches 5.
        if (progress <= cornerRadius) {
            RectF progressRect = new RectF(0, cornerRadius - progress, getWidth() * progress
                    / (max), getHeight() - cornerRadius + progress);
            // 进度小于圆角半径时，以进度值作为圆角
            canvas.drawRoundRect(progressRect, progress, progress, paint);
        } else {
            // Example: progress 50 of 100 on a 200 px wide view fills 0 to 100 at full height with
            // the configured radius. The integer product is divided by max.
            RectF progressRect = new RectF(0, 0, getWidth() * progress / (max), getHeight());
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
        }

        // A null or empty text draws nothing, leaving only the two bars.
        if (!"".equals(text) && text != null) {
            paint.setTextSize(textSize);
            // 获取字体从基准线到最顶部的距离
            fontMetrics = paint.getFontMetrics();
            paint.setColor(textColor);
            // Centers the text horizontally using its measured width.
            float x = (getMeasuredWidth() - paint.measureText(text)) / 2;
            // The text box runs from ascent (negative) to descent. Placing the baseline here puts
            // the middle of that box at half the height. Example: height 40, ascent -18, descent 4
            // gives 20 - 4 + 11 = 27.
            float y = getHeight() / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
            canvas.drawText(text, x, y, paint);
        }
    }

    /**
     * This and the setters below only store the value. Nothing is redrawn until setProgress or
     * another invalidation. setMax does not re-check the current progress.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setForeground(int color) {
        this.foregroundColor = color;
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setProgress(int progress) {
        // Values above max are dropped without a redraw. Values at or below max are stored and
        // drawn.
        if (progress <= max) {
            this.progress = progress;
            // 这个函数在任意线程调用, 不必再UI线程中，刷新时调用。
            postInvalidate();
        }
    }
    public int getMax() {
        return max;
    }
    public int getProgress() {
        return progress;
    }
}
