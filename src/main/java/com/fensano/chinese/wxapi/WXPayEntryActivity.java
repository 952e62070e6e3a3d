/*
 * Receives WeChat payment results, maps the SDK errCode to a PayResult, broadcasts it within this
 * app's package, then closes. onCreate registers the app id before handing over the launch intent,
 * and later intents go to the same wxApi instance.
 */
package com.fensano.chinese.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fensano.chinese.pay.model.PayResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // A failure while handling the launch intent is only printed; the activity stays open and
        // no result is broadcast.
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is not updated here, so it still returns the launch intent.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Codes not listed below keep this Success default.
            PayResult payResult = PayResult.Success;
            switch (resp.errCode) {
                // By this switch, -1, -3, -4 and -6 become Failed, -5 becomes Unsupport and -2
                // becomes Cancel.
                case -6:
                case -4:
                case -3:
                case -1:
                    payResult = PayResult.Failed;
                    break;
                case -5:
                    payResult = PayResult.Unsupport;
                    break;
                case -2:
                    payResult = PayResult.Cancel;
                    break;
                case 0:
                    payResult = PayResult.Success;
                    // PayActivity waits for this broadcast of a paid order
                    sendBroadcast(new Intent("com.fensano.chinese.after_weixin_pay_finish").setPackage(getPackageName()));
                    break;
                default:
                    break;
            }

            // Every pay response sends this result broadcast, so a success produces two
            // broadcasts, the paid-order one first; the enum travels as a Serializable extra.
            Intent intent = new Intent();
            intent.setAction("BroadCast_WeChatPayResult");
            intent.setPackage(getPackageName());
            intent.putExtra("BroadCast_Value_WeChatPayResult", payResult);
            sendBroadcast(intent);

            // Non-payment responses skip finish and leave the activity open.
            finish();
        }
    }
}
