/*
 * Turns a tap on Chinese text into dictionary candidates. On a press, handleTouch finds the
 * touched line and a nearby character offset. buildQueryItem then cuts up to five substrings
 * around that offset, keeps only those made entirely of Han characters, and gives each one a
 * screen rectangle in dp for every line it covers. The candidates and the tap point go to the
 * WordListener. The window position and the status bar height are read lazily and cached in
 * fields.
 */
package com.fensano.chinese.dictionary;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.MotionEvent;

import com.fensano.chinese.dictionary.model.DictionaryQueryItem;
import com.fensano.chinese.dictionary.model.DictionaryQueryRectItem;
import com.fensano.chinese.framework.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DictionaryGetWordTextView  extends AppCompatTextView
{
    /**
     * Receives the candidates from one tap in tryIndexes order, together with the tap point in dp
     * measured below the status bar.
     */
    public interface WordListener{
        void onWordsFound(List<DictionaryQueryItem> queryItems, int touchX, int touchY);
    }

    private WordListener wordListener;

    private int    cachedStatusBarHeight = -1;    // negative means we have to query it.
    /**
     * A value of -1 means not yet read. The first call to either getter fills both fields from
     * getLocationInWindow.
     */
    private int screenX = -1;
    private int screenY = -1;

    // offsets around the touched character that are tried as word ends
    private int[] tryIndexes = {
            -1, 1, -2, 2, 0
    };

    public DictionaryGetWordTextView(Context context) {
        super(context);
    }

    public DictionaryGetWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DictionaryGetWordTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu contextMenu) {
        super.onCreateContextMenu(contextMenu);
    }

    @Override
    protected boolean getDefaultEditable() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed by returning true, but only a press starts a lookup, so one tap
        // produces at most one callback.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                handleTouch(event);
                break;
        }
        return true;
    }

    private void handleTouch(MotionEvent event){
        if(wordListener != null){
                Layout layout = getLayout();

                // Tap coordinates are moved into layout space by subtracting padding and adding
                // scroll before the line and offset are looked up.
                int adjustedLine = layout.getLineForVertical((int)event.getY() - getTotalPaddingTop()
                        + getScrollY());
                int offset = offsetAt(adjustedLine, event.getX() - getTotalPaddingLeft() + getScrollX());

            // A tap beyond the last character, or on empty text, produces no callback.
            if(offset <= (getText().length() - 1)){
                List<DictionaryQueryItem> queryItems = new ArrayList<>();
                int index = 0;

                // With the touched offset at 5, the tries cover characters 4-5, 5-6, 3-5, 5-7 and
                // 5 alone. Tries that fall outside the text or hold a non-Han character are
                // skipped, and setIndex numbers only the kept ones.
                for (int i = 0; i < tryIndexes.length; i++) {
                    DictionaryQueryItem nextItem = buildQueryItem(layout, adjustedLine, offset,
                            tryIndexes[i]);

                    if (nextItem != null) {
                        nextItem.setIndex(index++);
                        queryItems.add(nextItem);
                    }
                }

                if (wordListener != null) {
                    // The tap point is converted to dp, with y measured from below the status bar.
                    int clickPtX = toPx(event.getRawX());
                    int clickPtY = toPx(event.getRawY() - getStatusBarHeight());

                    wordListener.onWordsFound(queryItems, clickPtX, clickPtY);
                }
            }
        }
    }

    /**
     * Samples the offset at x and at two thirds of the text size on each side, then returns the
     * smallest of the three. With a 30 px text size, the samples are at x-20, x and x+20.
     */
    private int offsetAt(int useLine, float x) {
        int ret = 0;

        Layout layout = getLayout();
        int xOffset = Math.round(x);

        ret = layout.getOffsetForHorizontal(useLine, xOffset);
        int leftOffset = layout.getOffsetForHorizontal(useLine, Math.round(x - getTextSize() *
                2f / 3f));
        int rightOffset = layout.getOffsetForHorizontal(useLine, Math.round(x + getTextSize() *
                2f / 3f));
        ret = Math.min(ret, Math.min(leftOffset, rightOffset));

        return ret;
    }

    /**
     * Returns null when the shifted offset falls outside the text or any character is not Han. A
     * negative addOffset makes the word end at the touched character; otherwise the word starts
     * there.
     */
    private DictionaryQueryItem buildQueryItem(Layout layout, int line, int useOffset, int
            addOffset){
        DictionaryQueryItem queryItem = null;
        int actualOffset = useOffset + addOffset;

        if(actualOffset >= 0 && actualOffset < getText().length()) {
            String word = addOffset < 0 ? getText().subSequence(actualOffset, useOffset + 1).toString()
                    :
                    getText().subSequence(useOffset, actualOffset + 1).toString();

            if(!TextUtils.isEmpty(word)) {
                for (int i = 0; i < word.length(); i++) {
                    if (Character.UnicodeScript.of(word.charAt(i)) != Character.UnicodeScript.HAN) { // only Chinese characters
                        word = null;
                        break;
                    }
                }

                if (!TextUtils.isEmpty(word)) {
                    queryItem = new DictionaryQueryItem();

                    // Groups the word's character offsets by layout line, so a wrapped word gets
                    // one rectangle per line. SparseArray visits its keys in ascending order, so
                    // the rectangles run from top to bottom.
                    SparseArray<ArrayList<Integer>> mapOffsets = new SparseArray<>();
                    queryItem.setRects(new ArrayList<>());
                    queryItem.setTxt(word);

                    for (int j = 0; j < word.length(); j++) {
                        int currentOffset = addOffset < 0 ? actualOffset + j : useOffset + j;
                        int offsetLine = layout.getLineForOffset(currentOffset);

                        ArrayList<Integer> offsets = mapOffsets.get(offsetLine);
                        if (offsets == null) {
                            offsets = new ArrayList<>();
                            mapOffsets.put(offsetLine, offsets);
                        }
                        offsets.add(currentOffset);
                    }

                    // one rectangle per line the word spans.
                    for (int j = 0; j < mapOffsets.size(); j++) {
                        int lineNo = mapOffsets.keyAt(j);
                        ArrayList<Integer> pairs = mapOffsets.get(lineNo);

                        if (pairs != null && pairs.size() > 0) {
                            Rect lineBounds = new Rect();
                            layout.getLineBounds(lineNo, lineBounds);

                            // Each rectangle starts at the horizontal position of its first
                            // character on that line, and its width is the sum of its characters'
                            // measured widths.
                            int useX = (int) layout.getPrimaryHorizontal(pairs.get(0));
                            int totalWidth = 0;

                            for (int k = 0; k < pairs.size(); k++) {
                                int nextChar = pairs.get(k);
                                int charWidth = (int) ScreenUtils.measureText(this, getText().subSequence(nextChar,
                                        nextChar + 1).toString());
                                totalWidth += charWidth;
                            }

                            DictionaryQueryRectItem rect =
                                    new DictionaryQueryRectItem();
                            // x and y are window position plus layout position plus padding, with
                            // y shifted up by the status bar and the vertical scroll, and all are
                            // stored in dp.
                            rect.setX(toPx(getScreenX() + useX + getPaddingStart()));
                            rect.setY(toPx(getScreenY() - getStatusBarHeight() +
                                    lineBounds.top + getPaddingTop() - getScrollY()));
                            rect.setWidth(toPx(totalWidth));
                            rect.setHeight(toPx(lineBounds.height()));
                            queryItem.getRects().add(rect);
                        }
                    }

                    Log.d("DictionaryGetWordText", "get word="+word);

                } else {
                    queryItem = null;
                }
            }
        }

        return queryItem;
    }

    /**
     * Returns ScreenUtils.pxToDp of the value, so every value passed through this method ends up
     * in dp.
     */
    private int toPx(float pt){
        return ScreenUtils.pxToDp(getContext(), pt);
    }

    /**
     * Reads the height on the first call and keeps it in cachedStatusBarHeight for all later
     * calls.
     */
    public int getStatusBarHeight() {
        if ( cachedStatusBarHeight < 0 ) {
            cachedStatusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        }
        return cachedStatusBarHeight;
    }

    public int getScreenX(){
        if(screenX < 0){
            int temp[] = new int[2];
            getLocationInWindow(temp);
            screenX = temp[0];
            screenY = temp[1];

        }
        return screenX;
    }

    public int getScreenY(){
        if(screenY < 0){
            int temp[] = new int[2];
            getLocationInWindow(temp);
            screenX = temp[0];
            screenY = temp[1];
        }
        return screenY;
    }

    /**
     * Without a listener, taps are still consumed, but no lookup runs.
     */
    public void setGetWordListener(WordListener listener){
        wordListener = listener;
    }
}
