package com.fensano.chinese.framework.widget.rview;

/**
 * Callbacks of MRecyclerView: pull-to-refresh released, load-more reached, a tip row tapped.
 * MRecyclerView passes them on through a RecyclerTipsView, which has the same three methods.
 */
public interface RecyclerViewListener {
    void onRefresh();

    void onLoadMore();

    void onTipsClick(MRecyclerTipsItem tipsItem);
}
