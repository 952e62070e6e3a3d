/*
 * Shows every good of one category in a two-column grid with paging, reusing the mall layout. It
 * needs both the "mallItem" and "item" extras: initViews reads the category's type name and id,
 * and initListeners shows the user's points and asks for the first page of that type. Refresh and
 * load-more each wait 500 ms before calling refreshGoodsByType or loadMoreGoodsByType. The
 * presenter answers through showGoods, appendGoods, onExchangeSuccess or showError. After a
 * successful exchange the screen reloads and sets result 100 with the point info, which
 * MallActivity reads when it returns.
 */
package com.fensano.chinese.point;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.base.WebViewActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.model.ServerUrls;
import com.fensano.chinese.framework.utils.ActivityCollector;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.message.MessageDialog;
import com.fensano.chinese.message.MessageItem;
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
 * 商城
 */
public class MallGoodsActivity extends BaseActivity<MallPresenter> implements MallView {


    /**
     * MallActivity passes the tapped category and the current point info. Both are read without a
     * null check, in initViews and initListeners.
     */
    @SuppressWarnings("all")
    public static Intent newIntent(Context context, MallItem mallItem, SignPointInfo item) {
        Intent intent = new Intent(context, MallGoodsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("mallItem", mallItem);
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.mall_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_point, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_point:
                Integer userType = SessionCache.getUser().getType();
                // User types 4 and 2 open the URL from getTeacherPointRuleUrl; any other type
                // opens getPointRuleUrl.
                startActivity(WebViewActivity.createIntent(this, "积分规则", userType != 4 && userType != 2 ? ServerUrls.getPointRuleUrl() : ServerUrls.getTeacherPointRuleUrl(), false, true, -1));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initViews() {
        mallItem = getIntent().getParcelableExtra("mallItem");
        signPointInfo = getIntent().getParcelableExtra("item");

        setToolbarTitle(mallItem.getTypeName());
        presenter = new MallPresenter(signPointInfo, this);

        getButton(R.id.mall_exchange_log_btn).setOnClickListener(this);

        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        recyclerView = getRecyclerView(R.id.recyclerview);
        showEmptyView((ViewGroup) recyclerView, null);

        // No header rows are used here, so a plain two-column grid is enough, with dividers added
        // in both directions.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, GridLayoutManager.HORIZONTAL));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, GridLayoutManager.VERTICAL));

        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refreshGoodsByType(mallItem.getTypeId());
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void initListeners() {
        // Runs at start and again after each exchange, so it always reloads from the first page
        // and redraws the point total from signPointInfo.
        showLoading();
        getTextView(R.id.mall_user_point).setText(signPointInfo.getUserPoint() + "");
        presenter.refreshGoodsByType(mallItem.getTypeId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mall_exchange_log_btn:
                startActivity(MallExchangeLogActivity.newIntent(this, signPointInfo));
                break;
        }
    }

    @Override
    public void showMallItems(List<MallItem> data) {

    }

    @Override
    public void showGoods(List<GoodsItem> data) {
        pullDownView.setRefreshing(false);
        // A null first page becomes an empty list with paging off; any non-null page turns on
        // load-more.
        if (data == null) {
            data = new ArrayList<>();
            pullDownView.setOnLoadListener(null);
        } else {
            pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMoreGoodsByType(mallItem.getTypeId());
                        }
                    }, 500);

                }
            });
        }

        // The empty header list means every position is a good taking one column. onMoreClick is
        // left empty because no header rows exist.
        adapter = new MallGoodsAdapter(MallGoodsActivity.this, data, new ArrayList<Integer>(), new MallGoodsAdapter.OnMallActionListener() {
            @Override
            public void onMoreClick(int position) {

            }
            @Override
            public void onExchange(int position) {
                selectedPosition = position;
                final GoodsItem goodsItem = adapter.getItem(position);

                // Unlike in MallActivity, this points check always runs, so signPointInfo must be
                // set. If the cost is above the user's points, a notice is shown and nothing else
                // happens.
                if(goodsItem.getPoint() > signPointInfo.getUserPoint()) {
                    MessageItem messageItem = new MessageItem();
                    messageItem.setTitle("提示");
                    messageItem.setContent("积分不足");
                    MessageDialog.show(MallGoodsActivity.this, messageItem);
                } else if(!TextUtils.isEmpty(goodsItem.getDubbingId()) || "ea17a19917c84186b52e9a2bc62bf809".equals(goodsItem.getId())) {
                    new AlertDialog.Builder(MallGoodsActivity.this)
                            .setTitle("确认操作")
                            .setMessage("是否确认兑换？")
                            .setPositiveButton("兑换", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    presenter.exchangeGoods(goodsItem, "", "", "", "", "", "", "", "", "", "");
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dia, int which) { }
                    }).show();
                } else {
                    ShippingAddressDialog.show(MallGoodsActivity.this, goodsItem, signPointInfo);
                }
            }

        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void appendGoods(List<GoodsItem> data) {
        pullDownView.setLoading(false);
        // A null page ends paging: the load listener is removed and the user is told that
        // everything is loaded.
        if (data == null) {
            pullDownView.setOnLoadListener(null);

            showMessage("已加载全部内容");
        } else {
            for (int i = 0; i < data.size(); i++) {
                adapter.add(data.get(i));
            }
        }
    }

    @Override
    public void showProductLogs(List<ProductLogItem> data) {

    }

    @Override
    public void appendProductLogs(List<ProductLogItem> data) {

    }

    @Override
    public void onExchangeSuccess(GoodsItem item, boolean old) {
        // The tapped row's item is flagged as bought, and the list is then reloaded by
        // initListeners.
        if(!TextUtils.isEmpty(item.getDubbingId()) ) {
            GoodsItem goodsItem = adapter.getItem(selectedPosition);
            goodsItem.setDubbinghasBuy(true);
        }
        initListeners();
        showMessage("兑换成功");

        // MallActivity.onActivityResult expects result 100 with the point info under "item". The
        // result is set on each success, so the last exchange's result is the one returned.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", signPointInfo);
        intent.putExtras(bundle);
        setResult(100, intent);

        // When old is true, the user is logged out, tracked activities are cleared and the login
        // screen is opened with FLAG_ACTIVITY_CLEAR_TOP.
        if (old) {
            AppHelper.logout(this, false);
            ActivityCollector.INSTANCE.clear();
            startActivity(new Intent(this, ManyLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    public void showShippingInfo(ShippingInfo info) {

    }

    @Override
    public void showError(HttpErrorItem error) {
        pullDownView.setRefreshing(false);
        pullDownView.setLoading(false);
        showMessage(error.getMsg());
    }


    private MallItem mallItem;
    private MallGoodsAdapter adapter;
    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    SignPointInfo signPointInfo;
    /**
     * Position of the last good tapped for exchange, used by onExchangeSuccess to find its row; it
     * is -1 before any tap.
     */
    private int selectedPosition = -1;

}
