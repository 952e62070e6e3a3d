/*
 * Requests an SMS verification code for a phone number, tagging the request with the purpose code
 * of the chosen type. The call is queued asynchronously through ApiClient. A successful reply
 * calls onSuccess, while a failed reply (with its server message) and a transport error both end
 * in onFailure.
 */
package com.fensano.chinese.base.loginModel;

import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgCode{
	
	public enum SendMsgCodeType{
		eRegister("1"),
		eForgetPwd("2"),
		eChangeLoadPhone("3");

		/**
		 * Purpose code sent with the phone number: "1" to register, "2" for a forgotten password,
		 * "3" to change the login phone.
		 */
		public String code;
		private SendMsgCodeType(String code){
			this.code = code;
		}
	}
	
	public interface SendMsgCodeCallback {
		void onSuccess();
		void onFailure(String message);
	}

	public static void sendCode(String phone, SendMsgCodeType codeType, final SendMsgCodeCallback callback){
		ApiClient.getInstance().createService().sendMsgCode(phone, codeType.code).enqueue(new HttpCallback<JSONObject>() {

			@Override
			public void onSuccess(BaseCallModel baseModel) throws JSONException {
				callback.onSuccess();
			}

			@Override
			public void onFail(BaseCallModel baseModel) {
				callback.onFailure(baseModel.msg);
			}

			@Override
			public void onError(String msg) {
				callback.onFailure(msg);
			}
		});
	}
	
}
