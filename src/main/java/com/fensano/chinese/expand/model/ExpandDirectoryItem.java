/*
 * Holds one directory entry's fields and lets it pass between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must list fields in the same order, with entryNum last
 * although it is declared among the counters. CREATOR rebuilds items through that constructor. The
 * background image URL is normalized through AppHelper when it is set.
 */
package com.fensano.chinese.expand.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fensano.chinese.AppHelper;

public class ExpandDirectoryItem implements Parcelable{

    private String id;
    private String name;
    private String subName;
    private int size;
    private int playTimes; //播放次数
    private int entryNum;
    private String bgkImg;
    private long createDate;
    private long updateDate;
    private String moduleId;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    /**
     * Empty or null input is ignored, so the previous image stays; any other value is stored in
     * the form AppHelper.normalizeUrl returns.
     */
    public void setBgkImg(String bgkImg) {
        if (!TextUtils.isEmpty(bgkImg)) {
            this.bgkImg = AppHelper.normalizeUrl(bgkImg);
        }
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getEntryNum() {
        return entryNum;
    }

    public void setEntryNum(int entryNum) {
        this.entryNum = entryNum;
    }

    /**
     * Order is id, name, subName, size, playTimes, bgkImg, createDate, updateDate, moduleId,
     * entryNum. A new field must be appended here and in the Parcel constructor at the same spot,
     * or reads shift onto the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.subName);
        dest.writeInt(this.size);
        dest.writeInt(this.playTimes);
        dest.writeString(this.bgkImg);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.moduleId);
        dest.writeInt(this.entryNum);
    }

    /**
     * Leaves numbers at zero and strings null; JSON.parseArray in the list model builds items
     * starting from this constructor.
     */
    public ExpandDirectoryItem() {
    }

    /**
     * Reads fields back in exactly the write order; bgkImg is assigned directly, so it is not
     * normalized a second time.
     */
    protected ExpandDirectoryItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.subName = in.readString();
        this.size = in.readInt();
        this.playTimes = in.readInt();
        this.bgkImg = in.readString();
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.moduleId = in.readString();
        this.entryNum = in.readInt();
    }

    public static final Parcelable.Creator<ExpandDirectoryItem> CREATOR = new Parcelable.Creator<ExpandDirectoryItem>() {
        @Override
        public ExpandDirectoryItem createFromParcel(Parcel source) {
            return new ExpandDirectoryItem(source);
        }

        @Override
        public ExpandDirectoryItem[] newArray(int size) {
            return new ExpandDirectoryItem[size];
        }
    };
}
