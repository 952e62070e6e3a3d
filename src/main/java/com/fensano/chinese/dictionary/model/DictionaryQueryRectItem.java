package com.fensano.chinese.dictionary.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Screen rectangle of a queried word, in dp (x and y from the screen's top left).
 */
public class DictionaryQueryRectItem implements Parcelable {

    private int x;
    private int y;
    private int width;
    private int height;

    public DictionaryQueryRectItem() {
    }

    protected DictionaryQueryRectItem(Parcel in) {
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DictionaryQueryRectItem> CREATOR = new Creator<DictionaryQueryRectItem>() {
        @Override
        public DictionaryQueryRectItem createFromParcel(Parcel in) {
            return new DictionaryQueryRectItem(in);
        }

        @Override
        public DictionaryQueryRectItem[] newArray(int size) {
            return new DictionaryQueryRectItem[size];
        }
    };

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
