/*
 * Shows the points mall: the user's point total and, for each goods category, a header row
 * followed by at most five goods in a two-column grid. MallPresenter loads the categories and
 * answers through showMallItems, onExchangeSuccess or showError; the other MallView callbacks are
 * empty here. Tapping a good checks the points and then either confirms a direct exchange or opens
 * the shipping address dialog. Tapping a category's more entry opens MallGoodsActivity, and its
 * result code 100 brings back updated point info and reloads this screen. A good passed in the
 * "goodsItem" extra is offered for exchange as soon as the screen loads.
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
import com.fensano.chinese.framework.utils.CommonUtils;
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
public class MallActivity extends BaseActivity<MallPresenter> implements MallView {

    /**
     * Packs the point info under the "item" key, which initViews reads back; a "goodsItem" extra,
     * when a caller adds one, opens the exchange dialog on load.
     */
    @SuppressWarnings("all")
    public static Intent newIntent(Context context, SignPointInfo item) {
        Intent intent = new Intent(context, MallActivity.class);
        Bundle bundle = new Bundle();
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
        signPointInfo = getIntent().getParcelableExtra("item");
        goodsItem = getIntent().getParcelableExtra("goodsItem");

        setToolbarTitle("积分商城");
        // The presenter gets the same signPointInfo object that this screen later reads the point
        // total from.
        presenter = new MallPresenter(signPointInfo, this);
        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, GridLayoutManager.HORIZONTAL));
        showEmptyView((ViewGroup) recyclerView, null);

        getButton(R.id.mall_exchange_log_btn).setOnClickListener(this);

        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        // A pull waits 500 ms and then reruns initListeners, which redraws the point total and
        // reloads the categories. If a good came in the intent, it also shows that good's exchange
        // dialog again.
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initListeners();
                    }
                }, 500);
            }
        });
    }

    @Override
    protected void initListeners() {
        // signPointInfo may be absent from the intent; the point text is then left as the layout
        // sets it.
        if (signPointInfo != null) {
            getTextView(R.id.mall_user_point).setText(signPointInfo.getUserPoint() + "");
        }
        presenter.loadMallItems();

        if (goodsItem != null) {
            showExchangeDialog(goodsItem);
        }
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
        pullDownView.setRefreshing(false);
        mallItems = data;

        // Flattens the categories into one list for the grid. Each non-empty category adds a
        // header GoodsItem carrying only its type name, records that header's index in
        // specialPositions, and then adds up to five of its goods. For categories of 7, 0 and 2
        // goods, the header sits at position 0, goods at 1 to 5, the next header at 6 and goods at
        // 7 and 8, giving specialPositions [0, 6].
        List<GoodsItem> goods = new ArrayList<>();
        specialPositions.clear();
        for(int i = 0; i < mallItems.size(); i ++) {
            MallItem mallItem = mallItems.get(i);
            // Empty categories are removed from mallItems itself, the list the presenter passed
            // in. i steps back so the next category, now shifted into slot i, is not skipped. As a
            // result mallItems lists only the categories that got a header, and onMoreClick reads
            // it by categoryIndex.
            if(mallItem.getGoods().size() == 0) {
                mallItems.remove(i);
                i --;
                continue;
            }

            GoodsItem goodsItem = new GoodsItem();
            goodsItem.setName(mallItem.getTypeName());
            goods.add(goodsItem);
            specialPositions.add(goods.size() - 1);

            for (int j = 0; j < mallItem.getGoods().size(); j++) {
                // j > 4 stops the loop after index 4, so at most five goods per category appear
                // here; the whole category is opened through onMoreClick.
                if(j > 4) break;
                GoodsItem item = mallItem.getGoods().get(j);
                goods.add(item);
            }
        }

        // Header positions span both columns and goods take one, so every category header starts
        // on its own row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean special = specialPositions.contains(position);
                return special ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // A new layout manager and adapter are created on every load, so a refresh replaces the
        // whole grid.
        adapter = new MallGoodsAdapter(this, goods, specialPositions, itemListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showGoods(List<GoodsItem> data) {

    }

    @Override
    public void appendGoods(List<GoodsItem> data) {

    }

    @Override
    public void showProductLogs(List<ProductLogItem> data) {

    }

    @Override
    public void appendProductLogs(List<ProductLogItem> data) {

    }

    @Override
    public void onExchangeSuccess(GoodsItem item, boolean old) {
        // Rereads the total from signPointInfo, the object also held by the presenter.
        getTextView(R.id.mall_user_point).setText(signPointInfo.getUserPoint() + "");

        // Only goods with a dubbing id are marked as bought in place. The row at selectedPosition,
        // the last one tapped, is changed and rebound with replaceAt.
        if(!TextUtils.isEmpty(item.getDubbingId()) ) {
            GoodsItem goodsItem = adapter.getItem(selectedPosition);
            goodsItem.setDubbinghasBuy(true);
            adapter.replaceAt(selectedPosition, goodsItem);
        }

        broadcastPointRefresh();
        showMessage("兑换成功");

        // When old is true, the user is logged out, all tracked activities are cleared and the
        // login screen is started with FLAG_ACTIVITY_CLEAR_TOP.
        if (old) {
            AppHelper.logout(this, false);
            ActivityCollector.INSTANCE.clear();
            startActivity(new Intent(this, ManyLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    public void showShippingInfo(ShippingInfo info) {}

    @Override
    public void showError(HttpErrorItem error) {
        // Stops the refresh spinner so a failed load does not leave it running.
        pullDownView.setRefreshing(false);
        showMessage(error.getMsg());
    }


    private MallGoodsAdapter adapter;
    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    /**
     * Adapter position of the last good tapped for exchange; it stays -1 until a tap happens.
     */
    private int selectedPosition = -1;

    /**
     * Adapter positions of the category header rows. The list is rebuilt on each showMallItems
     * call and shared with the adapter and the span lookup.
     */
    private List<Integer> specialPositions = new ArrayList<>();
    /**
     * Categories that have goods, in header order; it is reassigned on each load.
     */
    private List<MallItem> mallItems = new ArrayList<>();
    SignPointInfo signPointInfo;
    GoodsItem goodsItem;

    private MallGoodsAdapter.OnMallActionListener itemListener = new MallGoodsAdapter.OnMallActionListener() {
        @Override
        public void onExchange(int position) {
            // Remembered so that onExchangeSuccess can update the same row once the presenter
            // answers.
            selectedPosition = position;
            GoodsItem goodsItem = adapter.getItem(position);
            showExchangeDialog(goodsItem);
        }

        @Override
        public void onMoreClick(int categoryIndex) {
            MallItem mallItem = mallItems.get(categoryIndex);
            startActivityForResult(MallGoodsActivity.newIntent(MallActivity.this, mallItem, signPointInfo), 0);
        }
    };

    private void showExchangeDialog(final GoodsItem goodsItem) {
        // The points check runs only when signPointInfo is present. If the cost is above the
        // user's points, a notice is shown and nothing is exchanged.
        if(signPointInfo != null && goodsItem.getPoint() > signPointInfo.getUserPoint()) {
            MessageItem messageItem = new MessageItem();
            messageItem.setTitle("提示");
            messageItem.setContent("积分不足");
            MessageDialog.show(this, messageItem);
        } else if(!TextUtils.isEmpty(goodsItem.getDubbingId()) || "ea17a19917c84186b52e9a2bc62bf809".equals(goodsItem.getId())) {
            new AlertDialog.Builder(MallActivity.this)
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
            ShippingAddressDialog.show(MallActivity.this, goodsItem, signPointInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 is handled; the request code is not checked. MallGoodsActivity sets
        // that code after an exchange, with the updated point info under "item". This screen then
        // reloads and broadcasts a point refresh.
        switch (resultCode) {
            case 100:
                signPointInfo = data.getParcelableExtra("item");
                initListeners();
                broadcastPointRefresh();
                break;
        }
    }

    /**
     * Wraps CommonUtils.sendUserPointRefreshBroadcast. It is called after each successful exchange
     * here and after a result code 100 from MallGoodsActivity.
     */
    private void broadcastPointRefresh() {
        CommonUtils.sendUserPointRefreshBroadcast(this);
    }

}
