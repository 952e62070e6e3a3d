package com.fensano.chinese.mall.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One book of the book mall, parsed by fastjson from the book list page and passed to
 * MallTaoBaoWebView as a Parcelable extra. tbId is the id of the book in the online store.
 */
public class MallBookItem implements Parcelable {
    private String title;
    private String remarks;
    private String image;
    private String priceYuan;
    private String tbId;

    public MallBookItem() {
    }

    protected MallBookItem(Parcel in) {
        title = in.readString();
        remarks = in.readString();
        image = in.readString();
        priceYuan = in.readString();
        tbId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(remarks);
        dest.writeString(image);
        dest.writeString(priceYuan);
        dest.writeString(tbId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MallBookItem> CREATOR = new Creator<MallBookItem>() {
        @Override
        public MallBookItem createFromParcel(Parcel in) {
            return new MallBookItem(in);
        }

        @Override
        public MallBookItem[] newArray(int size) {
            return new MallBookItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPriceYuan() {
        return priceYuan;
    }

    public void setPriceYuan(String priceYuan) {
        this.priceYuan = priceYuan;
    }

    public String getTbId() {
        return tbId;
    }

    public void setTbId(String tbId) {
        this.tbId = tbId;
    }
}
