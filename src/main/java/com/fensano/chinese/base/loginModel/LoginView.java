/*
 * Callbacks that LoginPresenter drives from model results; onMultiLoginChecked also receives true
 * when there is no cached user.
 */
package com.fensano.chinese.base.loginModel;

import com.fensano.chinese.framework.base.BaseView;

public interface LoginView extends BaseView {
    void onRegisterSuccess(String custtoken);

    void finishActivity();

    void onPhonePasswordReset();

    void onMultiLoginChecked(boolean loggedInElsewhere);

    void onEmailPasswordResetResult(boolean success);

    void onEmailCodeVerified(boolean success, String opid);
}
