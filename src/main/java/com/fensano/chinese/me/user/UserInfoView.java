package com.fensano.chinese.me.user;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.model.User;

/**
 * Callbacks from UserInfoPresenter to the user info screen.
 */
public interface UserInfoView extends BaseView{

	void onPasswordChanged(String password);
	
	void onInfoSaved(int type);

	void onUserDataReceived(String userData);

	void onRealInfoLoaded(UserRealItem item);

	void onCertificationSubmitted();

	/**
	 * The calls below are used by some screens only (the VIP screen, the phone change); the
	 * others keep these empty defaults.
	 */
	default void onPhoneChanged(String phone) {
	}

	default void onUserLoaded(User user) {
	}

	default void onCountChanged(int count) {
	}

	default void onRealNameLoaded(UserRealItem userRealItem) {
	}

	default void onLoadFinished() {
	}

	default void onMessage(String msg) {
	}

	default void onToast(String msg) {
	}
}
