package com.fensano.chinese.recharge.model;

/**
 * One recharge record of the user, parsed by fastjson from the recharge record page; payment is the pay channel key.
 */
public class RechargeRecordItem {
    private String point;
    private float price;
    private String payment;
    private String createDate;

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
