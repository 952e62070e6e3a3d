/*
 * Shows the recharge options in a two-column grid and opens a payment dialog for the option
 * tapped. initView creates its own RechargePresenter bound to this fragment, sets up the grid and
 * starts a load; results come back through showRechargeList or showError. Clicking a tip view
 * reloads the list. A tap stores the position in selectedIndex, and showPayDialog builds a
 * PayDialogItem from that option and the pay channels it supports. The record callbacks of
 * RechargeView do nothing here.
 */
package com.fensano.chinese.recharge;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.fensano.chinese.Constants;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.RecyclerTipsView;
import com.fensano.chinese.pay.PayDialog;
import com.fensano.chinese.pay.model.PayChannel;
import com.fensano.chinese.pay.model.PayDialogItem;
import com.fensano.chinese.pay.model.PayType;
import com.fensano.chinese.recharge.model.RechargeListItem;
import com.fensano.chinese.recharge.model.RechargePresenter;
import com.fensano.chinese.recharge.model.RechargeRecordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值列表
 */

public class RechargeListFragment extends BaseFragment<RechargePresenter> implements RechargeView {

    private MRecyclerView recyclerView;
    private List<RechargeListItem> listItems;
    private RechargeListAdapter adapter;

    /**
     * -1 means nothing has been chosen, and showPayDialog does nothing while the index is out of
     * range for listItems.
     */
    private int selectedIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recharge_list;
    }

    @Override
    protected void initView(View view) {
        // The presenter is created before tryLoadData, which uses it, is called at the end of
        // initView.
        presenter = new RechargePresenter(getContext(),this);

        recyclerView = findCachedView(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        // Pull-to-refresh and load-more are left empty; only a click on a tip view retries the
        // load.
        recyclerView.setRecyclerViewListener(new RecyclerTipsView() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onTipsClick(MRecyclerTipsItem tipsItem) {
                tryLoadData();
            }
        });

        tryLoadData();
    }

    private void tryLoadData(){
        showLoading();
        presenter.loadRechargeList();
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
        // The list is kept so that showPayDialog reads the same items the adapter shows. A null or
        // empty list shows the empty tip instead of building an adapter.
        listItems = items;

        if(listItems == null || listItems.size() <= 0){
            recyclerView.showEmptyTip();
        }else{
            // A fresh adapter is built for each non-empty result instead of updating the old one.
            adapter = new RechargeListAdapter(getContext(),items);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    RechargeListItem item = adapter.getItem(position);

                    // A null item leaves selectedIndex unchanged and opens no dialog.
                    if(item != null){
                        selectedIndex = position;

                        showPayDialog();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        // Error id 0 shows the no-network tip; any other id shows the generic error tip.
        if(errorItem.getId() == 0){
            recyclerView.showNoNetworkTip();
        }else{
            recyclerView.showErrorTip();
        }
    }

    @Override
    public void showRecords(List<RechargeRecordItem> records) {

    }

    @Override
    public void appendRecords(List<RechargeRecordItem> records) {

    }

    private void showPayDialog(){
        // The index is checked against the current listItems, which may have been replaced since
        // the tap.
        if(listItems != null && listItems.size() > 0
                && selectedIndex >= 0 && selectedIndex < listItems.size()){
            RechargeListItem selectedItem = listItems.get(selectedIndex);
            List<PayChannel> payChannels = new ArrayList<>();
            // Keeps the order of Constants.payChannels and drops channels the item does not
            // support; the result may be empty.
            for(int i = 0;i < Constants.payChannels.length;i ++){
                if(selectedItem.isSupportPayType(Constants.payChannels[i])){
                    payChannels.add(Constants.payChannels[i]);
                }
            }

            //调起对话框,并传入数据
            PayDialogItem payDialogItem = new PayDialogItem(PayType.Recharge,selectedItem.getId(),
                    selectedItem.getPoint(),selectedItem.getCny(),selectedItem.getCny_display(),
                    selectedItem.getUsd(),selectedItem.getUsd_display(),payChannels.toArray(new PayChannel[]{}));

            PayDialog.show(getActivity(),payDialogItem);
        }
    }
}
