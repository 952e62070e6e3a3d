package com.fensano.chinese.expand.book.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * One expand book as the detail response gives it (fastjson); its chapters are set on the device as childrenItems.
 */
public class ExpandBookItem implements Parcelable {

    private String id;
    private String name;
    private String author;
    private String publisher;
    private String isbn;
    private String image;
    private float price;
    private float priceDisplay;
    private String introduce;
    private String remarks;
    private int showType;
    private String sort;
    private String svrPath;
    private String ossPath;
    private String update_date;
    private int hasDay;
    private int posts;
    private int views;
    private int favs;
    private boolean flagFav;
    private List<ExpandBookChildItem> childrenItems;

    public ExpandBookItem() {
    }

    protected ExpandBookItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.author = in.readString();
        this.publisher = in.readString();
        this.isbn = in.readString();
        this.image = in.readString();
        this.price = in.readFloat();
        this.priceDisplay = in.readFloat();
        this.introduce = in.readString();
        this.remarks = in.readString();
        this.showType = in.readInt();
        this.sort = in.readString();
        this.svrPath = in.readString();
        this.ossPath = in.readString();
        this.update_date = in.readString();
        this.hasDay = in.readInt();
        this.posts = in.readInt();
        this.views = in.readInt();
        this.favs = in.readInt();
        this.flagFav = in.readByte() != 0;
        this.childrenItems = in.createTypedArrayList(ExpandBookChildItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.author);
        dest.writeString(this.publisher);
        dest.writeString(this.isbn);
        dest.writeString(this.image);
        dest.writeFloat(this.price);
        dest.writeFloat(this.priceDisplay);
        dest.writeString(this.introduce);
        dest.writeString(this.remarks);
        dest.writeInt(this.showType);
        dest.writeString(this.sort);
        dest.writeString(this.svrPath);
        dest.writeString(this.ossPath);
        dest.writeString(this.update_date);
        dest.writeInt(this.hasDay);
        dest.writeInt(this.posts);
        dest.writeInt(this.views);
        dest.writeInt(this.favs);
        dest.writeByte(this.flagFav ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.childrenItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExpandBookItem> CREATOR = new Creator<ExpandBookItem>() {
        @Override
        public ExpandBookItem createFromParcel(Parcel in) {
            return new ExpandBookItem(in);
        }

        @Override
        public ExpandBookItem[] newArray(int size) {
            return new ExpandBookItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(float priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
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

    public String getOssPath() {
        return ossPath;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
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

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getFavs() {
        return favs;
    }

    public void setFavs(int favs) {
        this.favs = favs;
    }

    public boolean isFlagFav() {
        return flagFav;
    }

    public void setFlagFav(boolean flagFav) {
        this.flagFav = flagFav;
    }

    public List<ExpandBookChildItem> getChildrenItems() {
        return childrenItems;
    }

    public void setChildrenItems(List<ExpandBookChildItem> childrenItems) {
        this.childrenItems = childrenItems;
    }
}
