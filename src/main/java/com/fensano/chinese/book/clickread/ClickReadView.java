/*
 * Draws a book page bitmap stretched over the whole view and overlays click-read regions, which
 * are given in image coordinates and scaled to view pixels by the sizes passed to setRealSize.
 * selectTrack moves a rounded highlight to a region by animating the setRect* setters. At the same
 * time a TypingThread reveals the region's text. When the animation ends, layoutText builds a
 * preview box for that text, and an enclosing grandparent ScrollView is scrolled to show the
 * region. Single taps are turned back into image coordinates and passed to the OnTapListener.
 */
package com.fensano.chinese.book.clickread;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Shows a book page image with its click-read regions and highlights
 * the selected region.
 */
public class ClickReadView extends View implements GestureDetector.OnGestureListener {
    /**
     * Receives the tap position in image coordinates, that is, view pixels divided by the current
     * width and height scale.
     */
    public interface OnTapListener {
        void onTap(float x, float y);
    }

    /**
     * Regions in image coordinates; onDraw draws nothing over the bitmap unless this list is
     * non-null and non-empty.
     */
    private ArrayList<ClickRead.WordItem> tracks;
    /**
     * Preview box in view pixels, written by layoutText and drawn behind textLayout.
     */
    private RectF textBounds = new RectF();
    private boolean selectionActive;
    private String currentText;
    /**
     * Part of currentText revealed so far; TypingThread grows it and it becomes the full text when
     * the animation ends or a track is reselected.
     */
    private String displayText;
    private Paint bitmapPaint;
    private Paint strokePaint;
    private RectF tempRect;
    private Paint fillPaint;
    /**
     * Index of the last selected track; selecting a track with the same index skips the animation
     * and typing and shows the full text at once.
     */
    private int currentId = 0;
    /**
     * Visible viewport height used by selectTrack to decide whether the region is on screen.
     */
    private int screenHeight = 0;
    private ScrollView scrollView;
    private boolean showAllRects;
    private boolean showLabels;

    private boolean showTextPreview;
    private OnTapListener touchListener;
    private TypingThread typingThread;
    private RectF imageRect;
    private Bitmap bitmap;
    private int type;
    private AnimatorSet animatorSet;
    /**
     * Highlight rectangle in view pixels, driven by the four setRect* setters; each animation
     * starts from its current edges.
     */
    private RectF selectionRect;
    /**
     * Hold the image width and height from setRealSize and serve as divisors in getWidthScale and
     * getHeightScale; with the default 1, image units equal view pixels.
     */
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float cornerRadius;
    private float strokeWidth;
    private GestureDetector gestureDetector;

    private int selectionColor;
    private int primaryColor;

    private StaticLayout textLayout;
    private final float density;

    public ClickReadView(Context context) {
        this(context, null);
    }

    public ClickReadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickReadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        density = context.getResources().getDisplayMetrics().density;
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        imageRect = new RectF();

