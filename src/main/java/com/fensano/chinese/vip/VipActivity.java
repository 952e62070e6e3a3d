/*
 * Screen for VIP membership: it shows the user's avatar, name and VIP expiry, a grid of order
 * types to buy, the rights text, and a paged list of recharge records split across two tabs.
 * Start-up loads the user first. The first onUserLoaded then asks VipPresenter for order types,
 * rights and records, while later user loads, such as after a payment, record a purchase instead.
 * Tapping an order type marks it selected, remembers its index and opens VipPayDialog. Paying
 * builds a PayDialogItem from that item with only the channels it enables and opens PayDialog. A
 * separate activation dialog submits a code to the presenter, and a successful result updates the
 * expiry text and the session.
 */
package com.fensano.chinese.vip;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.Constants;
import com.fensano.chinese.R;
import com.fensano.chinese.UserSession;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.utils.PurchaseRecorder;
import com.fensano.chinese.framework.utils.image.ImageLoader;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.RecyclerViewListener;
import com.fensano.chinese.me.user.UserInfoPresenter;
import com.fensano.chinese.me.user.UserInfoView;
import com.fensano.chinese.me.user.UserRealItem;
import com.fensano.chinese.pay.PayDialog;
import com.fensano.chinese.pay.model.PayChannel;
import com.fensano.chinese.pay.model.PayDialogItem;
import com.fensano.chinese.pay.model.PayOrderTypeItem;
import com.fensano.chinese.pay.model.PayType;
import com.fensano.chinese.recharge.RechargeRecordAdapter;
import com.fensano.chinese.recharge.model.RechargeRecordItem;
import com.fensano.chinese.vip.model.VipActivateItem;
import com.fensano.chinese.vip.model.VipPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VipActivity extends BaseActivity<VipPresenter> implements UserInfoView, VipView {
    private MRecyclerView moneyList;
    private MRecyclerView recordsList;
    private ImageView headerImage;
    private TextView userNameText;
    private TextView vipInfoText;
    private TabLayout tabLayout;
    private View buyUnit;
    private View recordsUnit;

    private View freeActivateButton;
    private TextView rightsText;

    private UserInfoPresenter userPresenter;

    /**
     * Rebuilt each time order types arrive. The pay callbacks read the selected item through it.
     */
    VipOrderTypeAdapter orderTypeAdapter;
    private RechargeRecordAdapter rechargeRecordAdapter;
    /**
     * Position of the order type whose pay dialog is open. The value -1 means none, and it is
     * reset whenever the pay dialog is dismissed.
     */
    int selectedIndex = -1;

    private VipActivateDialog activateDialog;
    private VipPayDialog payDialog;

    /**
     * True until the first user load finishes. It decides whether onUserLoaded fetches the page
     * data or records a purchase.
     */
    private boolean firstLoad = true;

    public static Intent newIntent(Context context) {
        return new Intent(context, VipActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_vip;
    }

    @Override
    protected int getStatusBarColorResId() {
        return R.color.black;
    }

    protected boolean isToolbarBackVisible() {
        return false;
    }

    @Override
    protected int getBackIconResId() {
        return R.drawable.icon_back;
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.module_vip);
        View toolbar = findView(R.id.toolbar);
        // The toolbar is recolored black with a white title to match the black status bar.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setTextColor(ContextCompat.getColor(this, R.color.white));

        // Both presenters are created here, before initListeners and the list callbacks use them.
        this.presenter = new VipPresenter(this, this);
        this.userPresenter = new UserInfoPresenter(this);
        this.headerImage = (ImageView) findView(R.id.imageHeader);
        this.userNameText = (TextView) findView(R.id.textUserName);
        this.vipInfoText = (TextView) findView(R.id.textVipInfo);

        this.tabLayout = (TabLayout) findView(R.id.tabLayout);
        this.buyUnit = findView(R.id.unitBuy);
        this.recordsUnit = findView(R.id.unitRecords);

        this.moneyList = (MRecyclerView) findView(R.id.viewMoney);
        // Order types are laid out three per row.
        this.moneyList.setLayoutManager(new GridLayoutManager(this, 3));
        this.recordsList = (MRecyclerView) findView(R.id.viewRecords);
        this.recordsList.setLayoutManager(new LinearLayoutManager(this));
        this.recordsList.addItemDecoration(new DividerItemDecoration(this, 1));
        this.recordsList.setPullRefreshEnabled(true);
        this.recordsList.setLoadingMoreEnabled(true);
        // Pull-to-refresh and a tap on the tips view both reload the first page of records.
        // Reaching the end of the list asks for the next page.
        this.recordsList.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                presenter.loadRecords();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMoreRecords();
            }

            @Override
            public void onTipsClick(MRecyclerTipsItem tipsItem) {
                presenter.loadRecords();
            }
        });

        this.freeActivateButton = findView(R.id.buttonFreeActivate);
        this.rightsText = (TextView) findView(R.id.textRights);

        bindListeners();
    }

    private void bindListeners() {
        this.freeActivateButton.setOnClickListener(this);
        this.tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * Tab 0 shows the buy section and tab 1 the records. The hidden section stays INVISIBLE, so
     * the layout keeps its space; any other position changes nothing.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            switch (tab.getPosition()) {
                case 0:
                    buyUnit.setVisibility(View.VISIBLE);
                    recordsUnit.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    buyUnit.setVisibility(View.INVISIBLE);
                    recordsUnit.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    protected void initListeners() {
        showLoading();
        // Only the user is loaded here. The rest of the page data waits for onUserLoaded.
        this.userPresenter.loadUser(UserSession.getUserId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buttonFreeActivate:
                showActivateDialog();
                break;
        }
    }

    private void activateVip(String vipCode) {
        // A blank or whitespace-only code is reported locally as error id 1001, which shows the
        // code-not-found toast without sending a request. vipCode must not be null, because trim
        // is called on it.
        if (TextUtils.isEmpty(vipCode.trim())) {
            onActivateError(new HttpErrorItem(1001, "", ""));
        } else {
            showLoading();
            presenter.activate(vipCode);
        }
    }

    // Marks the tapped order type as the only selected one and opens the pay dialog for it
    private BaseRecyclerAdapter.OnItemClickListener orderItemClickListener = (view, position) -> {
        selectedIndex = position;
        PayOrderTypeItem item = orderTypeAdapter.getItem(position);
        for (PayOrderTypeItem typeItem : orderTypeAdapter.getDataList()) {
            // Compares by reference, so only the tapped object is flagged even if two items hold
            // equal data.
            typeItem.setSelected(typeItem == item);
        }
        orderTypeAdapter.refreshList();
        // The button text uses the CNY amount cut to a whole number: 29.9 becomes 29, because
        // intValue truncates.
        showPayDialog(String.format(getString(R.string.vip_pay_button),
                Float.valueOf(item.getCny()).intValue()));
    };

    @Override
    public void showOrderTypes(List<PayOrderTypeItem> orderTypes) {
        hideLoading();
        // Each call replaces any previous adapter, so the click listener is attached again to the
        // new one.
        orderTypeAdapter = new VipOrderTypeAdapter(this, orderTypes);
        orderTypeAdapter.setOnItemClickListener(orderItemClickListener);
        moneyList.setAdapter(orderTypeAdapter);
    }

    @Override
    public void showRights(String rights) {
        rightsText.setText(rights);
    }

    @Override
    public void onActivateSuccess(VipActivateItem activateItem) {
        hideLoading();
        // The screen text and the session are both updated from the activation result, then the
        // records reload from the first page.
        showExpireInfo(activateItem.getVipLevel(), activateItem.getVipExpireDate());
        UserSession.updateVipInfo(activateItem.getVipLevel(), activateItem.getVipExpireDate());

        presenter.loadRecords();

        // The dialog is told only on success. On an error it stays in entry mode and a toast
        // explains the failure.
        if (activateDialog != null) {
            activateDialog.showSuccess(true);
        }
    }

    @Override
    public void onActivateError(HttpErrorItem errorItem) {
        hideLoading();
        // Ids other than 1001, 1002 and 1003 hide the loading indicator but show no message.
        switch (errorItem.getId()) {
            case 1001:
                showToast(getString(R.string.vip_activate_msg_code_not_found));
                break;
            case 1002:
                showToast(getString(R.string.vip_activate_msg_activated));
                break;
            case 1003:
                showToast(getString(R.string.vip_activate_msg_self_code));
                break;
        }
    }

    @Override
    public void showRecords(List<RechargeRecordItem> records, boolean hasMore) {
        recordsList.refreshComplete();
        // Null or empty results show the empty view and stop further paging. Otherwise a fresh
        // adapter replaces the list, so the first page never lands after old rows.
        if (records == null || records.isEmpty()) {
            recordsList.showEmptyView();
            recordsList.showNoMore();
        } else {
            rechargeRecordAdapter = new RechargeRecordAdapter(this, records);
            recordsList.setAdapter(rechargeRecordAdapter);
            recordsList.setHasMore(hasMore);
            recordsList.loadMoreComplete();
            recordsList.refreshComplete();
            if (!hasMore) {
                recordsList.showNoMore();
            }
        }
    }

    @Override
    public void appendRecords(List<RechargeRecordItem> records, boolean hasMore) {
        recordsList.refreshComplete();
        // Each record is added to the existing adapter, so a showRecords call that created one
        // must come first.
        for (int i = 0; i < records.size(); i++) {
            rechargeRecordAdapter.addItem(records.get(i));
        }
        recordsList.setHasMore(hasMore);
        recordsList.loadMoreComplete();
        if (!hasMore) {
            recordsList.showNoMore();
        }
    }

    private void showExpireInfo(int vipLevel, String expireDate) {
        // A level of 0 or below skips formatting and hides the text with GONE. A positive level
        // shows only the text before the first space of the expiry value, so a date followed by a
        // time shows just the date.
        if (vipLevel > 0) {
            int index = expireDate.indexOf(" ");
            String date = expireDate.substring(0, index);
            vipInfoText.setText(String.format(getString(R.string.vip_pay_exp_info), date));
        }
        vipInfoText.setVisibility(vipLevel <= 0 ? View.GONE : View.VISIBLE);
    }

    private void showActivateDialog() {
        // A new dialog is built on every tap and replaces the stored reference, so
        // onActivateSuccess reaches the most recent dialog.
        activateDialog = new VipActivateDialog();
        activateDialog.setListener(activateListener);
        activateDialog.showFragment(this, activateDialog);
    }

    private VipActivateDialog.OnActivateListener activateListener = new VipActivateDialog.OnActivateListener() {
        @Override
        public void onActivate(String vipCode) {
            activateVip(vipCode);
        }
    };

    private void showPayDialog(String payText) {
        // As with activation, a new dialog is built per order tap, and payResultListener acts on
        // this latest reference.
        payDialog = new VipPayDialog();
        payDialog.setPayText(payText);
        payDialog.setListener(payListener);
        payDialog.showFragment(this, payDialog);
    }

    private VipPayDialog.OnPayListener payListener = new VipPayDialog.OnPayListener() {
        @Override
        public void onPay() {
            // selectedIndex comes from the order tap that opened this dialog. A null item means no
            // payment is started.
            PayOrderTypeItem item = orderTypeAdapter.getItem(selectedIndex);
            if (item != null) {
                List<PayChannel> supportedTypes = new ArrayList<>();
                // Keeps the Constants.payChannels order and drops channels this item does not
                // enable.
                for (int i = 0; i < Constants.payChannels.length; i++) {
                    if (item.isSupportPayType(Constants.payChannels[i])) {
                        supportedTypes.add(Constants.payChannels[i]);
                    }
                }

                // Carries both raw and display amounts for CNY and USD plus the filtered channels.
                // The channel list becomes an array sized to its count.
                PayDialogItem payDialogItem = new PayDialogItem(PayType.Vip, item.getId(),
                        item.getPoint(), item.getCny(), item.getCny_display(), item.getUsd(),
                        item.getUsd_display(), supportedTypes.toArray(new PayChannel[supportedTypes.size()]));

                PayDialog.open(VipActivity.this, payDialogItem, payResultListener);
            }
        }

        @Override
        public void onDismissed() {
            // Dismissal clears the remembered index and every selection flag, so the grid shows
            // nothing chosen. orderTypeAdapter is null if order types have not loaded yet.
            selectedIndex = -1;
            if (orderTypeAdapter != null) {
                Iterator<PayOrderTypeItem> iterator = orderTypeAdapter.getDataList().iterator();
                while (iterator.hasNext()) {
                    PayOrderTypeItem pay = iterator.next();
                    pay.setSelected(false);
                }
                orderTypeAdapter.refreshList();
            }
        }
    };

    private PayDialog.PayDialogListener payResultListener = new PayDialog.PayDialogListener() {
        @Override
        public void onPaySuccess() {
            // Acts only while a VipPayDialog reference exists. It switches that dialog to its
            // success view; because firstLoad is already false, the user reload makes onUserLoaded
            // record the purchase.
            if (payDialog != null) {
                payDialog.showPaySuccess(true);
                // 支付成功后，更新VIP状态
                userPresenter.loadUser(UserSession.getUserId());
                presenter.loadRecords();
            }
        }

        @Override
        public void onPayFailed() {

        }

        @Override
        public void onPayCancel() {

        }

        @Override
        public void onPayError() {

        }
    };

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onUserLoaded(User user) {
        // The session is refreshed before the avatar is read from it. The avatar loads only when
        // the session user has a non-empty photo.
        UserSession.updateVipInfo(user.getVipLevel(), user.getVipExpireDate());

        if (!TextUtils.isEmpty(UserSession.getUser().getPhoto())) {
            ImageLoader.showAvatar(headerImage, UserSession.getUser().getPhoto());
        }
        userNameText.setText(user.getNickName());
        showExpireInfo(user.getVipLevel(), user.getVipExpireDate());

        // The first call loads order types, rights and records. Later calls pass the current VIP
        // level and expiry to PurchaseRecorder instead.
        if (firstLoad) {
            presenter.loadOrderTypes();
            presenter.loadRights();
            presenter.loadRecords();
        } else {
            PurchaseRecorder.record(this, new VipActivateItem(user.getVipLevel(), user.getVipExpireDate(), 0));
        }
        firstLoad = false;
    }

    @Override
    public void onRealNameLoaded(UserRealItem userRealItem) {

    }

    @Override
    public void onPasswordChanged(String password) {

    }

    @Override
    public void onInfoSaved(int type) {

    }

    @Override
    public void onUserDataReceived(String userData) {

    }

    @Override
    public void onRealInfoLoaded(UserRealItem item) {

    }

    @Override
    public void onCertificationSubmitted() {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onToast(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the tab listener that bindListeners added.
        this.tabLayout.removeOnTabSelectedListener(tabSelectedListener);
    }
}
