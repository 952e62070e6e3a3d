/*
 * Describes one purchasable item for the payment dialog: its pay type, id, point value, CNY and
 * USD prices in total and display forms, and the channels allowed for it. It travels across
 * Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, since a Parcel is read back by position with no field names. The pay type
 * and the channels are written as keys and rebuilt through PayType.getPayType and
 * PayChannel.getPayChannel.
 */
package com.fensano.chinese.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayDialogItem implements Parcelable
{
    private PayType payType;
    // 商品ID
    private String id;
    // Point点
    private String point;
    // 总额
    private float priceCny;
    // 显示的金额
    private float priceCnyDisplay;
    // 总额
    private float priceUsd;
    // 显示的金额
    private float priceUsdDisplay;
    // 支持的支付方式
    private PayChannel[] supportedPayChannels;

    public PayDialogItem(PayType payType, String id, String point, float priceCny, float priceCnyDisplay,
            float priceUsd, float priceUsdDisplay, PayChannel[] supportedPayChannels) {
        this.payType = payType;
        this.id = id;
        this.point = point;
        this.priceCny = priceCny;
        this.priceCnyDisplay = priceCnyDisplay;
        this.priceUsd = priceUsd;
        this.priceUsdDisplay = priceUsdDisplay;
        this.supportedPayChannels = supportedPayChannels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the int key is written, so payType must be non-null here; on read, a key that
        // getPayType does not match comes back as PayType.None.
        parcel.writeInt(payType.getKey());
        parcel.writeString(id);
        parcel.writeString(point);
        parcel.writeFloat(priceCny);
        parcel.writeFloat(priceCnyDisplay);
        parcel.writeFloat(priceUsd);
        parcel.writeFloat(priceUsdDisplay);

        // The count is written on its own so the reader can size its buffer before calling
        // readStringArray. writeStringArray also records its own length, so the stream holds the
        // count twice. A null supportedPayChannels array fails at this line.
        parcel.writeInt(supportedPayChannels.length);
        String[] keys = new String[supportedPayChannels.length];
        for (int idx = 0; idx < supportedPayChannels.length; ++idx)
        {
            keys[idx] = supportedPayChannels[idx].getKey();
        }
        parcel.writeStringArray(keys);
    }

    protected PayDialogItem(Parcel parcel)
    {
        payType = PayType.getPayType(parcel.readInt());
        id = parcel.readString();
        point = parcel.readString();
        priceCny = parcel.readFloat();
        priceCnyDisplay = parcel.readFloat();
        priceUsd = parcel.readFloat();
        priceUsdDisplay = parcel.readFloat();

        // The explicit count is read first. With two channels, channelLen is 2 and keys is a
        // two-slot array that readStringArray fills from the length-prefixed block that follows,
        // whose length must match.
        int channelLen = parcel.readInt();
        String[] keys = new String[channelLen];
        parcel.readStringArray(keys);

        supportedPayChannels = new PayChannel[channelLen];
        for (int idx = 0; idx < keys.length; ++idx)
        {
            supportedPayChannels[idx] = PayChannel.getPayChannel(keys[idx]);
        }
    }

    /**
     * Android finds this static field by name to rebuild items from a Parcel; newArray only
     * allocates, leaving each slot null.
     */
    public static final Creator<PayDialogItem> CREATOR = new Creator<PayDialogItem>() {

        @Override
        public PayDialogItem createFromParcel(Parcel parcel)
        {
            return new PayDialogItem(parcel);
        }

        @Override
        public PayDialogItem[] newArray(int i)
        {
            return new PayDialogItem[i];
        }
    };

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public float getPriceCny() {
        return priceCny;
    }

    public void setPriceCny(float priceCny) {
        this.priceCny = priceCny;
    }

    public float getPriceCnyDisplay() {
        return priceCnyDisplay;
    }

    public void setPriceCnyDisplay(float priceCnyDisplay) {
        this.priceCnyDisplay = priceCnyDisplay;
    }

    public PayChannel[] getSupportedPayChannels() {
        return supportedPayChannels;
    }

    public void setSupportedPayChannels(PayChannel[] supportedPayChannels) {
        this.supportedPayChannels = supportedPayChannels;
    }

    public float getPriceUsd() {
        return priceUsd;
    }

    public void setPriceUsd(float priceUsd) {
        this.priceUsd = priceUsd;
    }

    public float getPriceUsdDisplay() {
        return priceUsdDisplay;
    }

    public void setPriceUsdDisplay(float priceUsdDisplay) {
        this.priceUsdDisplay = priceUsdDisplay;
    }
}
