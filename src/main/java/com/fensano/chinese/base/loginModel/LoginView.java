package com.fensano.chinese.base.loginModel;

import com.fensano.chinese.framework.base.BaseView;

public interface LoginView extends BaseView {
    void onRegisterSuccess(String custtoken);

    void finishActivity();

    void showAuthorized();

    void setKeepLogin(boolean keepLogin);

    void setPasswordVisible(boolean showPassword);

    void onSsoResult(boolean result, String openId);
}
