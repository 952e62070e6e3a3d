/*
 * Starts loading the next comment page when the intro's scroll view reaches its very bottom.
 */
package com.fensano.chinese.expand;

import android.support.v4.widget.NestedScrollView;

final class ScrollChangeListener implements NestedScrollView.OnScrollChangeListener {
    private final ExpandBaseActivity activity;

    private ScrollChangeListener(ExpandBaseActivity activity) {
        this.activity = activity;
    }

    public static NestedScrollView.OnScrollChangeListener create(ExpandBaseActivity activity) {
        return new ScrollChangeListener(activity);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                  int oldScrollX, int oldScrollY) {
        // 滑动到底部时加载更多评论
        if (activity.hasMore && !activity.loadingMore
                && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
            // The bottom is where scrollY equals the child height minus the view height: content
            // 2400 px tall in a 1600 px view reaches it at 800. The flag checks start a load only
            // while more pages exist and none is loading.
            activity.loadMoreComments();
        }
    }
}
