package com.fensano.chinese.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One expand module (a group of directories) as shown in the expand and literacy grids, and
 * passed as the "expandItem"/"item" extra to the directory, play and cache screens.
 */
public class ExpandItem implements Parcelable {

    private String id;
    private String moduleId;
    private String name;
    private String thumbImg;
    private String bgkImg;
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbImg() {
        return thumbImg;
    }

    public void setThumbImg(String thumbImg) {
        this.thumbImg = thumbImg;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        this.bgkImg = bgkImg;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly.
        dest.writeString(this.id);
        dest.writeString(this.moduleId);
        dest.writeString(this.name);
        dest.writeString(this.thumbImg);
        dest.writeString(this.bgkImg);
        dest.writeString(this.remarks);
    }

    public ExpandItem() {
    }

    protected ExpandItem(Parcel in) {
        this.id = in.readString();
        this.moduleId = in.readString();
        this.name = in.readString();
        this.thumbImg = in.readString();
        this.bgkImg = in.readString();
        this.remarks = in.readString();
    }

    public static final Creator<ExpandItem> CREATOR = new Creator<ExpandItem>() {
        @Override
        public ExpandItem createFromParcel(Parcel source) {
            return new ExpandItem(source);
        }

        @Override
        public ExpandItem[] newArray(int size) {
            return new ExpandItem[size];
        }
    };
}
