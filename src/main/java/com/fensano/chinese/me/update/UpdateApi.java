/*
 * Asks the server for the latest app version and turns the reply into an UpdateItem for
 * UpdateCallback.onUpdateChecked. Request errors go to the ErrorCallback methods the callback
 * inherits, through the factory's createCallback.
 */
package com.fensano.chinese.me.update;

import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

public class UpdateApi extends HttpCallbackFactory {

	public void checkUpdate(final String uid, final int currentVersionNum, final UpdateCallback callback) {
		final HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
			@Override
			public void onModel(BaseCallModel model) {

			}

			@Override
			public void onData(JSONObject resp, JSONObject obj) {
				// The callback gets null when obj is null. It gets an item with default fields
				// when the server versionNum is not greater than the current one, so callers must
				// handle both cases.
				UpdateItem updateItem = null;
				if(obj != null){
					updateItem = new UpdateItem();
					int versionNum = obj.getIntValue("versionNum");
					if(versionNum > currentVersionNum){
						updateItem.setIsneedupdate(true);
						// Only the exact string "Y" marks a forced update; null or any other value
						// gives false.
						updateItem.setIsmustupdate("Y".equals(obj.getString("ismustupdate")));
						updateItem.setRemoteurl(obj.getString("remoteurl"));
						updateItem.setVersion(obj.getString("version"));
						updateItem.setDesc(obj.getString("desc"));
						updateItem.setVersionNum(obj.getString("versionNum"));
					}
				}

				callback.onUpdateChecked(updateItem);
			}
		};

		// Only the current version number is sent; uid is not part of the request.
		ApiClient.getInstance().createService().checkVersion(currentVersionNum).enqueue(createCallback(true, callback, dataCallback));
	}

	public interface UpdateCallback extends HttpCallbackFactory.ErrorCallback {
		void onUpdateChecked(UpdateItem updateItem);
	}
}
