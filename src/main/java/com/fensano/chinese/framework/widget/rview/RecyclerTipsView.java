package com.fensano.chinese.framework.widget.rview;

/**
 * Contract for a list's loading indicator and its tips item.
 */
public interface RecyclerTipsView {
    public void showLoading();
    public void showTips(MRecyclerTipsItem tipsItem);
    public void hideLoading();
}
