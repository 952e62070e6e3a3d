/*
 * Describes one picture book in a list, with its prices, publisher details, storage paths and two
 * optional study items, and carries it between Android components as a Parcelable built on
 * DownLoadPubItem. The Parcel constructor and writeToParcel share one layout: the base class data
 * first, then the flat fields in a fixed order, then the two nested study items. getId and setId
 * override the base class, so code that handles the item as a DownLoadPubItem reads and writes
 * this class's id field. isFree works out its answer from price alone.
 */
package com.fensano.chinese.dubbing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.book.download.model.DownLoadPubItem;
import com.fensano.chinese.main.study.model.StudyCatalogItem;
import com.fensano.chinese.main.study.model.StudySectionItem;

public class PictureBookListItem extends DownLoadPubItem implements Parcelable {
    /**
     * Stored as text rather than as a number, unlike sort in the other model classes here.
     */
    private String sort;
    private String svrPath;
    private String introduce;
    private String image;
    private String remarks;
    private String ossPath;
    private String publisher;
    private String id;
    private String author;
    /**
     * These amounts are floats, so a value like 9.9 is kept as the nearest float rather than
     * exactly.
     */
    private float payMoney;
    private float priceDisplay;
    private float price;
    private String name;

    private String isbn;
    private int showType;
    private String update_date;
    private int hasDay;
    private StudyCatalogItem studyCatalogItem;
    private StudySectionItem studySectionItem;

    public PictureBookListItem() {
    }

    /**
     * Reads in the same order writeToParcel writes. The base class data comes first through
     * super(in), so both sides must keep that position and every field after it aligned.
     */
    protected PictureBookListItem(Parcel in) {
        super(in);
        sort = in.readString();
        svrPath = in.readString();
        introduce = in.readString();
        image = in.readString();
        remarks = in.readString();
        ossPath = in.readString();
        publisher = in.readString();
        id = in.readString();
        author = in.readString();
        payMoney = in.readFloat();
        priceDisplay = in.readFloat();
        price = in.readFloat();
        name = in.readString();
        isbn = in.readString();
        showType = in.readInt();
        update_date = in.readString();
        hasDay = in.readInt();
        // Each nested item is restored with its own class loader. A null written by
        // writeParcelable comes back as null, so either study item may be absent.
        studyCatalogItem = in.readParcelable(StudyCatalogItem.class.getClassLoader());
        studySectionItem = in.readParcelable(StudySectionItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sort);
        dest.writeString(svrPath);
        dest.writeString(introduce);
        dest.writeString(image);
        dest.writeString(remarks);
        dest.writeString(ossPath);
        dest.writeString(publisher);
        dest.writeString(id);
        dest.writeString(author);
        dest.writeFloat(payMoney);
        dest.writeFloat(priceDisplay);
        dest.writeFloat(price);
        dest.writeString(name);
        dest.writeString(isbn);
        dest.writeInt(showType);
        dest.writeString(update_date);
        dest.writeInt(hasDay);
        // Written last, after all the flat fields, to match the reads at the end of the Parcel
        // constructor. writeParcelable also records the class name, which tells readParcelable
        // which type to build.
        dest.writeParcelable(studyCatalogItem, flags);
        dest.writeParcelable(studySectionItem, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSvrPath() {
        return svrPath;
    }

    public void setSvrPath(String svrPath) {
        this.svrPath = svrPath;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOssPath() {
        return ossPath;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * Overrides the base accessor, so code working through a DownLoadPubItem reference sees this
     * class's id. This is also the id the parcel stores after the base data.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public float getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(float payMoney) {
        this.payMoney = payMoney;
    }

    public float getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(float priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * True only when price is exactly 0.0f, so a price such as 0.01f counts as paid. payMoney and
     * priceDisplay play no part in the result.
     */
    public boolean isFree() {
        return this.getPrice() == 0;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public int getHasDay() {
        return hasDay;
    }

    public void setHasDay(int hasDay) {
        this.hasDay = hasDay;
    }

    public StudyCatalogItem getStudyCatalogItem() {
        return studyCatalogItem;
    }

    public void setStudyCatalogItem(StudyCatalogItem studyCatalogItem) {
        this.studyCatalogItem = studyCatalogItem;
    }

    public StudySectionItem getStudySectionItem() {
        return studySectionItem;
    }

    public void setStudySectionItem(StudySectionItem studySectionItem) {
        this.studySectionItem = studySectionItem;
    }

    /**
     * Android calls createFromParcel with the parcel positioned at this item's data. It calls
     * newArray to size typed arrays when it reads a list of these items.
     */
    public static final Creator<PictureBookListItem> CREATOR = new Creator<PictureBookListItem>() {
        @Override
        public PictureBookListItem createFromParcel(Parcel in) {
            return new PictureBookListItem(in);
        }

        @Override
        public PictureBookListItem[] newArray(int size) {
            return new PictureBookListItem[size];
        }
    };
}
