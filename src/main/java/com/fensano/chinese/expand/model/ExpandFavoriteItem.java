/*
 * Carries a favorite's id, type and creation time as parcelable data, with the time kept as the
 * raw string rather than parsed.
 */
package com.fensano.chinese.expand.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpandFavoriteItem implements Parcelable {

    private String favId;
    private int type;
    /**
     * Stored as text; FavoriteModel parses a field of this name into milliseconds only when
     * building ExpandVideoItem.
     */
    private String createDate;

    public ExpandFavoriteItem() {

    }

    /**
     * Reads favId, type, createDate in the order writeToParcel writes them; a field added to one
     * must be added to the other at the same spot.
     */
    protected ExpandFavoriteItem(Parcel in) {
        this.favId = in.readString();
        this.type = in.readInt();
        this.createDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.favId);
        dest.writeInt(this.type);
        dest.writeString(this.createDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpandFavoriteItem> CREATOR = new Creator<ExpandFavoriteItem>() {
        @Override
        public ExpandFavoriteItem createFromParcel(Parcel in) {
            return new ExpandFavoriteItem(in);
        }

        @Override
        public ExpandFavoriteItem[] newArray(int size) {
            return new ExpandFavoriteItem[size];
        }
    };

    public String getFavId() {
        return favId;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
