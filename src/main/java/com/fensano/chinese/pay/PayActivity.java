/*
 * Shows a purchase screen for one item described by the intent extras, lets the user pick WeChat
 * or Alipay, and asks PayPresenter to create an order for that channel. When the server answers,
 * payOrder passes the order to the chosen SDK. A WeChat result arrives later as a broadcast caught
 * by payReceiver. An Alipay result comes back from a worker thread through payHandler. Both
 * success paths end in onPaySuccess, which returns a result code to the caller and closes the
 * screen, while payType and bookId read in initViews are reused by every order request.
 */
package com.fensano.chinese.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.pay.model.PayChannel;
import com.fensano.chinese.pay.model.PayOrderWeChatItem;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayActivity extends BaseActivity<PayPresenter> implements PaySuccessView {
    /**
     * -1 means "no pay type given"; initViews only builds the screen when the intent extra
     * replaced it.
     */
    private int payType = -1;
    private String bookId = "";
    private BroadcastReceiver payReceiver;
    private IWXAPI wxApi;

    /**
     * Builds the launch intent; these keys must match the ones initViews reads. The price,
     * originalPrice and imageUrl values are stored with putSerializable and read back with
     * getStringExtra, which works because they are Strings.
     */
    public static Intent newIntent(Context context, int payType, String id, String title, String price, String originalPrice, String imageUrl) {
        Intent intent = new Intent(context, PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("payType", payType);
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putSerializable("price", price);
        bundle.putSerializable("originalPrice", originalPrice);
        bundle.putSerializable("imageUrl", imageUrl);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_book_pay;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        presenter = new PayPresenter(this);
        // The WeChat API handle is created before any order exists, so payOrder can send the pay
        // request directly.
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        payType = intent.getIntExtra("payType", -1);
        bookId = intent.getStringExtra("id");
        // The views are filled, the click listeners wired and the receiver registered only when
        // both a pay type and a non-empty id were passed; otherwise only an error toast shows and
        // no button responds.
        if (payType != -1 && bookId.length() != 0) {
            ImageLoadHelper.displayBook(getImageView(R.id.pay_book_image), intent.getStringExtra("imageUrl"));
            getTextView(R.id.pay_title).setText(intent.getStringExtra("title"));
            getTextView(R.id.pay_price).setText("¥" + intent.getStringExtra("price"));
            getTextView(R.id.pay_original).setText("¥" + intent.getStringExtra("originalPrice"));
            getTextView(R.id.pay_original).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//添加删除线

            // Picks the hint text by pay type; any other value leaves the tip text as the layout
            // defines it.
            switch (payType) {
                case 0:
                    getTextView(R.id.pay_tip).setText(getResources().getString(R.string.pay_tip));
                    break;
                case 1: //配音
                    getTextView(R.id.pay_tip).setText(getResources().getString(R.string.dubbing_pay_tip));
                    break;
                case 2: //训练
                    getTextView(R.id.pay_tip).setText(getResources().getString(R.string.train_pay_tip));
                    break;
            }

            getLinearLayout(R.id.pay_btn_ali).setOnClickListener(this);
            getLinearLayout(R.id.pay_btn_wx).setOnClickListener(this);
            getButton(R.id.btn_pay).setOnClickListener(this);
            getRadioButton(R.id.rb_wx).setOnClickListener(this);
            getRadioButton(R.id.rb_zfb).setOnClickListener(this);

            //设置广播接收器
            IntentFilter filter = new IntentFilter("com.fensano.chinese.after_weixin_pay_finish");
            // Treats the WeChat-finished broadcast as a success without reading any extras; it is
            // unregistered in onDestroy.
            payReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if("com.fensano.chinese.after_weixin_pay_finish".equals(intent.getAction())) {
                        onPaySuccess();
                    }
                }
            };
            registerReceiver(payReceiver, filter);
        } else {
            CommonUtils.showToastIfNotEmpty(this, getString(R.string.payGetInfoError));
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * The two radio buttons are kept mutually exclusive by hand: a row click checks its own radio
     * and unchecks the other, and a radio click unchecks the other. The pay button then reads
     * whichever is checked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                if (getRadioButton(R.id.rb_wx).isChecked()) {
                    // WeChat must be installed before an order is created; otherwise only a
                    // message shows and no request is sent.
                    if (!CommonUtils.isWeChatInstalled(this)) {
                        showMessage(getString(R.string.weChatNotInstalled));
                    } else {
                        presenter.createOrder(bookId, payType, PayChannel.WeChatPay.getKey());
                    }
                } else if (getRadioButton(R.id.rb_zfb).isChecked()) {
                    presenter.createOrder(bookId, payType, PayChannel.AliPay.getKey());
                } else {
                    // With neither radio checked, the user is asked to choose a channel and no
                    // order is created.
                    showMessage(getString(R.string.payChooseChannel));
                }
                break;
            case R.id.pay_btn_ali:
                getRadioButton(R.id.rb_zfb).setChecked(true);
                getRadioButton(R.id.rb_wx).setChecked(false);
                break;
            case R.id.rb_zfb:
                getRadioButton(R.id.rb_wx).setChecked(false);
                break;
            case R.id.pay_btn_wx:
                getRadioButton(R.id.rb_wx).setChecked(true);
                getRadioButton(R.id.rb_zfb).setChecked(false);
                break;
            case R.id.rb_wx:
                getRadioButton(R.id.rb_zfb).setChecked(false);
                break;
        }
    }

    /**
     * Hands the order to the channel's SDK: WeChat gets the pay request, Alipay's pay task runs off
     * the main thread and its answer comes back through payHandler.
     */
    @Override
    public void payOrder(String payment, String order) {
        // The payment key decides the shape of the order JSON. WeChat orders parse into
        // PayOrderWeChatItem and are sent as a pay request. Any other key is parsed as
        // BookPayItem, whose signed info goes to Alipay.
        if (PayChannel.WeChatPay.getKey().equals(payment)) {
            PayOrderWeChatItem weChatItem = JSON.parseObject(order, PayOrderWeChatItem.class);
            wxApi.sendReq(weChatItem.toPayReq());
        } else {
            final BookPayItem payItem = JSON.parseObject(order, BookPayItem.class);
            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread; its
            // result map is posted as message 1 to payHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> result = new PayTask(PayActivity.this).payV2(payItem.getOrderSignInfo(), true);
                    payHandler.obtainMessage(1, result).sendToTarget();
                }
            }).start();
        }
    }

    /**
     * Created on the activity's thread, so handleMessage runs there and may touch views. Only
     * resultStatus is read. "9000" goes to onPaySuccess and "6001" shows the cancel message.
     * Anything else, including a missing status, shows the failure message.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String resultStatus = ((Map<String, String>) msg.obj).get("resultStatus");
            if (TextUtils.equals(resultStatus, "9000")) {
                onPaySuccess();
            } else if (TextUtils.equals(resultStatus, "6001")) {
                showMessage(getString(R.string.payCancel));
            } else {
                showMessage(getString(R.string.payFailed));
            }
        }
    };

    @Override
    public void onPaySuccess() {
        // The result code is 2001 by default; only payType 1 switches it to 2003, so types 0 and 2
        // both return 2001.
        int resultCode = 2001;
        switch (payType) {
            case 1: //配音
                resultCode = 2003;
                break;
        }
        //将标记传回上一页面
        setResult(resultCode, getIntent().putExtra("success", true));
        // Called after setResult so the caller receives the code together with the launch intent,
        // now carrying success=true.
        finish();
    }

    @Override
    protected void onDestroy() {
        // payReceiver stays null when initViews rejected the extras, so nothing is unregistered in
        // that case.
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }

        super.onDestroy();
    }
}
