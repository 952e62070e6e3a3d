/*
 * Holds whether the punch is done and a day count. fastjson fills it through the no-arg
 * constructor and the setters, and Android passes it between components as a Parcelable.
 */
package com.fensano.chinese.main.punchclock.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PunchClockPunchedItem implements Parcelable {
    private boolean isPunched;
    private int days;

    /**
     * Parcelable needs this static CREATOR to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<PunchClockPunchedItem> CREATOR = new Creator<PunchClockPunchedItem>() {
        @Override
        public PunchClockPunchedItem createFromParcel(Parcel source) {
            return new PunchClockPunchedItem(source);
        }

        @Override
        public PunchClockPunchedItem[] newArray(int size) {
            return new PunchClockPunchedItem[size];
        }
    };

    public PunchClockPunchedItem() {
    }

    /**
     * Fields must be read in the same order writeToParcel writes them, a byte then an int; a
     * mismatch would shift every later value.
     */
    protected PunchClockPunchedItem(Parcel in) {
        this.isPunched = in.readByte() != 0;
        this.days = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean write here, so the flag is stored as byte 1 or 0 and read back as
        // nonzero equals true.
        dest.writeByte(this.isPunched ? (byte) 1 : (byte) 0);
        dest.writeInt(this.days);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isPunched() {
        return isPunched;
    }

    public void setPunched(boolean punched) {
        isPunched = punched;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
