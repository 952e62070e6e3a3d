package com.fensano.chinese.book.listentext.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormatSymbols;

/**
 * A listening reminder stored in SQLAlarmInfo. weeks holds the weekdays it rings on, 0 for Sunday
 * to 6 for Saturday, sorted ascending. It travels in broadcasts as a Parcelable.
 */
public class AlarmItem implements Parcelable {
    private int id = -1;
    private int hour;
    private int minutes;
    private boolean isEnable;
    private boolean isVibration;
    private boolean isRing;
    private int repeatType;
    private int[] weeks;

    public AlarmItem() {
    }

    protected AlarmItem(Parcel in) {
        id = in.readInt();
        hour = in.readInt();
        minutes = in.readInt();
        isEnable = in.readByte() != 0;
        isVibration = in.readByte() != 0;
        isRing = in.readByte() != 0;
        repeatType = in.readInt();
        weeks = in.createIntArray();
    }

    public static final Creator<AlarmItem> CREATOR = new Creator<AlarmItem>() {
        @Override
        public AlarmItem createFromParcel(Parcel in) {
            return new AlarmItem(in);
        }

        @Override
        public AlarmItem[] newArray(int size) {
            return new AlarmItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(hour);
        dest.writeInt(minutes);
        dest.writeByte((byte) (isEnable ? 1 : 0));
        dest.writeByte((byte) (isVibration ? 1 : 0));
        dest.writeByte((byte) (isRing ? 1 : 0));
        dest.writeInt(repeatType);
        dest.writeIntArray(weeks);
    }

    /**
     * The weekdays as short names of the current locale, separated by spaces; "" when none.
     */
    public String getWeekStr() {
        StringBuilder builder = new StringBuilder();
        if (weeks != null) {
            String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
            for (int w : weeks) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                // DateFormatSymbols counts from Calendar.SUNDAY = 1.
                builder.append(names[w + 1]);
            }
        }
        return builder.toString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isVibration() {
        return isVibration;
    }

    public void setVibration(boolean vibration) {
        isVibration = vibration;
    }

    public boolean isRing() {
        return isRing;
    }

    public void setRing(boolean ring) {
        isRing = ring;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public int[] getWeeks() {
        return weeks;
    }

    public void setWeeks(int[] weeks) {
        this.weeks = weeks;
    }
}
