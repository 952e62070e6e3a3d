/*
 * Holds one recharge option as a plain data object: its id, point, amounts in the cny and usd
 * fields with their _display counterparts, dates, name, image, currency and three flags that say
 * which pay channels may buy it. RechargeModel fills items by JSON parsing, and isSupportPayType
 * answers per PayChannel from the flags. Items can also be written to and rebuilt from an Android
 * Parcel. The Parcel constructor and writeToParcel must keep the same field order, because a
 * Parcel carries values without field names.
 */
package com.fensano.chinese.recharge.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.pay.model.PayChannel;

public class RechargeListItem  implements Parcelable {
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
    /**
     * Each of these three flags gates one PayChannel in isSupportPayType. All three default to
     * false, so an item whose flags are never set supports no channel.
     */
    private boolean weixinEnabled;
    private boolean alipayEnabled;
    private boolean paypalEnabled;

    /**
     * Leaves every field at its default (null, 0 or false) until setters fill it. RechargeModel's
     * JSON.parseArray creates items through this constructor and the setters.
     */
    public RechargeListItem() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: two strings, four floats, six
     * strings, then three flag bytes. Reading in any other order would assign later values to the
     * wrong fields.
     */
    protected RechargeListItem(Parcel in) {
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
        // Flags travel as bytes, and any non-zero byte reads back as true, which matches the 1 or
        // 0 written below.
        weixinEnabled = in.readByte() != 0;
        alipayEnabled = in.readByte() != 0;
        paypalEnabled = in.readByte() != 0;
    }

    /**
     * Writes the fields in declaration order and ignores flags, so the output is the same for
     * every write flag.
     */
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
    }

    /**
     * Returns 0 because the item holds only strings, floats and booleans, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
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

    /**
     * Maps a channel to its flag: WeChatPay, PayPal and AliPay read the matching field, and any
     * other constant falls to default and yields false. A null channel throws NullPointerException
     * from the enum switch.
     */
    public boolean isSupportPayType(PayChannel channel) {
        boolean result = false;
        switch (channel) {
            case WeChatPay:
                result = isWeixinEnabled();
                break;
            case PayPal:
                result = isPaypalEnabled();
                break;
            case AliPay:
                result = isAlipayEnabled();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild items. createFromParcel
     * and newArray only delegate, to the Parcel constructor and to a new array of size null
     * entries.
     */
    public static final Parcelable.Creator<RechargeListItem> CREATOR = new Parcelable.Creator<RechargeListItem>() {
        public RechargeListItem createItem(Parcel src) {
            return new RechargeListItem(src);
        }

        public RechargeListItem[] createItemArray(int size) {
            return new RechargeListItem[size];
        }

        public RechargeListItem createFromParcel(Parcel in) {
            return createItem(in);
        }

        public RechargeListItem[] newArray(int size) {
            return createItemArray(size);
        }
    };
}
