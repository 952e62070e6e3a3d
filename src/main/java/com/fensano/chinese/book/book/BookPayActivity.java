/*
 * Checkout screen for buying a single book. It shows the book passed in the launching intent and
 * lets the user pick Alipay or WeChat. It returns a success result to the caller once the purchase
 * is confirmed. The Alipay path creates a server order, runs the Alipay SDK on a worker thread,
 * and passes the result map back through payHandler on the UI thread. Three separate routes end in
 * onApply: a 9000 Alipay status, a server reply that the book is already bought, and a broadcast
 * with the after_weixin_pay_finish action.
 */
package com.fensano.chinese.book.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.dubbing.model.DubbingDownloadModel;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.pay.BookPayItem;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;

public class BookPayActivity extends BaseActivity {

    /**
     * Comes from the "item" extra and supplies the title, cover, price and id that are sent when
     * ordering.
     */
    private BookInfoItem bookInfo;

    private ImageView bookImage;
    private TextView titleText;
    private TextView priceText;
    private RadioButton aliRadio;
    private RadioButton wxRadio;
    private LinearLayout aliButton;
    private LinearLayout wxButton;
    private Button payButton;
    private IWXAPI wxApi;
    private DubbingDownloadModel progressDialog;
    private BroadcastReceiver payReceiver;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_book_pay;
    }

    @Override
    protected void initViews() {
        // The caller must put a BookInfoItem under "item", because it is dereferenced at once for
        // the toolbar title.
        bookInfo = (BookInfoItem) getIntent().getSerializableExtra("item");
        setToolbarTitle(bookInfo.getName());

        bookImage = (ImageView) findViewById(R.id.pay_book_image);
        titleText = (TextView) findViewById(R.id.pay_title);
        priceText = (TextView) findViewById(R.id.pay_price);

        aliRadio = (RadioButton) findViewById(R.id.rb_zfb);
        wxRadio = (RadioButton) findViewById(R.id.rb_wx);

        aliRadio.setOnClickListener(this);
        wxRadio.setOnClickListener(this);

        aliButton = (LinearLayout) findViewById(R.id.pay_btn_ali);
        wxButton = (LinearLayout) findViewById(R.id.pay_btn_wx);

        aliButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);

        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);

        ImageLoadHelper.displayBook(bookImage,bookInfo.getImage());
        titleText.setText(bookInfo.getName());
        // The price is shown as the yen sign followed by getPayMoney exactly as returned, with no
        // formatting applied.
        priceText.setText("¥" + bookInfo.getPayMoney());
        progressDialog = new DubbingDownloadModel(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        IntentFilter filter = new IntentFilter("com.fensano.chinese.after_weixin_pay_finish");
        // When this action arrives, the activity finishes with success through onApply, just as a
        // paid Alipay order does.
        payReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if ("com.fensano.chinese.after_weixin_pay_finish".equals(intent.getAction())) {
                    onApply();
                }
            }
        };

        // Draws the pay_original text with a strike-through line.
        getTextView(R.id.pay_original).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(payReceiver,filter);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // Tapping a row checks its radio and clears the other one. Tapping a radio directly only
        // clears the other, since the radio checks itself. Either way at most one payment method
        // stays checked.
        switch (v.getId()) {
            case R.id.btn_pay:
                if (wxRadio.isChecked()) {
                    onDeleteSuccess();
                } else if (aliRadio.isChecked()) {
                    onExitSuccess();
                } else {
                    // Shown when neither method is selected.
                    CommonUtils.showToastIfNotEmpty(this,"请选择支付方式");
                }
                break;
            case R.id.pay_btn_ali:
                aliRadio.setChecked(true);
                wxRadio.setChecked(false);
                break;
            case R.id.rb_zfb:
                wxRadio.setChecked(false);
                break;

            case R.id.pay_btn_wx:
                wxRadio.setChecked(true);
                aliRadio.setChecked(false);
                break;
            case R.id.rb_wx:
                aliRadio.setChecked(false);
                break;
        }
    }

    /**
     * Alipay path. It shows the loading indicator and sends a JSON body with puserId set to the
     * session uid and bookId, then turns the returned order into an Alipay payment.
     */
    private void onExitSuccess() {
        AppHelper.showLoading(this);
        try {
            org.json.JSONObject obj = new org.json.JSONObject();
            obj.put("puserId", SessionCache.getUid());
            obj.put("bookId",bookInfo.getId());

            ApiClient.getInstance().createService().createBookOrder(obj.toString()).enqueue(new HttpCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel model) {
                    AppHelper.dismissLoading(BookPayActivity.this);

                    final BookPayItem payItem = JSON.parseObject(model.obj.toString(), BookPayItem.class);
                    // If obj parses to null, the loading indicator has already been dismissed and
                    // nothing else happens.
                    if (payItem != null) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the user leaves the Alipay flow, so it runs
                                // on its own thread. The result map is posted with what = 1
                                // instead of touching views here.
                                PayTask alipay = new PayTask(BookPayActivity.this);
                                Map<String, String> result = alipay.payV2(payItem.getOrderSignInfo(), true);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }

                @Override
                public void onFail(BaseCallModel model) {
                    AppHelper.dismissLoading(BookPayActivity.this);
                    // A failure message of have_buy_books is treated as a completed purchase.
                    // Message 2 leads payHandler to onApply, so the caller still gets success.
                    if (model.msg.toString().equals("have_buy_books")){
                        Message msg = new Message();
                        msg.what = 2;
                        payHandler.sendMessage(msg);
                    } else {
                        CommonUtils.showToastIfNotEmpty(BookPayActivity.this, model.msg);
                    }
                }

                @Override
                public void onError(String msg){
                    AppHelper.dismissLoading(BookPayActivity.this);
                    CommonUtils.showToastIfNotEmpty(BookPayActivity.this,msg);
                }
            });

        } catch (JSONException e) {
            // Covers a failure while building the request body, so the indicator never stays up.
            AppHelper.dismissLoading(BookPayActivity.this);
            CommonUtils.showToastIfNotEmpty(this,e.getMessage());
        }
    }

    /**
     * Created when the activity is constructed, so it is bound to the main thread and
     * handleMessage can show toasts and finish the activity. Message 1 carries an Alipay result
     * map and message 2 means the book was already owned.
     */
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultStatus = payResult.get("resultStatus");
                    // Only the 9000 status finishes the activity. The 4000, 6001 and 6002 statuses
                    // each show a toast and keep the screen open, and any other status shows
                    // nothing.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CommonUtils.showToastIfNotEmpty(BookPayActivity.this, "支付成功");
                        onApply();
                    } else if(TextUtils.equals(resultStatus, "4000")) {
                        CommonUtils.showToastIfNotEmpty(BookPayActivity.this, "系统异常");
                    } else if(TextUtils.equals(resultStatus, "6001")) {
                        CommonUtils.showToastIfNotEmpty(BookPayActivity.this, "支付取消");
                    } else if(TextUtils.equals(resultStatus, "6002")) {
                        CommonUtils.showToastIfNotEmpty(BookPayActivity.this, "网络连接出错");
                    }
                    break;
                case 2:
                    onApply();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    private void onDeleteSuccess() {
    }

    private void onApply() {
        // Returns the launching intent itself with success set to true as the result data, then
        // closes the screen.
        this.setResult(0x7D1, this.getIntent().putExtra("success",true));
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check protects onDestroy from running before initViews has created the
        // receiver.
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
    }
}
