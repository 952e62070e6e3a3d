/*
 * Draws rounded, translucent rectangles over matched text while active. showRects stores the dp
 * rectangles, sets the active flag and posts a task created for this view. onDraw converts each
 * rectangle to pixels and fills it, and hideMask clears the flag so later draws paint nothing.
 */
package com.fensano.chinese.dictionary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.dictionary.model.DictionaryQueryRectItem;
import com.fensano.chinese.framework.utils.ScreenUtils;

import java.util.List;

public class DictionaryMaskView extends View {
    private Paint paint;
    private RectF rect;
    private List<DictionaryQueryRectItem> rects;
    private int color;
    private int cornerRadius;
    private boolean active;
    private Handler handler;

    public DictionaryMaskView(Context context) {
        super(context);
        active = false;
        initPaint(context);
    }

    public DictionaryMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        active = false;
        initPaint(context);
    }

    public DictionaryMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        active = false;
        initPaint(context);
    }

    /**
     * Colour, corner radius and alpha come from resources. The alpha dimension is read as a float
     * and truncated to an int for Paint.setAlpha, which takes values from 0 to 255.
     */
    private void initPaint(Context context){
        color = ContextCompat.getColor(context, R.color.dictionary_mask);
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.dictionary_mask_view_rect_radius);
        paint = new Paint();
        paint.setColor(color);
        TypedValue alphaVal = new TypedValue();
        context.getResources().getValue(R.dimen.dictionary_mask_view_rect_alpha, alphaVal, true);
        paint.setAlpha(Float.valueOf(alphaVal.getFloat()).intValue());
        paint.setStyle(Paint.Style.FILL);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        handler = new Handler();
    }

    /**
     * A null or empty list is ignored, which leaves the previous rectangles and the active flag
     * unchanged.
     */
    public void showRects(List<DictionaryQueryRectItem> rects){
        if(rects != null && rects.size() > 0){
            this.rects = rects;
            active = true;
            handler.post(MaskViewInvalidateTask.create(this));
        }
    }

    /**
     * Only clears the flag. rects still holds the last list, and drawing resumes only after
     * another showRects call.
     */
    public void hideMask(){
        active = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // rects is non-null whenever active is true, because showRects is the only place that sets
        // active to true, and it stores rects first.
        if(isShowing()){
            for(int i = 0; i < rects.size(); i++){
                DictionaryQueryRectItem nextRect = rects.get(i);
                rect.left = ScreenUtils.dpToPx(getContext(), nextRect.getX());
                rect.top = ScreenUtils.dpToPx(getContext(), nextRect.getY());
                rect.right = ScreenUtils.dpToPx(getContext(), nextRect.getX() + nextRect.getWidth());
                rect.bottom = ScreenUtils.dpToPx(getContext(), nextRect.getY() + nextRect.getHeight());

                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
            }
        }
    }

    public boolean isShowing(){
        return active;
    }
}
