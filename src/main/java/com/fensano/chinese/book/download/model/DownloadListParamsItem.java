/*
 * Bundles the arguments passed when opening a download list, a title and the study catalog entry
 * to show. It is parceled so both can travel between Android components in one object.
 */
package com.fensano.chinese.book.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.main.study.model.StudyCatalogItem;

/**
 * 说明: 跳转下载列表参数
 */

public class DownloadListParamsItem implements Parcelable{
    public DownloadListParamsItem() {
    }

    private String title;
    /**
     * 目录
     */
    private StudyCatalogItem studyCatalogItem;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // The catalog entry is written after the title as a nested Parcelable. A null entry is
        // allowed and reads back as null.
        dest.writeParcelable(this.studyCatalogItem,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadListParamsItem> CREATOR = new Creator<DownloadListParamsItem>() {
        @Override
        public DownloadListParamsItem createFromParcel(Parcel source) {
            return new DownloadListParamsItem(source);
        }

        @Override
        public DownloadListParamsItem[] newArray(int size) {
            return new DownloadListParamsItem[size];
        }
    };

    protected DownloadListParamsItem(Parcel in) {
        this.title = in.readString();
        // Reads the title before the catalog entry to match writeToParcel. It uses
        // StudyCatalogItem's class loader so the nested object can be rebuilt.
        this.studyCatalogItem = in.readParcelable(StudyCatalogItem.class.getClassLoader());
    }

    public StudyCatalogItem getStudyCatalogItem() {
        return studyCatalogItem;
    }

    public void setStudyCatalogItem(StudyCatalogItem studyCatalogItem) {
        this.studyCatalogItem = studyCatalogItem;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
