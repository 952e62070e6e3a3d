/*
 * Shows a fixed list of cumulative sign-in rewards: initViews sets up the list and a
 * pull-to-refresh gesture, then initListeners fills the list with thirteen rows built on the
 * device. Nothing is fetched, so a refresh changes no data and only shows the spinner for one
 * second.
 */
package com.fensano.chinese.point;

import android.support.v4.widget.SwipeRefreshLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 累计签到
 */
public class AccumulateSignActivity extends BaseActivity {

    MyRecyclerView recyclerView;
    PullDownListView pullDownView;

    AccumulateSignAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.accumulate_sign_activity;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.signTotalTitle));
        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        pullDownView = (PullDownListView) findCachedView(R.id.pull_down_view);
        // A null load listener is passed, since every row exists before the list is shown.
        pullDownView.setOnLoadListener(null);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 1000 ms this only clears the refreshing state; the rows stay exactly as
                // built.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullDownView.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initListeners() {
        // Each row is a two-string array, day text first and point text second. Row i uses (i + 1)
        // * 100 days and (i + 1) * 200 points, so i = 0 gives 100 and 200, and the last row, i =
        // 12, gives 1300 and 2600.
        List<String[]> data = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            String[] item = {String.format(getString(R.string.signTotalDayFormat), (i + 1) * 100), String.format(getString(R.string.signTotalPointFormat), (i + 1) * 200)};
            data.add(item);
        }
        adapter = new AccumulateSignAdapter(this, data);
        recyclerView.setAdapter(adapter);
    }


}
