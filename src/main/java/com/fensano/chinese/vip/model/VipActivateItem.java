/*
 * Holds one VIP activation record (level, expiry date text, and whether it came from buying or
 * exchanging) and lets Android pass it between components as a Parcelable. The parcel constructor
 * must read fields in the same order writeToParcel writes them (int, string, int), so the two must
 * change together.
 */
package com.fensano.chinese.vip.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VipActivateItem implements Parcelable {

    /**
     * Intended values for activateType; nothing here rejects other ints.
     */
    public static final int ACTIVATE_TYPE_BUY = 0;
    public static final int ACTIVATE_TYPE_EXCHANGE = 1;

    private int vipLevel;
    private String vipExpireDate;
    private int activateType;

    public VipActivateItem() {
    }

    public VipActivateItem(int vipLevel, String vipExpireDate, int activateType) {
        this.vipLevel = vipLevel;
        this.vipExpireDate = vipExpireDate;
        this.activateType = activateType;
    }

    /**
     * Reading out of write order would shift values into the wrong fields.
     */
    protected VipActivateItem(Parcel in) {
        vipLevel = in.readInt();
        vipExpireDate = in.readString();
        activateType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vipLevel);
        // Parcel.writeString accepts null, so a null expiry date round-trips as null.
        dest.writeString(vipExpireDate);
        dest.writeInt(activateType);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by name when rebuilding instances; newArray supports
     * parcelling arrays.
     */
    public static final Creator<VipActivateItem> CREATOR = new Creator<VipActivateItem>() {
        @Override
        public VipActivateItem createFromParcel(Parcel in) {
            return new VipActivateItem(in);
        }

        @Override
        public VipActivateItem[] newArray(int size) {
            return new VipActivateItem[size];
        }
    };

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(String vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public int getActivateType() {
        return activateType;
    }

    public void setActivateType(int activateType) {
        this.activateType = activateType;
    }
}
