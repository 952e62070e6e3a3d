package com.fensano.chinese.dictionary.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One translation of a dictionary entry; index is its 0-based position within the entry.
 */
public class DictionaryTranslationItem implements Parcelable {

    private int index;
    private String translation;

    public DictionaryTranslationItem() {
    }

    protected DictionaryTranslationItem(Parcel in) {
        this.index = in.readInt();
        this.translation = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.translation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DictionaryTranslationItem> CREATOR = new Creator<DictionaryTranslationItem>() {
        @Override
        public DictionaryTranslationItem createFromParcel(Parcel in) {
            return new DictionaryTranslationItem(in);
        }

        @Override
        public DictionaryTranslationItem[] newArray(int size) {
            return new DictionaryTranslationItem[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
