/*
 * Receives WeChat SDK callbacks for sharing and login authorization, turns them into broadcasts
 * limited to this app's package plus toasts, and then closes. Both onCreate and onNewIntent pass
 * their intent to the SDK, which calls onReq or onResp on this activity.
 */
package com.fensano.chinese.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivityOld extends Activity implements IWXAPIEventHandler{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent rather than the launch one.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // WeChat's answer is handed to onResp by the SDK.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not handled; the activity just closes.
		finish();
	}
	
	@Override
	public void onResp(BaseResp resp){
		
		// Response types other than share and auth fall through both branches and leave the
		// activity open.
		if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){//share

			Intent intent = new Intent();
			intent.setAction("com.fensano.chinese.after_weixin_SHARE_finish");
			intent.setPackage(getPackageName());
			intent.putExtra("weixin_code", resp.errCode);
			// The share broadcast carries the raw errCode and goes out for every share result,
			// before any toast.
			sendBroadcast(intent);

			// Only cancel and success show a toast; other codes close without one.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					CommonUtils.showToastIfNotEmpty(this, "\u5206\u4eab\u53d6\u6d88\uff01");
					break;
				case BaseResp.ErrCode.ERR_OK:
					CommonUtils.showToastIfNotEmpty(this, "\u5206\u4eab\u6210\u529f\uff01");
					break;
			}
			finish();
		}else if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){//auth
			//判断授权状态的回调...
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_USER_CANCEL://用户跳过登录
					CommonUtils.showToastRes(this, R.string.auth_canceled);
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED://权限被拒绝
					CommonUtils.showToastRes(this, R.string.auth_rejected);
					break;
				case BaseResp.ErrCode.ERR_OK://微信授权成功
					// The cast holds because the type check above identified an auth response.
					String code = ((SendAuth.Resp) resp).code;
					//发送回调
					Intent intent = new Intent();
					intent.setAction("com.fensano.chinese.after_weixin_auth_finish");
					intent.setPackage(getPackageName());
					intent.putExtra("weixin_code", code);
					sendBroadcast(intent);
					break;
			}
			// Cancel and denied only show a toast; only success broadcasts the code.
			finish();
		}
	}
}
