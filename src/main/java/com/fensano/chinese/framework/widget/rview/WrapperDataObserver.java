/*
 * Forwards change events from a data adapter to its HeaderFooterAdapter, shifting each position by
 * the wrapper's current header count so that each notice lands on the right row.
 */
package com.fensano.chinese.framework.widget.rview;

import android.support.v7.widget.RecyclerView;

public class WrapperDataObserver extends RecyclerView.AdapterDataObserver {
    private HeaderFooterAdapter wrapper;

    public WrapperDataObserver(HeaderFooterAdapter wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onChanged() {
        // A full reset needs no position shift.
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        // Example: with 2 header rows, inserting 3 items at data position 0 notifies wrapper rows
        // 2 to 4.
        wrapper.notifyItemRangeInserted(wrapper.getHeaderCount() + positionStart, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        wrapper.notifyItemRangeChanged(wrapper.getHeaderCount() + positionStart, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        wrapper.notifyItemRangeChanged(wrapper.getHeaderCount() + positionStart, itemCount, payload);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        wrapper.notifyItemRangeRemoved(wrapper.getHeaderCount() + positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // Both ends are shifted by the header count, and notifyItemMoved moves one row.
        wrapper.notifyItemMoved(wrapper.getHeaderCount() + fromPosition, wrapper.getHeaderCount() + toPosition);
    }
}
