package com.fensano.chinese.pay;

/**
 * A created book order, parsed by fastjson from the order reply; orderSignInfo is the signed order string handed to the Alipay pay task.
 */
public class BookPayItem {
    private String orderSignInfo;

    public String getOrderSignInfo() {
        return orderSignInfo;
    }

    public void setOrderSignInfo(String orderSignInfo) {
        this.orderSignInfo = orderSignInfo;
    }
}
