/*
 * A SwipeRefreshLayout that adds load-more at the bottom for one ListView or RecyclerView child.
 * addView takes over the first such child, and a RecyclerView is wrapped in a vertical
 * LinearLayout so a footer can sit below it. dispatchTouchEvent records the finger's raw Y.
 * shouldLoadMore is true when the list is at its end, no load is running and the finger has moved
 * up by at least the touch slop. It is checked on finger up and on list scroll callbacks.
 * startLoad sets loading and calls the listener, and the caller ends the load with
 * setLoading(false).
 */
package com.fensano.chinese.framework.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fensano.chinese.R;

/**
 * 支持什么布局，要定义进来
 */
public class PullDownListView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private ListView listView;
    private RecyclerView recyclerView;
    private LinearLayout container;
    /**
     * touchDownY and touchY hold screen-relative Y from the last down and move. setLoading(false)
     * resets both to 0, so a new load needs a fresh upward drag.
     */
    private int touchDownY;
    private int touchY;
    private View footerView;
    private Context context;
    /**
     * The platform's scaled touch slop. The upward drag must reach at least this distance before a
     * load can start.
     */
    private int touchSlop;
    /**
     * While true, shouldLoadMore is false, so further loads are blocked until setLoading(false).
     */
    private boolean loading = false;
    private OnLoadListener loadListener;

    public PullDownListView(Context context) {
        this(context, null);
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Only the first ListView or RecyclerView is taken over. Once one is held, every later
        // child goes straight to super.
        if (listView == null && recyclerView == null) {
            if (child instanceof ListView) {
                listView = (ListView) child;
                listView.setOnScrollListener(this);
                super.addView(child, params);
            } else if (child instanceof RecyclerView) {
                if (container == null) {
                    container = new LinearLayout(context);
                    container.setOrientation(LinearLayout.VERTICAL);
                    ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    container.setLayoutParams(containerParams);
                    // addView(View, int) reaches ViewGroup's three-argument addView, not this
                    // override, so the container is attached directly at index 0.
                    addView(container, 0);
                }
                recyclerView = (RecyclerView) child;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (shouldLoadMore()) {

                            Log.e("1111111","onScrolled");
                            startLoad();
                        }
                    }
                });
                // The RecyclerView goes into the container with weight 1. setLoading adds the
                // footer after it.
                LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                child.setLayoutParams(lp);
                container.addView(child);
            } else {
                super.addView(child, params);
            }
        } else {
            super.addView(child, params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down and move update the positions. Up is one of the three load triggers, alongside
        // ListView onScroll and RecyclerView onScrolled.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is relative to the screen, so the values stay comparable while the list
                // content moves.
                touchDownY = (int) ev.getRawY();
                touchY = touchDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                touchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (shouldLoadMore()) {
                    startLoad();
                }
                break;
        }
        // Every event still goes to super, so pull-to-refresh and list scrolling work as normal.
        return super.dispatchTouchEvent(ev);
    }

    private boolean shouldLoadMore() {
        return isAtBottom() && !loading && isPullingUp();
    }

    /**
     * listView/recyclerView最底下看不到东西时
     * @return
     */
    private boolean isAtBottom() {
        // With neither list captured, the layout is never at the bottom.
        if (recyclerView == null) {
            if (listView == null) {
                return false;
            }
        }
        if (recyclerView != null) {
            // At the end when the visible extent plus the scroll offset reaches the range.
            // Example: range 2000, extent 800, offset 1200 gives 2000 >= 2000.
            return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
        }
        if (listView.getAdapter() != null)
            return listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1);
        return false;
    }

    /**
     * 手指是否是上移
     * @return
     */
    private boolean isPullingUp() {
        // Positive when the finger has moved up. Example: down at 900 and now at 860 gives 40,
        // which is enough if the slop is 24.
        int deltaY = touchDownY - touchY;
        return deltaY >= touchSlop;
    }

    private void startLoad() {
        if (loadListener != null) {
            // Loading is set before onLoad runs, so any trigger fired during onLoad is already
            // blocked. Without a listener, nothing happens and loading stays false.
            setLoading(true);
            loadListener.onLoad();
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            // The footer is inflated once and kept. For a ListView it is attached as a footer each
            // time loading starts and removed when loading stops. For a RecyclerView it is added
            // to the container once and then only shown or hidden.
            if (footerView == null) {
                if (listView != null) {
                    // Inflating with a null root drops the footer layout's own root params. The
                    // RecyclerView path sets its params explicitly.
                    footerView = LayoutInflater.from(context).inflate(R.layout.pull_down_list_footer, null);
                    listView.addFooterView(footerView);
                }
                if (recyclerView != null) {
                    footerView = LayoutInflater.from(context).inflate(R.layout.pull_down_list_footer, null);
                    LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    footerView.setLayoutParams(lp);
                    container.addView(footerView);
                }
            } else {
                if (listView != null) {
                    listView.addFooterView(footerView);
                }
                if (recyclerView != null) {
                    footerView.setVisibility(VISIBLE);
                }
            }
        } else {
            if (footerView != null) {
                if (listView != null) {
                    listView.removeFooterView(footerView);
                }
                if (recyclerView != null) {
                    footerView.setVisibility(GONE);
                }
            }
            // Clearing both positions makes isPullingUp false until the next touch down records
            // new values.
            touchDownY = 0;
            touchY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (shouldLoadMore()) {
            Log.e("1111111","onScroll");
            startLoad();
        }
    }

    /**
     * onLoad is called from touch or scroll callbacks on the UI thread. The implementer must call
     * setLoading(false) when the load finishes, or no further loads start.
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
