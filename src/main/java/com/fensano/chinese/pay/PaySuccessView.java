/*
 * Callbacks PayPresenter uses on PayActivity: finish as paid, or start paying a created order.
 */
package com.fensano.chinese.pay;

import com.fensano.chinese.framework.base.BaseView;

public interface PaySuccessView extends BaseView{

    void onPaySuccess();

    void payOrder(String payment, String order);
}
