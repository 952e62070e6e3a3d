/*
 * Callbacks through which PayDialogPresenter drives PayDialog: loading state, errors, opening a
 * pay screen for a result, and the final PayResult.
 */
package com.fensano.chinese.pay;

import android.content.Intent;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.pay.model.PayResult;
import com.fensano.chinese.pay.model.PayType;

public interface PayDialogView extends BaseView {

    //显示加载对话框
    void showLoading(boolean isAdd);

    //支付错误
    void onPayError();

    //打开支付页面
    void openIntent(Intent intent);

    //支付结果回调
    void onPayResult(PayType payType, PayResult payResult);
}
