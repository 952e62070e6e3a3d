package com.fensano.chinese.banner.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One banner (fastjson): its image and the id of the data it opens. Parcelable so banner lists
 * can travel in a Bundle.
 */
public class BannerItem implements Parcelable {
    private String image;
    private String dataId;

    public static final Creator<BannerItem> CREATOR = new Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel source) {
            return new BannerItem(source);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };

    public BannerItem() {
    }

    protected BannerItem(Parcel in) {
        this.image = in.readString();
        this.dataId = in.readString();
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.dataId);
    }
}
