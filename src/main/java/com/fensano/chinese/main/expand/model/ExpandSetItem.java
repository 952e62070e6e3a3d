/*
 * Holds one topic panel entry as a small Parcelable: an int id, a title and an int image resource.
 * It is built with chained setters and carried in ExpandCategoryItem's expandSetItems list.
 * Parceling writes id, title and image resource in that order, and the Parcel constructor reads
 * them back the same way.
 */
package com.fensano.chinese.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Desc: 拓绿专题面板的数据
 */

public class ExpandSetItem implements Parcelable {

    private int id;
    private String title;
    /**
     * An int resource id, unlike the URL string images of the other items.
     */
    private int imageRes;

    public int getId() {
        return id;
    }

    /**
     * Returns this so an entry can be built in one chained expression.
     */
    public ExpandSetItem setId(int id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ExpandSetItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getImageRes() {
        return imageRes;
    }

    public ExpandSetItem setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.imageRes);
    }

    public ExpandSetItem() {
    }

    /**
     * Reads in the same order writeToParcel writes; title may come back null.
     */
    protected ExpandSetItem(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.imageRes = in.readInt();
    }

    /**
     * ExpandCategoryItem passes this creator to createTypedArrayList when it rebuilds its set
     * list.
     */
    public static final Parcelable.Creator<ExpandSetItem> CREATOR = new Parcelable.Creator<ExpandSetItem>() {
        @Override
        public ExpandSetItem createFromParcel(Parcel source) {
            return new ExpandSetItem(source);
        }

        @Override
        public ExpandSetItem[] newArray(int size) {
            return new ExpandSetItem[size];
        }
    };
}
