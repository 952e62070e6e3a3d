package com.fensano.chinese.ebook.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the ebook favorite list (fastjson): the favorite record and the ebook it holds.
 */
public class EbookCaseItem implements Parcelable {

    private String id;
    private String createDate;
    private EbookDetailItem ebook;

    public EbookCaseItem() {
    }

    protected EbookCaseItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.ebook = in.readParcelable(EbookDetailItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeParcelable(this.ebook, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EbookCaseItem> CREATOR = new Creator<EbookCaseItem>() {
        @Override
        public EbookCaseItem createFromParcel(Parcel in) {
            return new EbookCaseItem(in);
        }

        @Override
        public EbookCaseItem[] newArray(int size) {
            return new EbookCaseItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public EbookDetailItem getEbook() {
        return ebook;
    }

    public void setEbook(EbookDetailItem ebook) {
        this.ebook = ebook;
    }
}
