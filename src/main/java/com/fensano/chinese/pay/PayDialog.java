/*
 * Dialog fragment that lists the pay channels a PayDialogItem supports and starts a recharge
 * through PayDialogPresenter as soon as a row is tapped. Results reach onPayResult through the
 * presenter, which is also fed by a WeChat result broadcast and by onActivityResult after an
 * intent the presenter opened. onPayResult then swaps the pay panel for a success or failure
 * panel. After that, a timer ticking once per second on the main thread counts down and dismisses
 * the dialog. An optional PayDialogListener set through open receives each result. resultReceived
 * decides whether closing the dialog reports a cancel.
 */
package com.fensano.chinese.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.pay.model.PayChannel;
import com.fensano.chinese.pay.model.PayChannelOption;
import com.fensano.chinese.pay.model.PayDialogItem;
import com.fensano.chinese.pay.model.PayDialogPresenter;
import com.fensano.chinese.pay.model.PayResult;
import com.fensano.chinese.pay.model.PayType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付弹窗
 */

public class PayDialog extends BaseDialogFragment<PayDialogPresenter> implements View.OnClickListener, PayDialogView {
    private static String ITEM_DATA_KEY = "Key_ItemData";// 恢复数据Key

    /**
     * The item travels in the fragment arguments rather than a field, so initViews reads it back
     * from getArguments.
     */
    public static PayDialog newInstance(PayDialogItem itemData) {
        PayDialog fragment = new PayDialog();
        Bundle args = new Bundle();
        args.putParcelable(ITEM_DATA_KEY, itemData);
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(Activity activity, PayDialogItem dialogItem) {
        PayDialog fragment = PayDialog.newInstance(dialogItem);
        fragment.showFragment(activity, fragment);
    }

    /**
     * Like show, and reports the pay result to the listener as well.
     */
    public static void open(Activity activity, PayDialogItem dialogItem, PayDialogListener listener) {
        PayDialog fragment = PayDialog.newInstance(dialogItem);
        // The listener is only a field, so a dialog recreated by the system has no listener and
        // reports results only on screen.
        fragment.payDialogListener = listener;
        fragment.showFragment(activity, fragment);
    }

    private PayDialogListener payDialogListener;

    /**
     * Pay results for the opener of the dialog.
     */
    public interface PayDialogListener {
        void onPaySuccess();

        void onPayFailed();

        void onPayCancel();

        void onPayError();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_pay;
    }

    @Override
    public int getWindowAnimations() {
        return 0;
    }

    @Override
    public boolean isNoTitle() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isTransparentBackground() {
        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the loadingDialog theme instead of the default dialog style.
        return new Dialog(getActivity(), R.style.loadingDialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (timer != null) {
            timer.cancel();
        }
        if (!resultReceived) {
            showMessage(getString(R.string.payCancel));
        }
    }

    private View unitPay;
    private View unitSuccess;
    private View unitFailed;
    private View unitClose;
    private TextView textCloseCountDown;
    private TextView textFailed;
    private MRecyclerView payTypeList;
    private PayChannelAdapter channelAdapter;
    /**
     * Set by onPayResult and cleared again on Cancel, so closing after a cancelled attempt still
     * shows the cancel message.
     */
    private boolean resultReceived = false;

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void initViews(View root) {
        // 初始化业务处理类
        presenter = new PayDialogPresenter(hostActivity, this);
        // 开启PayPal支付服务
        presenter.startPayPalService();


        // 获取视图控件
        unitPay = findCachedView(R.id.unitPay);
        // The success and failure panels start hidden; only the pay panel shows until a result
        // arrives.
        unitSuccess = findCachedView(R.id.unitSuccess);
        unitSuccess.setVisibility(View.GONE);
        unitFailed = findCachedView(R.id.unitFailed);
        unitFailed.setVisibility(View.GONE);

        unitClose = findCachedView(R.id.unitClose);
        unitClose.setOnClickListener(this);
        // The list gets a vertical layout manager here, before showChannels attaches the adapter.
        payTypeList = (MRecyclerView) findCachedView(R.id.payTypeList);
        payTypeList.setLayoutManager(new LinearLayoutManager(hostActivity));
        textCloseCountDown = (TextView) findCachedView(R.id.textCloseCountDown);
        textFailed = (TextView) findCachedView(R.id.textFailed);

        // 初始化关闭倒计时处理
        initCountDownHandler();
        // 注册微信支付结果广播接收者
        registerWeChatReceiver();
        // 加载数据
        Bundle bundle = getArguments();
        // Without arguments, itemData stays null, no channel list is built, and pay returns early.
        if (bundle != null) {
            itemData = bundle.getParcelable(ITEM_DATA_KEY);
            showChannels();
        }
    }

    @Override
    protected void loadData() {
    }

    /**
     * Never reset. Trace from 3: the first tick shows 3, and the next ticks show 2, 1 and 0. The
     * fourth tick drops the value to -1, cancels the timer and dismisses the dialog, about three
     * seconds after the countdown starts.
     */
    private int countDown = 3;

    private Timer timer;
    private Handler handler;

    private void initCountDownHandler() {
        // Created in initViews on the main thread, so the ticks posted from the Timer thread
        // update views there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Once detached, a tick only stops the timer and touches no view or string
                        // resource.
                        if (!isAdded()) { // 页面已不在宿主中
                            if (timer != null) {
                                timer.cancel();
                            }
                            break;
                        }
                        textCloseCountDown.setText(String.format(getString(R.string.payCloseCountDown), countDown));
                        countDown--;
                        if (countDown <= -1) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            dismissDialog();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Shows the current value at once, then cancels any earlier timer so only one timer drives
     * countDown. The first tick fires with no delay.
     */
    private void startCloseCountDown() {
        textCloseCountDown.setText(String.format(getString(R.string.payCloseCountDown), countDown));
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        timer.schedule(task, 0, 1000);
    }


    private PayDialogItem itemData;

    @Override
    protected void onVisible() {

    }

    private void showChannels() {
        // The list is built only for a non-empty channel array. PayPal rows show the USD price;
        // every other channel shows the CNY price.
        if (itemData != null && itemData.getSupportedPayChannels() != null && itemData.getSupportedPayChannels().length > 0) {
            List<PayChannelOption> channelOptions = new ArrayList<>();
            for (int i = 0; i < itemData.getSupportedPayChannels().length; i++) {
                String title;
                if (itemData.getSupportedPayChannels()[i] == PayChannel.PayPal) {
                    title = String.format(getString(R.string.payCurrencySymbolUsd), itemData.getPriceUsd());
                } else {
                    title = String.format(getString(R.string.payCurrencySymbolCny), itemData.getPriceCny());
                }
                channelOptions.add(new PayChannelOption(itemData.getSupportedPayChannels()[i], title));
            }
            channelAdapter = new PayChannelAdapter(hostActivity, channelOptions);
            channelAdapter.setOnItemClickListener(channelClickListener);
            payTypeList.setAdapter(channelAdapter);
        }
    }

    /**
     * 渠道列表事件回调
     */
    private BaseRecyclerAdapter.OnItemClickListener channelClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        // Marks only the tapped option as selected, redraws, and pays immediately. Only PayPal and
        // WeChatPay start a payment; any other channel just becomes selected.
        @Override
        public void onItemClick(View view, int position) {
            List<PayChannelOption> dataList = channelAdapter.getDataList();
            if (dataList != null && dataList.size() > 0) {
                PayChannelOption selectedChannelOption = null;
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).setSelected(i == position);
                    selectedChannelOption = i == position ? dataList.get(i) : selectedChannelOption;
                }
                channelAdapter.notifyDataChanged();
                if (selectedChannelOption != null) {
                    switch (selectedChannelOption.getChannel()) {
                        case PayPal:
                            pay(PayChannel.PayPal);
                            break;
                        case WeChatPay:
                            pay(PayChannel.WeChatPay);
                            break;
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroyCleanup() {
        // The receiver was registered on the host activity, so it is removed from that same
        // activity. The PayPal service started in initViews is stopped here too.
        hostActivity.unregisterReceiver(payReceiver);

        if (presenter != null) {
            presenter.stopPayPalService();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Dismisses right away and, with no recorded result, tells the user the payment was
            // cancelled.
            case R.id.unitClose:
                dismissDialog();
                if (!resultReceived) {
                    showMessage(getString(R.string.payCancel));
                }
                break;
        }
    }

    private void pay(PayChannel payChannel) {
        if (itemData == null) {
            return;
        }
        // The WeChat install check comes before showLoading, so a missing app never leaves a
        // spinner up.
        if (payChannel == PayChannel.WeChatPay && !CommonUtils.isWeChatInstalled(hostActivity)) {
            showMessage(getString(R.string.weChatNotInstalled));
        } else {
            showLoading(true);

            // The price sent matches the channel's currency; for any other channel goodsPrice
            // stays 0.
            float goodsPrice = 0;
            switch (payChannel) {
                case PayPal: // 美元
                    goodsPrice = itemData.getPriceUsd();
                    break;
                case WeChatPay: // 人民币
                    goodsPrice = itemData.getPriceCny();
                    break;
            }
            presenter.recharge(itemData.getPayType(), itemData.getId(), payChannel.getKey(), goodsPrice);
        }
    }

    @Override
    public void showLoading(boolean isAdd) {
        AppHelper.showLoading(hostActivity, isAdd);
    }

    private BroadcastReceiver payReceiver;

    /**
     * The WeChat result arrives as a broadcast carrying a serialized PayResult, which is handed to
     * the presenter.
     */
    private void registerWeChatReceiver() {
        IntentFilter filter = new IntentFilter("BroadCast_WeChatPayResult");
        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("BroadCast_WeChatPayResult".equals(intent.getAction())) {
                    PayResult payResult = (PayResult) intent.getSerializableExtra("BroadCast_Value_WeChatPayResult");
                    presenter.onPayResult(payResult);
                }
            }
        };
        hostActivity.registerReceiver(payReceiver, filter);
    }

    /**
     * This method and the two below check isAdded because results can arrive after the dialog is
     * gone. Each hides loading, shows one panel and starts the close countdown.
     */
    private void showSuccess() {
        if (isAdded()) {
            hideLoading();
            unitPay.setVisibility(View.GONE);
            unitSuccess.setVisibility(View.VISIBLE);
            unitFailed.setVisibility(View.GONE);
            startCloseCountDown();
        }
    }

    private void showFailed() {
        if (isAdded()) {
            hideLoading();
            unitPay.setVisibility(View.GONE);
            unitSuccess.setVisibility(View.GONE);
            unitFailed.setVisibility(View.VISIBLE);
            textFailed.setText(getString(R.string.payFailed));
            startCloseCountDown();
        }
    }

    private void showErrorState() {
        if (isAdded()) {
            hideLoading();
            unitPay.setVisibility(View.GONE);
            unitSuccess.setVisibility(View.GONE);
            unitFailed.setVisibility(View.VISIBLE);
            textFailed.setText(getString(R.string.payError));
            startCloseCountDown();
        }
    }

    @Override
    public void onPayError() {
        showErrorState();
        if (payDialogListener != null) {
            payDialogListener.onPayError();
        }
    }

    @Override
    public void openIntent(Intent intent) {
        startActivityForResult(intent, 0);
    }

    /**
     * The listener is told first. Success maps to onPaySuccess and Cancel to onPayCancel; every
     * other result, including InvalidChannel and Unsupport, maps to onPayFailed. Then the screen
     * is updated. Success broadcasts the recharge and shows the success panel. Failed,
     * InvalidChannel and Unsupport show the failure panel, the last two with an extra toast.
     * Cancel keeps the pay panel and clears resultReceived, so the user can pick a channel again.
     */
    @Override
    public void onPayResult(PayType payType, PayResult event) {
        hideLoading();
        resultReceived = true;
        if (payDialogListener != null) {
            switch (event) {
                case Success:
                    payDialogListener.onPaySuccess();
                    break;
                case Cancel:
                    payDialogListener.onPayCancel();
                    break;
                default:
                    payDialogListener.onPayFailed();
                    break;
            }
        }
        switch (event) {
            case Success:
                sendRechargeBroadcast(payType);
                showSuccess();
                break;
            case Failed:
                showFailed();
                break;
            case Cancel:
                resultReceived = false;
                showMessage(getString(R.string.payCancel));
                break;
            case InvalidChannel:
                showFailed();
                showMessage(getString(R.string.payInvalidChannel));
                break;
            case Unsupport:
                showFailed();
                showMessage(getString(R.string.payUnsupport));
                break;
        }
    }

    /**
     * Request code 0 matches openIntent, so only results of pay screens the presenter opened reach
     * it, together with the item's pay type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                hideLoading();
                presenter.onActivityResult(itemData.getPayType(), resultCode, data);
                break;
        }
    }

    /**
     * 通知更新充值余额Key
     */
    private void sendRechargeBroadcast(PayType payType) {
        // Only Recharge payments send the broadcast; other pay types succeed silently.
        if (payType == PayType.Recharge) {
            Intent intent = new Intent("BroadCast_RechargeSuccess");
            hostActivity.sendBroadcast(intent);
        }
    }
}
