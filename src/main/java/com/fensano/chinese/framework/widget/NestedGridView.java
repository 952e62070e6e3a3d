/*
 * A GridView for use inside a ScrollView. When the height spec is not EXACTLY, it measures up to
 * its first 99 adapter items itself and sets its height from their summed heights, the column
 * count, its padding and a per-row spacing term. It registers itself as its own scroll listener
 * and touch listener. Both callbacks push the content by one pixel when scrollState equals
 * SCROLL_STATE_FLING and the adapter holds more than 99 items.
 */
package com.fensano.chinese.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.fensano.chinese.AppHelper;

/**
 * 嵌套在ScrollView中的GridView
 */
public class NestedGridView extends GridView implements View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * Kept only for the AppHelper.dpToPx call in onMeasure.
     */
    private Context context;
    /**
     * Starts at -1, which matches none of AbsListView's SCROLL_STATE values. onScroll and onTouch
     * compare it with SCROLL_STATE_FLING.
     */
    private int scrollState;

    public NestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scrollState = -1;
        setOnScrollListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Applies only when the adapter holds more items than the 99 that onMeasure sizes for.
        if(getAdapter() != null && getAdapter().getCount()>99){
            // 判断当处于滚动状态时才 分发 事件，否则不分发，避免在action_up,action_cancel时发生滚动。
            if (scrollState == SCROLL_STATE_FLING) {
                // 动态的设置其比例，往回推一点。
                scrollBy(0, -1);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, which sets getColumnWidth() and the measured width used
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode   = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize_  = MeasureSpec.getSize(heightMeasureSpec);
        int heightSize;

        if(heightMode != MeasureSpec.EXACTLY){
            ListAdapter adapter = getAdapter();
            int lastItemHeight        = 0;
            int itemHeightSum   = 0;
            int i                 = 0;
            // getView is called with a null convertView, so each item gets a fresh view that is
            // used only for measuring and is never added to the grid. Item group views get
            // WRAP_CONTENT list params so they can be measured.
            for (; adapter != null && (i < adapter.getCount())&&(i<99); i++) {//计算所有GridView中的View的的高度
                View listItem     = adapter.getView(i, null, this);
                if (listItem instanceof ViewGroup) {
                    listItem.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                listItem.measure(MeasureSpec.makeMeasureSpec(getColumnWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
                lastItemHeight       = listItem.getMeasuredHeight();
                itemHeightSum += lastItemHeight;
            }
            // Example: 5 items of 100 px each give 5 + 500 = 505. With 2 columns and an odd count,
            // one more item height brings this to 605.
            heightSize           = i + itemHeightSum;//所有子项的高度之和再加上子项的数量
            // 两列且子项数量为奇数时，再加上一个子项的高度
            if(adapter != null && adapter.getCount()%2!=0&&getNumColumns()==2){
                heightSize=heightSize+lastItemHeight;
            }
            // The cap applies to the summed height before the division by columns. With AT_MOST
            // 400 and a sum of 605, this becomes 400, then 200 after dividing, plus padding and
            // spacing.
            if (heightMode == MeasureSpec.AT_MOST && heightSize > heightSize_) {
                if(heightSize > heightSize_){
                    heightSize = heightSize_;
                }
            }
            heightSize=heightSize/getNumColumns();
            heightSize=heightSize+ getPaddingTop()+ getPaddingBottom();
            if(adapter != null && !adapter.isEmpty()){
                int count = adapter.getCount();
                // The row count here is (count + 1) / columns with 2 columns and count / columns
                // otherwise. For 5 items in 2 columns that is 3 rows, so 3 times the value
                // AppHelper.dpToPx(context, 10f) returns is added.
                heightSize = heightSize + ((count + (getNumColumns()==2?1:0)) / getNumColumns()   * AppHelper.dpToPx(context,10f));
            }
        }else{
            // With an EXACTLY spec, the height that super measured is kept.
            heightSize = getMeasuredHeight();
        }
        setMeasuredDimension(getMeasuredWidth(), heightSize);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(getAdapter() != null && getAdapter().getCount()>99 ){
            if (scrollState == SCROLL_STATE_FLING) {
                // 动态的设置其比例，往回推一点。
                scrollBy(0, 1);
            }
        }
        // Returning false leaves the touch to the grid's normal handling.
        return false;
    }


}
