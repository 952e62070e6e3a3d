/*
 * Holds one purchasable order type and carries it between Android components as a Parcelable. It
 * stores an id, a point value, CNY and USD amounts each with a separate display amount, several
 * descriptive strings, three per-channel enable flags and a UI selection flag. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, with booleans
 * stored as single bytes. If one side changes without the other, every later field is read from
 * the wrong position. isSupportPayType maps a pay channel to its matching enable flag, and
 * VipActivity uses it to filter the channels offered for payment.
 */
package com.fensano.chinese.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrderTypeItem implements Parcelable {

    private String id;
    private String point;
    private float cny;
    private float cny_display;
    private float usd;
    private float usd_display;
    private String create_date;
    private String payment;
    private String name;
    private String update_date;
    private String image;
    private String currency;
    private boolean weixinEnabled;
    private boolean alipayEnabled;
    private boolean paypalEnabled;
    /**
     * Selection state set by VipActivity's order grid. It is also written to the parcel, so a
     * parceled copy keeps the selection.
     */
    private boolean isSelected;

    /**
     * Leaves all strings null, all floats 0 and all flags false. An item built this way supports
     * no pay channel until a flag is set.
     */
    public PayOrderTypeItem() {
    }

    /**
     * Reads two strings, then four floats, then six strings, then four flag bytes. This mirrors
     * writeToParcel, and any byte other than 0 reads as true.
     */
    protected PayOrderTypeItem(Parcel in) {
        id = in.readString();
        point = in.readString();
        cny = in.readFloat();
        cny_display = in.readFloat();
        usd = in.readFloat();
        usd_display = in.readFloat();
        create_date = in.readString();
        payment = in.readString();
        name = in.readString();
        update_date = in.readString();
        image = in.readString();
        currency = in.readString();
        weixinEnabled = in.readByte() != 0;
        alipayEnabled = in.readByte() != 0;
        paypalEnabled = in.readByte() != 0;
        isSelected = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so the framework can rebuild single items and arrays of them from a
     * Parcel.
     */
    public static final Creator<PayOrderTypeItem> CREATOR = new Creator<PayOrderTypeItem>() {
        @Override
        public PayOrderTypeItem createFromParcel(Parcel in) {
            return new PayOrderTypeItem(in);
        }

        @Override
        public PayOrderTypeItem[] newArray(int size) {
            return new PayOrderTypeItem[size];
        }
    };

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

    public float getCny() {
        return cny;
    }

    public void setCny(float cny) {
        this.cny = cny;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public float getCny_display() {
        return cny_display;
    }

    public void setCny_display(float cny_display) {
        this.cny_display = cny_display;
    }

    public boolean isWeixinEnabled() {
        return weixinEnabled;
    }

    public void setWeixinEnabled(boolean weixinEnabled) {
        this.weixinEnabled = weixinEnabled;
    }

    public boolean isAlipayEnabled() {
        return alipayEnabled;
    }

    public void setAlipayEnabled(boolean alipayEnabled) {
        this.alipayEnabled = alipayEnabled;
    }

    public boolean isPaypalEnabled() {
        return paypalEnabled;
    }

    public void setPaypalEnabled(boolean paypalEnabled) {
        this.paypalEnabled = paypalEnabled;
    }

    public float getUsd() {
        return usd;
    }

    public void setUsd(float usd) {
        this.usd = usd;
    }

    public float getUsd_display() {
        return usd_display;
    }

    public void setUsd_display(float usd_display) {
        this.usd_display = usd_display;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns the enable flag of the matching channel. A channel outside the three cases keeps the
     * default false. For example, an item with only alipayEnabled set returns true for AliPay and
     * false for PayPal and WeChatPay. A null channel throws NullPointerException at the switch.
     */
    public boolean isSupportPayType(PayChannel channel) {
        boolean support = false;
        switch (channel) {
            case PayPal:
                support = isPaypalEnabled();
                break;
            case WeChatPay:
                support = isWeixinEnabled();
                break;
            case AliPay:
                support = isAlipayEnabled();
                break;
        }
        return support;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(point);
        dest.writeFloat(cny);
        dest.writeFloat(cny_display);
        dest.writeFloat(usd);
        dest.writeFloat(usd_display);
        dest.writeString(create_date);
        dest.writeString(payment);
        dest.writeString(name);
        dest.writeString(update_date);
        dest.writeString(image);
        dest.writeString(currency);
        dest.writeByte((byte) (weixinEnabled ? 1 : 0));
        dest.writeByte((byte) (alipayEnabled ? 1 : 0));
        dest.writeByte((byte) (paypalEnabled ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
