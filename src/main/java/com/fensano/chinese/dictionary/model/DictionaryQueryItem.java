package com.fensano.chinese.dictionary.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * A word to look up with the rectangles it covers on screen; also parsed by fastjson from a JSON array.
 */
public class DictionaryQueryItem implements Parcelable {

    private int index;
    private String txt;
    private List<DictionaryQueryRectItem> rects;

    public DictionaryQueryItem() {
    }

    protected DictionaryQueryItem(Parcel in) {
        this.index = in.readInt();
        this.txt = in.readString();
        this.rects = in.createTypedArrayList(DictionaryQueryRectItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.txt);
        dest.writeTypedList(this.rects);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DictionaryQueryItem> CREATOR = new Creator<DictionaryQueryItem>() {
        @Override
        public DictionaryQueryItem createFromParcel(Parcel in) {
            return new DictionaryQueryItem(in);
        }

        @Override
        public DictionaryQueryItem[] newArray(int size) {
            return new DictionaryQueryItem[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public List<DictionaryQueryRectItem> getRects() {
        return rects;
    }

    public void setRects(List<DictionaryQueryRectItem> rects) {
        this.rects = rects;
    }
}