        selectionColor = ContextCompat.getColor(context, R.color.click_read_color);
        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.click_read_rect_radius);
        strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.click_read_stroke_width);

        selectionRect = new RectF();
        tempRect = new RectF();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        gestureDetector = new GestureDetector(context, this);
        animatorSet = new AnimatorSet();
    }

    public void setScreenHeight(int height) {
        screenHeight = height;
    }

    public void setRealSize(float w, float h){
        scaleX = w;
        scaleY = h;
    }

    public void clearSelection() {
        selectionActive = false;
        showTextPreview = false;
        invalidate();
    }

    /**
     * Any running animation is cancelled first. For a new track the highlight is animated over 300
     * ms and the text is typed in, and the preview is laid out only at the end. A reselected track
     * shows its full text at once. In both cases the enclosing ScrollView is scrolled when the
     * region lies outside the viewport.
     */
    public void selectTrack(ClickRead.WordItem track, boolean showPreview) {
        currentText = track.text;
        displayText = "";
        selectionActive = true;
        showTextPreview = showPreview;

        // Cancelling first stops two animator sets from writing selectionRect at the same time.
        if(animatorSet.isStarted()){
            animatorSet.cancel();
        }

        if (currentId != track.index) {
            // Clearing the layout hides the old track's preview while the highlight moves, because
            // onDraw requires a non-null textLayout.
            textLayout = null;
            animatorSet = new AnimatorSet();
            // The track's edges are scaled to view pixels. The four property names resolve to
            // setRectLeft, setRectTop, setRectRight and setRectBottom by reflection.
            animatorSet.play(ObjectAnimator.ofFloat(this, "rectLeft", selectionRect.left, track.left * getWidthScale()))
                    .with(ObjectAnimator.ofFloat(this, "rectTop", selectionRect.top, track.top * getHeightScale()))
                    .with(ObjectAnimator.ofFloat(this, "rectRight", selectionRect.right, track.right * getWidthScale()))
                    .with(ObjectAnimator.ofFloat(this, "rectBottom", selectionRect.bottom, track.bottom * getHeightScale()));
            animatorSet.setDuration(300);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Typing is cut short so that displayText holds the whole text before the
                    // layout is built from it.
                    if(typingThread != null){
                        typingThread.stopTyping();
                    }
                    displayText = currentText;
                    layoutText(1);
                    // Widen the preview if it would reach below the visible area
                    if(textBounds.bottom > getHeight() - CommonUtils.getStatusBarHeight(getContext())){
                        layoutText(2);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }

        // An earlier thread is stopped before a new one starts; otherwise two threads would both
        // write displayText.
        if(typingThread != null){
            typingThread.stopTyping();
            typingThread = null;
        }

        if (currentId == track.index) {
            displayText = currentText;
        }else{
            typingThread = new TypingThread();
            typingThread.start();
        }


        currentId = track.index;


        if(scrollView == null && getParent() != null && getParent().getParent() != null && getParent().getParent() instanceof ScrollView)
            scrollView = (ScrollView) getParent().getParent();


        if (scrollView != null) {
            int y0 = scrollView.getScrollY();
            int y1 = y0 + screenHeight;
            int y2 = (int) (track.top * getHeightScale());
            int y3 = (int) (track.bottom * getHeightScale());
            // Example: scrollY 500 and screenHeight 1000 give a visible range of 500 to 1500. A
            // region spanning 1400 to 1600 ends past 1500, so the view scrolls to put 1400 at the
            // top.
            if (scrollView.getScrollY() > y2 || y3 > y1)
                scrollView.setScrollY(y2);
        }
    }
    public void setShowAllRects(boolean b) {
        showAllRects = b;
        invalidate();
    }

    public void setShowLabels(boolean b) {
        showLabels = b;
        invalidate();
    }

    public void setShowTextPreview(boolean b) {
        showTextPreview = b;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are painted in order: background, page, mask fills, outlines, labels, then the
        // selection and its preview on top.
        canvas.drawColor(Color.WHITE);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        }

        // Draw the tracks and the current selection
        if (tracks != null && tracks.size() > 0) {
            float w = getWidthScale();
            float h = getHeightScale();
            if (type == ClickRead.TYPE_MASK) {
                for (ClickRead.WordItem track : tracks) {
                    // In mask mode each region with valid charPositions is covered. The selected
                    // region is left uncovered while its preview is shown.
                    if (!showTextPreview || currentId != track.index)
                        drawTrackFill(track, canvas, w, h);
                }
            }

            if (showAllRects) {
                if (tracks != null) {
                    for (ClickRead.WordItem track : tracks) {

                        strokePaint.setColor(primaryColor);
                        strokePaint.setStyle(Paint.Style.STROKE);
                        // All outlines are drawn at alpha 100 so the page stays readable beneath
                        // them.
                        strokePaint.setAlpha(100);
                        tempRect.left = track.left * w;
                        tempRect.top = track.top * h;
                        tempRect.right = track.right * w;
                        tempRect.bottom = track.bottom * h;

                        canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, strokePaint);
                    }
                }
            }

            if (showLabels) {
                if (tracks != null) {
                    for (ClickRead.WordItem track : tracks) {
                        // Only tracks flagged isMask get the solid box with the fixed centred
                        // label.
                        if (track.isMask) {
                            fillPaint.setColor(primaryColor);
                            fillPaint.setAlpha(255);
                            tempRect.left = track.left * w;
                            tempRect.top = track.top * h;
                            tempRect.right = track.right * w;
                            tempRect.bottom = track.bottom * h;

                            canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, fillPaint);
                            fillPaint.setColor(Color.WHITE);
                            fillPaint.setTextSize(16 * density);
                            fillPaint.setTextAlign(Paint.Align.CENTER);
                            Paint.FontMetricsInt fontMetricsInt = fillPaint.getFontMetricsInt();
                            // Centres the text vertically. Example: a box from 100 to 140 with
                            // metrics top -30 and bottom 8 gives (240 - 8 + 30) / 2 = 131.
                            int baseline = (int) ((tempRect.bottom + tempRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2F);
                            canvas.drawText("点击背诵", tempRect.centerX(), baseline, fillPaint);
                        }
                    }
                }
            }

            if (selectionActive) {
                // The same paint draws a faint fill at alpha 30 and then an opaque outline in the
                // selection colour.
                strokePaint.setColor(selectionColor);
                strokePaint.setStyle(Paint.Style.FILL);
                strokePaint.setAlpha(30);

                canvas.drawRoundRect(selectionRect, cornerRadius,
                        cornerRadius, strokePaint);

                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setAlpha(255);
                canvas.drawRoundRect(selectionRect, cornerRadius,
                        cornerRadius, strokePaint);

                // textLayout exists only after layoutText has run in onAnimationEnd, so no preview
                // appears during the move.
                if (showTextPreview && !TextUtils.isEmpty(currentText) && textLayout != null) {
                    strokePaint.setColor(primaryColor);
                    strokePaint.setStyle(Paint.Style.FILL);
                    strokePaint.setAlpha(200);

                    canvas.drawRoundRect(textBounds, cornerRadius,
                            cornerRadius, strokePaint);

                    // StaticLayout draws from the canvas origin, so the canvas is shifted to the
                    // box's corner and then restored.
                    canvas.save();
                    canvas.translate(textBounds.left, textBounds.top);
                    textLayout.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Percent of the text revealed per 100 ms step.
     */
    int typingStep = 33;
    int typingProgress = 0;

    // Reveals currentText into displayText step by step, one step every 100 ms
    private class TypingThread extends Thread{
        private boolean stopped = false;

        @Override
        public void run() {
            // Example with 10 characters: progress 33, 66, 99 and 132 reveal 3, 6, 9 and then 10
            // characters (clamped), after which progress is at least 100 and the loop ends.
            typingProgress = 0;
            final String text = currentText;
            final int len = text.length();
            while (!stopped){
                try{
                    typingProgress += typingStep;
                    int count = (int) (len * (typingProgress / 100F));
                    if(count > len)
                        count = len;
                    displayText = text.substring(0, count);
                    sleep(100);
                }catch(InterruptedException ex){
                    // An interruption is only logged, and the loop goes on with the next step.
                    ex.printStackTrace();
                }
                if(stopped)
                    break;
                if(typingProgress < 100)
                    continue;
                stopped = true;
            }
        }

        public void stopTyping(){
            stopped = true;
        }
    }

    private void drawTrackFill(ClickRead.WordItem track, Canvas canvas, float w, float h) {
        // Nothing is drawn unless there are exactly four coordinates, all greater than zero: left,
        // top, right and bottom in image units.
        if (track.charPositions.length != 4 || !(track.charPositions[0] > 0) ||
                !(track.charPositions[1] > 0) || !(track.charPositions[2] > 0) || !(track.charPositions[3] > 0))
            return;
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setAlpha(255);
        tempRect.left = track.charPositions[0] * w;
        tempRect.top = track.charPositions[1] * h;
        tempRect.right = track.charPositions[2] * w;
        tempRect.bottom = track.charPositions[3] * h;

        canvas.drawRoundRect(tempRect, cornerRadius,
                cornerRadius, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The destination spans the whole view, so the bitmap is stretched to the view's size
        // whatever its aspect ratio.
        imageRect.left = 0;
        imageRect.top = 0;
        imageRect.right = w;
        imageRect.bottom = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture, so the detector keeps receiving events and can report
        // onSingleTapUp.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Reverses the drawing scale. Example: with a scale of 2, a tap at x 200 reaches the
        // listener as 100.
        float x = e.getX() / getWidthScale();
        float y = e.getY() / getHeightScale();
        if (touchListener != null) {
            touchListener.onTap(x, y);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Sets the same flag as setShowAllRects but does not invalidate, so the change shows at the
     * next redraw.
     */
    public void setShowAllReadClick(boolean b){
        showAllRects = b;
    }

    /**
     * ObjectAnimator finds these four setters through the property names in selectTrack, so
     * renaming them stops the animation. Each frame invalidates to redraw the highlight.
     */
    public void setRectBottom(float f){
        selectionRect.bottom = f;
        invalidate();
    }

    public void setRectLeft(float f){
        selectionRect.left = f;
        invalidate();
    }

    public void setRectRight(float f){
        selectionRect.right = f;
        invalidate();
    }

    public void setRectTop(float f){
        selectionRect.top = f;
        invalidate();
    }

    public void setType(int type){
        this.type = type;
    }

    /**
     * Example: a view 1080 pixels wide with an image width of 540 gives a scale of 2, so an edge
     * at 100 is drawn at 200.
     */
    private float getWidthScale(){
        return getWidth() / 1F / scaleX;
    }

    private float getHeightScale(){
        return getHeight() / 1F / scaleY;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Uses the track edges as raw bitmap pixels, truncated to int and not scaled.
     * Bitmap.createBitmap throws unless the rectangle lies inside the bitmap with positive width
     * and height.
     */
    public static Bitmap cropTrackBitmap(Bitmap bitmap, ClickRead.WordItem track) {
        return Bitmap.createBitmap(bitmap, (int) track.left, (int) track.top,
                (int) (track.right - track.left),
                (int) (track.bottom - track.top));
    }

    public void setTouchListener(OnTapListener l) {
        this.touchListener = l;
    }

    public void setTrackInfo(ArrayList<ClickRead.WordItem> tracks) {
        // Stores the list reference without redrawing; the regions appear at the next invalidate.
        this.tracks = tracks;
    }

    // Lays out the preview text above the selection, or below it when there is no room above
    private void layoutText(float factor){
        // The text is wrapped to the selection width times factor; factor 2 doubles the width and
        // so shortens the box.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(14 * density);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        textLayout = new StaticLayout(displayText, textPaint,
                (int) (selectionRect.width() * factor),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

        textBounds.left = selectionRect.left;
        textBounds.right = textBounds.left + selectionRect.width() * factor;

        // Example: a selection from 800 to 1000 with factor 2 gives a right edge of 1200. On a
        // 1080-wide view that edge is 200 past the selection, so the box moves to 600–1000,
        // aligned with the selection's right edge.
        if (textBounds.right > getWidth()) {
            float delta = textBounds.right - selectionRect.right;
            textBounds.left -= delta;
            textBounds.right = selectionRect.right;
        }

        textBounds.top = selectionRect.top - textLayout.getHeight();
        textBounds.bottom = selectionRect.top;

        // With no room above the selection, the box is placed just below it at the same height.
        if (textBounds.top < 0) {
            textBounds.top = selectionRect.bottom;
            textBounds.bottom = selectionRect.bottom + textLayout.getHeight();
        }

        // Widening by half the stroke on each side lines the box up with the outer edge of the
        // highlight outline.
        textBounds.left -= strokeWidth /2F;
        textBounds.right += strokeWidth /2F;
    }


}
