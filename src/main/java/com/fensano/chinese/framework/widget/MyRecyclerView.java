/*
 * A RecyclerView that can swap itself for an optional empty view. While both an adapter and an
 * empty view are set, it shows the empty view and hides itself when the adapter has no items, and
 * does the reverse otherwise. One data observer is moved from the old adapter to the new one in
 * setAdapter, so full changes, insertions and removals all re-run the same check. setEmptyView and
 * setAdapter may be called in either order, because each re-checks right away.
 */
package com.fensano.chinese.framework.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MyRecyclerView extends RecyclerView {
    /**
     * Stays null until setEmptyView is called. While it is null, updateEmptyView changes nothing.
     */
    private View emptyView;

    // 数据变化时刷新空视图的显示
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Example: an adapter with 0 items makes the empty view VISIBLE and this list GONE. Once an
     * insertion brings the count to 3, the observer calls this again and flips both. Nothing
     * happens unless both the empty view and the adapter are non-null.
     */
    private void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            boolean showEmptyView = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(showEmptyView ? VISIBLE : GONE);
            setVisibility(showEmptyView ? GONE : VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is unregistered from the previous adapter before the swap, so the old
        // adapter can no longer drive visibility after it has been replaced.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }
}
