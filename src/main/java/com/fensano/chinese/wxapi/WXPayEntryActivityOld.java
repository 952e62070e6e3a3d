/*
 * Shows a result layout, handles WeChat payment responses with a toast for each known code,
 * broadcasts only on success, logs the code and closes after any response, payment or not.
 */
package com.fensano.chinese.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivityOld extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_pay_result);
        
        // Two-argument factory call, with no registerApp before the launch intent is handled.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result = "支付结果：";
			// Only codes 0, -1 and -2 show a toast; any other code only reaches the log.
			switch (resp.errCode) {
			case 0:
				result = "支付成功";
				CommonUtils.showToastIfNotEmpty(this, result);
				
				Intent intent = new Intent();
				intent.setAction("com.fensano.chinese.after_weixin_pay_finish");
				intent.setPackage(getPackageName());
				// The success broadcast carries no extras, only its action.
				sendBroadcast(intent);
				break;
			case -1:
				result = "系统支付异常";
				CommonUtils.showToastIfNotEmpty(this, result);
				break;
			case -2:
				result = "支付已取消";
				CommonUtils.showToastIfNotEmpty(this, result);
				break;
			}
			Log.d("微信支付-onResp", "onPayFinish,errCode=" + resp.errCode);
		}
		// Sits outside the type check, so every response closes the activity.
		finish();
	} 
}
