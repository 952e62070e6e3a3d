package com.fensano.chinese.framework.widget.rview;

/**
 * Callbacks of MRecyclerView: pull-to-refresh released, a tip row tapped, load-more reached.
 */
public interface RecyclerTipsView {
    public void onRefresh();
    public void onTipsClick(MRecyclerTipsItem tipsItem);
    public void onLoadMore();
}
