/*
 * Shows exchange records in a list with pull-to-refresh and load-more. initListeners shows the
 * loading state and asks for the first page, and each pull asks again after a 500 ms delay. A
 * fresh first page replaces the adapter, and later pages are added to it until the presenter
 * reports the end with a null list, which removes the load listener. Errors stop both spinners and
 * show the server message.
 */
package com.fensano.chinese.point;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.point.model.GoodsItem;
import com.fensano.chinese.point.model.MallItem;
import com.fensano.chinese.point.model.MallPresenter;
import com.fensano.chinese.point.model.MallView;
import com.fensano.chinese.point.model.ProductLogItem;
import com.fensano.chinese.point.model.ShippingInfo;
import com.fensano.chinese.point.model.SignPointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's exchange records page by page. refreshProductLogs and loadMoreProductLogs answer through
 * showProductLogs and appendProductLogs.
 */
public class MallExchangeLogActivity extends BaseActivity<MallPresenter> implements MallView {


    /**
     * The point info goes under "item" and is handed to the MallPresenter built in initViews.
     */
    @SuppressWarnings("all")
    public static Intent newIntent(Context context, SignPointInfo item) {
        Intent intent = new Intent(context, MallExchangeLogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mall_exchange_log_activity;
    }

    @Override
    protected void initViews() {
        signPointInfo = getIntent().getParcelableExtra("item");
        setToolbarTitle("兑换记录");
        presenter = new MallPresenter(signPointInfo, this);

        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView = getRecyclerView(R.id.recyclerview);
        showEmptyView((ViewGroup) recyclerView, null);

        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refreshProductLogs();
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void initListeners() {
        showLoading();
        presenter.refreshProductLogs();
    }

    @Override
    public void showMallItems(List<MallItem> data) {

    }

    @Override
    public void showGoods(List<GoodsItem> data) {

    }

    @Override
    public void appendGoods(List<GoodsItem> data) {

    }

    @Override
    public void showProductLogs(List<ProductLogItem> data) {
        pullDownView.setRefreshing(false);
        // A null first page is treated as an empty list, and paging is turned off because there is
        // nothing more to request.
        if (data == null) {
            pullDownView.setOnLoadListener(null);
            data = new ArrayList<>();
        } else {
            // Any non-null page, even an empty one, turns on load-more, which waits 500 ms and
            // then asks for the next page.
            pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMoreProductLogs();
                        }
                    }, 500);

                }
            });
        }

        // Each first page gets a new adapter, so records appended from earlier pages are dropped
        // on refresh.
        adapter = new ProductLogAdapter(this, data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void appendProductLogs(List<ProductLogItem> data) {
        pullDownView.setLoading(false);
        // A null page means there are no more records. The load listener is removed so further
        // pulls do nothing, and the user is told that all records are loaded.
        if (data == null) {
            pullDownView.setOnLoadListener(null);

            showMessage("已加载全部记录");
        } else {
            // Records are added one at a time to the end of the current adapter.
            for (int i = 0; i < data.size(); i++) {
                adapter.add(data.get(i));
            }
        }
    }

    @Override
    public void onExchangeSuccess(GoodsItem item, boolean old) {

    }

    @Override
    public void showShippingInfo(ShippingInfo info) {

    }

    @Override
    public void showError(HttpErrorItem error) {
        // Both spinners are stopped because the error may answer either a refresh or a load-more.
        pullDownView.setRefreshing(false);
        pullDownView.setLoading(false);
        showMessage(error.getMsg());
    }


    private ProductLogAdapter adapter;
    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;

    SignPointInfo signPointInfo;
}
