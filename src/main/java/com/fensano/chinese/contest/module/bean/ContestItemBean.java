package com.fensano.chinese.contest.module.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contest from the contest list response (fastjson); Parcelable because FindCategoryItem writes it as a typed list.
 */
public class ContestItemBean implements Parcelable {

    private String id;
    private String title;
    private String content;
    private String image;

    public ContestItemBean() {
    }

    protected ContestItemBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContestItemBean> CREATOR = new Creator<ContestItemBean>() {
        @Override
        public ContestItemBean createFromParcel(Parcel in) {
            return new ContestItemBean(in);
        }

        @Override
        public ContestItemBean[] newArray(int size) {
            return new ContestItemBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
