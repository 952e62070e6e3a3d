/*
 * Adds pull-to-refresh, load-more paging and full-list tips (loading, error, no network, empty)
 * around a BaseRecyclerAdapter. setAdapter wraps the given adapter in a HeaderFooterAdapter,
 * copies the stored header and foot views into it, and adds the refresh header and loading footer
 * when they are enabled. It also relays data changes through a WrapperDataObserver. Touch moves
 * drive the refresh header, and a release or cancel may start a refresh through the listener;
 * scroll changes near the end start load-more. Tips swap in a one-row TipsAdapter through the same
 * setAdapter path, and the caller reports back with refreshComplete, loadMoreComplete or
 * setNoMore.
 */
package com.fensano.chinese.framework.widget.rview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MRecyclerView extends RecyclerView implements LoadingMoreFooter.LoadMoreClickListener {
    private boolean isLoaded;
    private boolean pullRefreshEnabled;
    private boolean loadingMoreEnabled;
    private ArrayList<View> headerViews;
    private ArrayList<View> footViews;
    /**
     * Raw Y of the last touch event; -1 means no gesture is being tracked.
     */
    private float lastTouchY;
    /**
     * How close to the end the last visible row must come to start load-more; 1 means the very
     * last row.
     */
    private int visibleThreshold;
    private boolean emptyTipEnabled;
    private BaseRecyclerAdapter dataAdapter;
    private HeaderFooterAdapter wrapperAdapter;
    private RecyclerTipsView listener;
    /**
     * False blocks scroll-triggered load-more. It is cleared by setNoMore, by a pull refresh and
     * by setHasMore(false).
     */
    private boolean hasMore;
    private LoadingMoreFooter loadingMoreFooter;
    private ArrowRefreshHeader refreshHeader;
    private TipsAdapter tipsAdapter;
    private boolean isFirstPage;
    /**
     * Kept so it can be unregistered from the data adapter when the adapter is replaced.
     */
    private WrapperDataObserver dataObserver;

    /**
     * Every constructor sets the same defaults: refresh and load-more off, tips on, threshold 1,
     * and more pages expected.
     */
    public MRecyclerView(Context context) {
        super(context);
        hasMore = true;
        pullRefreshEnabled = false;
        loadingMoreEnabled = false;
        headerViews = new ArrayList<>();
        footViews = new ArrayList<>();
        lastTouchY = -1;
        visibleThreshold = 1;
        wrapperAdapter = null;
        isLoaded = true;
        emptyTipEnabled = true;
        isFirstPage = true;
        initView(context);
    }

    public MRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hasMore = true;
        pullRefreshEnabled = false;
        loadingMoreEnabled = false;
        headerViews = new ArrayList();
        footViews = new ArrayList();
        lastTouchY = -1;
        visibleThreshold = 1;
        wrapperAdapter = null;
        isLoaded = true;
        emptyTipEnabled = true;
        isFirstPage = true;
        initView(context);
    }

    public MRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hasMore = true;
        pullRefreshEnabled = false;
        loadingMoreEnabled = false;
        headerViews = new ArrayList();
        footViews = new ArrayList();
        lastTouchY = -1;
        visibleThreshold = 1;
        wrapperAdapter = null;
        isLoaded = true;
        emptyTipEnabled = true;
        isFirstPage = true;
        initView(context);
    }

    private void initView(Context context) {
        refreshHeader = new ArrowRefreshHeader(context);
        loadingMoreFooter = new LoadingMoreFooter(context);
        // The footer reports taps back through onLoadMoreClick.
        loadingMoreFooter.setLoadingMoreFooterClickCallback(this);
    }

    private void updateEmptyState() {
        // With tips enabled, an empty data adapter is replaced by the empty tip, and the loading
        // footer is then dropped from the new wrapper. The tip adapter holds one row, so the check
        // in the nested setAdapter call finds it non-empty and stops.
        if (emptyTipEnabled && dataAdapter != null && dataAdapter.getItemCount() == 0) {
            showEmptyTip();
            setLoadingMoreEnabled(false);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unhooks the old adapter first, so its changes are no longer forwarded to a wrapper that
        // is not shown.
        if (dataAdapter != null && dataObserver != null) {
            dataAdapter.unregisterAdapterDataObserver(dataObserver);
            dataObserver = null;
        }
        // An adapter that is not a BaseRecyclerAdapter is ignored, and the previous data adapter
        // is kept.
        this.dataAdapter = ((BaseRecyclerAdapter) ((adapter instanceof BaseRecyclerAdapter) ? adapter : dataAdapter));
        // A new wrapper is built on each call. The rows are re-added below in this order: header
        // views, foot views, then the refresh header at row 0.
        wrapperAdapter = new HeaderFooterAdapter(getContext(), dataAdapter);
        for (int i = 0; i < headerViews.size(); i++) {
            wrapperAdapter.addHeaderView(headerViews.get(i));
        }
        for (int i = 0; i < footViews.size(); i++) {
            wrapperAdapter.addFootView(footViews.get(i));
        }
        if (pullRefreshEnabled) {
            wrapperAdapter.setHeaderView(refreshHeader);
        }
        // Adds or leaves out the loading footer before the wrapper is shown.
        setLoadingMoreEnabled(loadingMoreEnabled);
        dataObserver = new WrapperDataObserver(wrapperAdapter);
        dataAdapter.registerAdapterDataObserver(dataObserver);
        // The wrapper is handed to RecyclerView only after all its rows are in place.
        super.setAdapter(wrapperAdapter);
        updateEmptyState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullRefreshEnabled) {
            // The first event seen may not be ACTION_DOWN, for example when a child handled it, so
            // the start point is taken from whatever event arrives first.
            if (lastTouchY == -1) {
                lastTouchY = ev.getRawY();
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger moves down. Example: moving from raw Y 400 to 430
                    // passes 30 to the header.
                    float deltaY = ev.getRawY() - lastTouchY;
                    lastTouchY = ev.getRawY();
                    if (isHeaderAttached() && pullRefreshEnabled) {
                        refreshHeader.onMove(deltaY);
                        if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() <= 2) {
                        }
                    }
                    break;

                // ACTION_UP and every action other than down and move end the gesture. When
                // releaseAction returns true, the listener starts a refresh, and scroll-triggered
                // load-more is blocked until setHasMore(true).
                case MotionEvent.ACTION_CANCEL:
                default:
                    lastTouchY = -1;
                    if (isHeaderAttached() && refreshHeader.releaseAction() && listener != null) {
                        listener.onRefresh();
                        hasMore = false;
                    }
            }
        }
        // The event is always passed on, so normal scrolling still works.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Runs on every scroll state change, not just when scrolling stops.
        if (loadingMoreEnabled && loadingMoreFooter != null && listener != null && !loadingMoreFooter.isAutoLoadDisabled()) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            int lastVisibleItemPosition = findLastVisiblePosition(layoutManager);
            // Positions and counts here are the wrapper's, so they include header and footer rows.
            // Example: with 20 rows and a threshold of 1, loading starts once row 19 is visible,
            // and only when no refresh or load is already running.
            if (layoutManager.getChildCount() > 0 && (lastVisibleItemPosition >= layoutManager.getItemCount() - visibleThreshold) && hasMore && !isRefreshing() && !loadingMoreFooter.isLoading()) {
                loadingMoreFooter.startLoading();
                listener.onLoadMore();
            }
        }
    }

    public int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int lastVisibleItemPosition;
        if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest is used.
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
            lastVisibleItemPosition = findMax(into);
        } else {
            // Any other layout manager is cast to LinearLayoutManager, so a type outside that
            // family throws ClassCastException.
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return lastVisibleItemPosition;
    }

    private int findMax(int[] lastPositions) {
        // Example: spans ending at 14 and 17 give 17.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public void setRecyclerViewListener(RecyclerTipsView listener) {
        this.listener = listener;
    }

    /**
     * Same callbacks under their other names: refresh, load more and tip tap.
     */
    public void setRecyclerViewListener(final RecyclerViewListener listener) {
        // Wraps the other listener type in a RecyclerTipsView; null clears the listener.
        setRecyclerViewListener(listener == null ? null : new RecyclerTipsView() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onTipsClick(MRecyclerTipsItem tipsItem) {
                listener.onTipsClick(tipsItem);
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    public void addFootView(View view) {
        // Stored so later setAdapter calls re-add it, and added to the current wrapper at once if
        // one exists.
        footViews.add(view);
        if (wrapperAdapter != null) {
            wrapperAdapter.addFootView(view);
        }
    }

    /**
     * 当点击LoadingFooter时回调
     *
     * @param v View
     */
    @Override
    public void onLoadMoreClick(View v) {
        // A tap on the footer starts a load even when hasMore is false or auto load is disabled,
        // but not during a refresh or when load-more is off.
        if (listener != null && loadingMoreEnabled && !isRefreshing()) {
            loadingMoreFooter.startLoading();
            listener.onLoadMore();
        }
    }

    public void loadMoreComplete() {
        if (loadingMoreEnabled) {
            loadingMoreFooter.loadingComplete();
        }
    }

    public void setNoMore() {
        if (loadingMoreEnabled) {
            // Blocks further scroll-triggered loads until setHasMore(true).
            hasMore = false;
            loadingMoreFooter.showNoMore();
        }
    }

    /**
     * Shows the refresh header as refreshing (no listener call); refreshComplete ends it.
     */
    public void startRefresh() {
        if (pullRefreshEnabled && isHeaderAttached()) {
            refreshHeader.startRefresh();
        }
    }

    public void refreshComplete() {
        if (pullRefreshEnabled) {
            refreshHeader.refreshComplete();
        }
    }

    public boolean isRefreshing() {
        // Reads the header's state even when pull refresh is off; every constructor creates
        // refreshHeader.
        return refreshHeader.isRefreshing();
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        // Touch handling reads this at once, but the refresh header is only added or left out on
        // the next setAdapter.
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        // Adds or removes the footer in the current wrapper; without a wrapper, the next
        // setAdapter applies the flag.
        this.loadingMoreEnabled = loadingMoreEnabled;
        if (wrapperAdapter != null) {
            if (loadingMoreEnabled) {
                wrapperAdapter.setFooterView(loadingMoreFooter);
            } else {
                wrapperAdapter.setFooterView(null);
            }
        }
    }

    public void setArrowImageView(int resId) {
        if (refreshHeader != null) {
            refreshHeader.setArrowImageView(resId);
        }
    }

    private boolean isHeaderAttached() {
        // True only while the header view has a parent, that is, while its row is in the list's
        // view tree.
        return refreshHeader != null && refreshHeader.getParent() != null;
    }

    public int getVisibleThreshold() {
        return visibleThreshold;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    //设置hasMore属性
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // Turning it off also shows the no-more footer state, when load-more is enabled.
        if (!hasMore) {
            this.setNoMore();
        }
    }

    //判断是否是有效的position
    public boolean isRealItemPosition(int position) {
        // False when no wrapper exists; otherwise true only for data rows.
        return wrapperAdapter != null ? wrapperAdapter.isNormalItemPosition(position) : false;
    }

    public ArrayList<View> getHeaderViews() {
        // Returns the live list; views added to it go into the wrapper on the next setAdapter.
        return headerViews;
    }

    public ArrayList<View> getFootViews() {
        return footViews;
    }

    /**
     * 显示Tips内容
     *
     * @param tipsItem 显示内容
     */
    public void showTips(MRecyclerTipsItem tipsItem) {
        // The tip adapter is reused: its single row is replaced and notified, or the adapter is
        // created with the tip on first use.
        if (tipsAdapter != null) {
            tipsAdapter.setItem(0, tipsItem);
        } else {
            List<MRecyclerTipsItem> list = new ArrayList<>();
            list.add(tipsItem);
            tipsAdapter = new TipsAdapter(getContext(), list);
        }
        // A new MyLinearLayoutManager each time, replacing whatever layout manager was set before.
        setLayoutManager(new MyLinearLayoutManager(getContext()));
        // Set before setAdapter creates holders, because BaseRecyclerAdapter reads the listener
        // when a holder is made; it reports the tip at the tapped row.
        tipsAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (listener != null) {
                    listener.onTipsClick(tipsAdapter.getItem(position));
                }
            }
        });
        // Goes through the same setAdapter path, so the tip sits between the stored header and
        // foot views.
        setAdapter(tipsAdapter);
    }

    /**
     * 显示加载中Loading效果
     *
     */
    public void showLoadingTip() {
        showTips(getLoadingTip());
    }

    /**
     * 显示加载失败的Tip
     *
     */
    public void showErrorTip() {
        showTips(getErrorTip());
    }

    /**
     * 显示网络错误的Tip
     *
     */
    public void showNoNetworkTip() {
        showTips(getNoNetworkTip());
    }

    /**
     * 显示空提示
     *
     */
    public void showEmptyTip() {
        showTips(getEmptyTip());
    }

    // The same four tips and setNoMore under the names other screens call them by.
    public void showLoadingView() {
        showLoadingTip();
    }

    public void showErrorView() {
        showErrorTip();
    }

    public void showNoNetworkView() {
        showNoNetworkTip();
    }

    public void showEmptyView() {
        showEmptyTip();
    }

    public void showNoMore() {
        setNoMore();
    }

    /**
     * Each tip gets a distinct id from 0 to 3. Only the loading tip sets the loading flag, which
     * TipsAdapter shows as a progress view.
     */
    public static MRecyclerTipsItem getLoadingTip() {
        return new MRecyclerTipsItem()
                .setImageResourceId(R.drawable.dino_loading)
                .setId(0)
                .setLoading(true)
                .setTipsText(CommonUtils.getStringRes(R.string.loading));
    }

    public static MRecyclerTipsItem getErrorTip() {
        return new MRecyclerTipsItem()
                .setImageResourceId(R.drawable.icon_error)
                .setId(1)
                .setTipsText(CommonUtils.getStringRes(R.string.errorLoadFailedClickToRetry));
    }

    public static MRecyclerTipsItem getNoNetworkTip() {
        return new MRecyclerTipsItem()
                .setImageResourceId(R.drawable.icon_no_wifi)
                .setId(2)
                .setTipsText(CommonUtils.getStringRes(R.string.errorNetErrorClickToRetry));
    }

    public static MRecyclerTipsItem getEmptyTip() {
        return new MRecyclerTipsItem()
                .setImageResourceId(R.drawable.icon_no_data)
                .setId(3)
                .setTipsText(CommonUtils.getStringRes(R.string.noData));
    }

    /**
     * 设置加载更多控件是否显示
     *
     * @param flag 是否显示
     */
    public void setFooterVisible(boolean flag) {
        if (loadingMoreFooter != null) {
            // Delegates to the footer's own setVisibility(boolean).
            loadingMoreFooter.setVisibility(flag);
        }
    }

    public void startLoadingMore() {
        // Shows the footer's loading state without calling onLoadMore.
        if (loadingMoreEnabled && loadingMoreFooter != null) {
            loadingMoreFooter.startLoading();
        }
    }
}
