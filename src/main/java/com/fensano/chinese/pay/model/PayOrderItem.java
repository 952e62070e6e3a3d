/*
 * Holds the channel-independent fields of a server payment order and writes them to a Parcel as
 * four strings in a fixed order. The WeChat and PayPal order subclasses write these first through
 * super.writeToParcel and read them first through super(parcel), then append their own fields.
 * Reordering the fields here therefore shifts the Parcel layout of every subclass.
 */
package com.fensano.chinese.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrderItem implements Parcelable
{
    /**
     * 参考支付渠道
     */
    private String payment;
    /**
     * 创建日期
     */
    private String createDate;
    /**
     * 过期日期
     */
    private String expireDate;
    /**
     * 通知支付状态的URI
     */
    private String notifyUrl;

    /**
     * The public no-argument constructor is what PayService's fastjson parsing needs to build
     * orders from JSON.
     */
    public PayOrderItem() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(payment);
        parcel.writeString(createDate);
        parcel.writeString(expireDate);
        parcel.writeString(notifyUrl);
    }

    protected PayOrderItem(Parcel parcel)
    {
        payment = parcel.readString();
        createDate = parcel.readString();
        expireDate = parcel.readString();
        notifyUrl = parcel.readString();
    }

    public static final Creator<PayOrderItem> CREATOR = new Creator<PayOrderItem>() {

        @Override
        public PayOrderItem createFromParcel(Parcel parcel)
        {
            return new PayOrderItem(parcel);
        }

        @Override
        public PayOrderItem[] newArray(int i)
        {
            return new PayOrderItem[i];
        }
    };

    /**
     * This is the key the presenter passes to PayChannel.getPayChannel to choose WeChat or PayPal
     * handling; an empty value stops the flow there.
     */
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

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
