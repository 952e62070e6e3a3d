/*
 * Connects UpdateApi to an UpdateView. checkForUpdate sends the installed version code, then
 * passes the resulting item or the error text on to the view.
 */
package com.fensano.chinese.me.update;

import com.fensano.chinese.App;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;

public class UpdatePresenter extends ModelViewHolder<UpdateApi, UpdateView> {

	public UpdatePresenter(UpdateView view) {
		bind(new UpdateApi(), view);
	}

	/**
	 * Loading is hidden in onMessage; both error forms go to showMessage.
	 */
	public void checkForUpdate() {

		// A missing uid becomes an empty string, so the call never gets null.
		String uid = SessionCache.getUid() != null ? SessionCache.getUid() : "";

		// The current version is the value CommonUtils.getVersionCode returns for the application
		// context, read again on each check.
		model.checkUpdate(uid, CommonUtils.getVersionCode(App.getAppContext()), new UpdateApi.UpdateCallback() {
			@Override
			public void onUpdateChecked(UpdateItem updateItem) {
				view.showUpdateItem(updateItem);
			}

			@Override
			public void onMessage(String url) {
				view.hideLoading();
			}

			@Override
			public void onFailMessage(String displayMsg) {
				view.showMessage(displayMsg);
			}

			@Override
			public void onError(HttpErrorItem errorItem) {
				view.showMessage(errorItem.getMsg());
			}
		});

	}
}
