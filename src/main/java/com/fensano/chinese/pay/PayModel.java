package com.fensano.chinese.pay;

import com.fensano.chinese.framework.base.HttpCallbackFactory;

public class PayModel extends HttpCallbackFactory {

    public interface Callback2 extends ErrorCallback {
    }

}
