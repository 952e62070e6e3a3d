package com.fensano.chinese.dictionary.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dictionary entry: index is the entry's line position in the loaded dictionary.
 */
public class DictionaryItem implements Parcelable {

    private int index;
    private String simple;
    private String traditional;
    private String pinyin;
    private DictionaryTranslationItem[] translationItems;

    public DictionaryItem() {
    }

    protected DictionaryItem(Parcel in) {
        this.index = in.readInt();
        this.simple = in.readString();
        this.traditional = in.readString();
        this.pinyin = in.readString();
        this.translationItems = in.createTypedArray(DictionaryTranslationItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.simple);
        dest.writeString(this.traditional);
        dest.writeString(this.pinyin);
        dest.writeTypedArray(this.translationItems, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DictionaryItem> CREATOR = new Creator<DictionaryItem>() {
        @Override
        public DictionaryItem createFromParcel(Parcel in) {
            return new DictionaryItem(in);
        }

        @Override
        public DictionaryItem[] newArray(int size) {
            return new DictionaryItem[size];
        }
    };

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSimple() {
        return simple;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public String getTraditional() {
        return traditional;
    }

    public void setTraditional(String traditional) {
        this.traditional = traditional;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public DictionaryTranslationItem[] getTranslationItems() {
        return translationItems;
    }

    public void setTranslationItems(DictionaryTranslationItem[] translationItems) {
        this.translationItems = translationItems;
    }
}
