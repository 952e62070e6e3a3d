package com.fensano.chinese.framework.widget.rview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * First row of MRecyclerView while pull-to-refresh is on. Its height follows the finger; released
 * past the threshold it stays open and refreshes until refreshComplete.
 * States: 0 normal, 1 release to refresh, 2 refreshing, 3 done.
 */
public class ArrowRefreshHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private int state = STATE_NORMAL;
    private final int refreshHeight;
    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private TextView statusTextView;

    public ArrowRefreshHeader(Context context) {
        super(context);
        refreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        arrowImageView = new ImageView(context);
        addView(arrowImageView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        addView(progressBar);
        statusTextView = new TextView(context);
        addView(statusTextView);
        setState(STATE_NORMAL);
    }

    public void setArrowImageView(int resId) {
        arrowImageView.setImageResource(resId);
    }

    public int getState() {
        return state;
    }

    private void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        arrowImageView.setVisibility(state == STATE_REFRESHING || state == STATE_DONE ? GONE : VISIBLE);
        arrowImageView.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        if (state == STATE_NORMAL) {
            statusTextView.setText("下拉刷新");
        } else if (state == STATE_RELEASE_TO_REFRESH) {
            statusTextView.setText("释放立即刷新");
        } else if (state == STATE_REFRESHING) {
            statusTextView.setText("正在刷新...");
        } else {
            statusTextView.setText("刷新完成");
        }
    }

    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : lp.height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    /**
     * Follows a finger move of delta pixels (half of it, like a rubber band).
     */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) (delta / 2));
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * Finger lifted: returns true when this starts a refresh.
     */
    public boolean releaseAction() {
        boolean startRefresh = false;
        if (getVisibleHeight() > refreshHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            startRefresh = true;
        }
        setVisibleHeight(state == STATE_REFRESHING ? refreshHeight : 0);
        return startRefresh;
    }

    /**
     * Shows the header refreshing without a pull, for a refresh the code starts.
     */
    public void startRefresh() {
        setState(STATE_REFRESHING);
        setVisibleHeight(refreshHeight);
    }

    public void refreshComplete() {
        setState(STATE_DONE);
        setVisibleHeight(0);
        setState(STATE_NORMAL);
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }
}
