package com.fensano.chinese.me.user;

import com.fensano.chinese.framework.base.BaseView;

/**
 * Callbacks from UserInfoPresenter to the user info screen.
 */
public interface UserInfoView extends BaseView{

	void onNicknameSaved(String nickname);
	
	void onInfoSaved(int type);

	void onError3(String displayMsg);

	void onRealInfoLoaded(UserRealItem item);

	void tryLoadData();
}
