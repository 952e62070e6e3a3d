/*
 * Shows the user's recharge records in a pull-to-refresh list that loads further pages. initView
 * wires the list and the PullDownListView, creates its presenter, sets loaded and starts the first
 * refresh. Pulling down refreshes and the load gesture calls presenter.nextPage, each after a
 * one-second delay. Results come back through showRecords, which replaces the list, appendRecords,
 * which adds a page at the end, or showError, which stops both indicators. RechargeActivity calls
 * tryLoadData after the point balance changes.
 */
package com.fensano.chinese.recharge;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.recharge.model.RechargeListItem;
import com.fensano.chinese.recharge.model.RechargePresenter;
import com.fensano.chinese.recharge.model.RechargeRecordItem;

import java.util.List;

/**
 * 充值记录
 */

public class RechargeRecordFragment extends BaseFragment<RechargePresenter> implements RechargeView {

    private PullDownListView pullDownView;
    private MRecyclerView recyclerView;
    private RechargeRecordAdapter adapter;

    /**
     * Set at the end of initView; until then refreshRecords does nothing, so RechargeActivity may
     * call tryLoadData before this fragment's views exist.
     */
    private boolean loaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recharge_record;
    }

    @Override
    protected void initView(View view) {
        recyclerView = findCachedView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0));

        pullDownView = findCachedView(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request waits 1000 ms; posting through the view runs it on the UI thread.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshRecords();
                    }
                },1000);

            }
        });
        pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
            @Override
            public void onLoad() {
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The presenter tracks which page comes next; its reply arrives in
                        // appendRecords.
                        presenter.nextPage();
                    }
                },1000);
            }
        });

        presenter = new RechargePresenter(getContext(),this);

        // Must stay after the presenter and views are assigned, since refreshRecords uses both.
        loaded = true;

        //加载数据
        refreshRecords();
    }


    private void refreshRecords(){
        if(loaded){
            // The spinner is shown before the request; showRecords and showError turn it off.
            pullDownView.setRefreshing(true);

            presenter.refresh();
        }
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onPageStop() {

    }

    @Override
    public void showRechargeList(List<RechargeListItem> items) {

    }

    @Override
    public void showRecords(List<RechargeRecordItem> records) {
        // Both indicators are cleared whatever the result holds.
        pullDownView.setRefreshing(false);
        pullDownView.setLoading(false);

        // On a null or empty result the empty tip is shown, and any earlier adapter stays
        // assigned, so appendRecords can still add to it.
        if(records == null || records.isEmpty()){
            recyclerView.showEmptyTip();
        }else{
            // A new adapter replaces the list each time, and later pages are appended to this
            // newest one.
            adapter = new RechargeRecordAdapter(getContext(),records);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void appendRecords(List<RechargeRecordItem> records) {
        pullDownView.setLoading(false);

        // Until a non-empty showRecords has created an adapter, page results are dropped. An empty
        // or null page shows the "all loaded" message instead.
        if(adapter != null){
            if(records != null && !records.isEmpty()){
                for(int i = 0;i < records.size();i ++){
                    // Inserting at the current count appends the records in order; for example, 3
                    // shown records plus a page of 2 land at positions 3 and 4.
                    adapter.insertItem(adapter.getItemCount(),records.get(i));
                }
            }else{
                showMessage(getString(R.string.signAllRecordLoaded));
            }
        }
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        // Only the indicators are reset; the list content stays as it was and no tip is shown.
        pullDownView.setRefreshing(false);
        pullDownView.setLoading(false);
    }

    /**
     * This public entry point is used by RechargeActivity; through refreshRecords, it does nothing
     * until initView has run.
     */
    public void tryLoadData(){
        refreshRecords();
    }
}
