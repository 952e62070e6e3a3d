/*
 * A ListView for use inside a ScrollView. When the height spec is not EXACTLY, it measures up to
 * its first 99 adapter items itself and sets its height to their sum plus one divider per measured
 * item, capped by an AT_MOST spec. It registers itself as its own scroll listener and touch
 * listener. Both callbacks push the content by one pixel when scrollState equals
 * SCROLL_STATE_FLING and the adapter holds more than 99 items.
 */
package com.fensano.chinese.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ScrollView 中嵌入 ListView
 */
public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {
    /**
     * -1 matches none of AbsListView's SCROLL_STATE values. onScroll and onTouch compare it with
     * SCROLL_STATE_FLING.
     */
    private int scrollState = -1;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnScrollListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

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

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode   = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize_  = MeasureSpec.getSize(heightMeasureSpec);
        int heightSize   = heightSize_;
        if(heightMode != MeasureSpec.EXACTLY){
            ListAdapter adapter = getAdapter();
            // A null or empty adapter gives a height of 0, with no padding added.
            if (adapter == null || adapter.isEmpty()) {
                heightSize = 0;
            }else{
                int listViewItemCount = adapter.getCount();//适配器里所有子项的数量
                int totalHeight       = 0;
                int i                 = 0;
                for (i = 0; (i < listViewItemCount)&&(i<99); i++) {//计算所有ListView中的View的的高度
                    View listItem     = adapter.getView(i, null, this);
                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    }
                    // Items are measured with the list's own width and height specs. Under an
                    // AT_MOST spec, each item's height is therefore also limited to that size.
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    totalHeight += listItem.getMeasuredHeight();
                }
                // Example: 4 items of 120 px with a 2 px divider give 4 * 2 + 480 = 488. AT_MOST
                // 400 caps this to 400 below, and UNSPECIFIED keeps 488.
                heightSize = i*getDividerHeight() + totalHeight;//listview的高度等于所有子项的高度加上分割线所占得高度
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                if(heightSize > heightSize_){
                    heightSize = heightSize_;
                }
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
        // Returning false leaves the touch to the list's normal handling.
        return false;
    }
}
