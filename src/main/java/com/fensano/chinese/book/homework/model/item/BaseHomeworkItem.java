package com.fensano.chinese.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One module of a homework being assembled by the teacher, for one unit. Subclasses add the
 * module's own settings; they are sent back from the module screens as Parcelable extras.
 * moudleId is the module id (8 click-read, 20 speech, 23 dictation, 26 listening, games ...).
 */
public abstract class BaseHomeworkItem implements Parcelable {

    private int moudleId;
    private String unitId;
    private String unitName;
    private String name;

    public BaseHomeworkItem() {
    }

    protected BaseHomeworkItem(Parcel in) {
        moudleId = in.readInt();
        unitId = in.readString();
        unitName = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(moudleId);
        dest.writeString(unitId);
        dest.writeString(unitName);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMoudleId() {
        return moudleId;
    }

    public void setMoudleId(int moudleId) {
        this.moudleId = moudleId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
