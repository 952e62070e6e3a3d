package com.fensano.chinese.framework.widget.rview;

/**
 * Callbacks of MRecyclerView: pull-to-refresh released, load-more reached, a tip row tapped.
 * MRecyclerView maps them onto RecyclerTipsView (showLoading, hideLoading, showTips).
 */
public interface RecyclerViewListener {
    void onRefresh();

    void onLoadMore();

    void onTipsClick(MRecyclerTipsItem tipsItem);
}
