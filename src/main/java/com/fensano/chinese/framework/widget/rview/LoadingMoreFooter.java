package com.fensano.chinese.framework.widget.rview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Last row of MRecyclerView while load-more is on: idle (tap to load), loading, or "no more".
 */
public class LoadingMoreFooter extends LinearLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;

    public interface LoadMoreClickListener {
        void onLoadMoreClick(View v);
    }

    private int state = STATE_IDLE;
    private boolean autoLoadDisabled;
    private ProgressBar progressBar;
    private TextView textView;
    private LoadMoreClickListener clickCallback;

    public LoadingMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an idle footer starts a load on tap.
                if (state == STATE_IDLE && clickCallback != null) {
                    clickCallback.onLoadMoreClick(v);
                }
            }
        });
        loadingComplete();
    }

    public void setLoadingMoreFooterClickCallback(LoadMoreClickListener callback) {
        this.clickCallback = callback;
    }

    public boolean isAutoLoadDisabled() {
        return autoLoadDisabled;
    }

    public void setAutoLoadDisabled(boolean autoLoadDisabled) {
        this.autoLoadDisabled = autoLoadDisabled;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public void startLoading() {
        state = STATE_LOADING;
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在加载...");
    }

    public void loadingComplete() {
        state = STATE_IDLE;
        progressBar.setVisibility(GONE);
        textView.setText("点击加载更多");
    }

    public void showNoMore() {
        state = STATE_NO_MORE;
        progressBar.setVisibility(GONE);
        textView.setText("没有更多了");
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
