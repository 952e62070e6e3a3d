/*
 * Holds the user's sign-in summary: whether they signed today, two sign counts, the current point
 * balance and a continuous value, parsed from the sign-info reply's attributes. It is Parcelable,
 * and MallPresenter reads userPoint to mark and gate exchanges and lowers it after each successful
 * one.
 */
package com.fensano.chinese.point.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SignPointInfo implements Parcelable {

    private boolean todaySign;
    private int userSignCount;
    private int todaySignCount;
    /**
     * The only field MallPresenter reads or changes; it drops locally by the point cost of each
     * exchange.
     */
    private int userPoint;
    private int continuous;

    public boolean isTodaySign() {
        return todaySign;
    }

    public void setTodaySign(boolean todaySign) {
        this.todaySign = todaySign;
    }

    public int getUserSignCount() {
        return userSignCount;
    }

    public void setUserSignCount(int userSignCount) {
        this.userSignCount = userSignCount;
    }

    public int getTodaySignCount() {
        return todaySignCount;
    }

    public void setTodaySignCount(int todaySignCount) {
        this.todaySignCount = todaySignCount;
    }

    public int getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(int userPoint) {
        this.userPoint = userPoint;
    }

    public int getContinuous() {
        return continuous;
    }

    public void setContinuous(int continuous) {
        this.continuous = continuous;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order todaySign, userSignCount, todaySignCount, userPoint, continuous must
        // match the Parcel constructor below. Because the four int fields share a type, a mismatch
        // would swap their values without any error.
        dest.writeByte(this.todaySign ? (byte) 1 : (byte) 0);
        dest.writeInt(this.userSignCount);
        dest.writeInt(this.todaySignCount);
        dest.writeInt(this.userPoint);
        dest.writeInt(this.continuous);
    }

    /**
     * Used when fastjson builds an instance in PointModel.loadSignInfo.
     */
    public SignPointInfo() {}

    protected SignPointInfo(Parcel in) {
        this.todaySign = in.readByte() != 0;
        this.userSignCount = in.readInt();
        this.todaySignCount = in.readInt();
        this.userPoint = in.readInt();
        this.continuous = in.readInt();
    }

    public static final Parcelable.Creator<SignPointInfo> CREATOR = new Parcelable.Creator<SignPointInfo>() {
        @Override
        public SignPointInfo createFromParcel(Parcel source) {
            return new SignPointInfo(source);
        }

        @Override
        public SignPointInfo[] newArray(int size) {
            return new SignPointInfo[size];
        }
    };
}
