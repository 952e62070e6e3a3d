package com.fensano.chinese.learningcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One learning camp group (course) as the group list and detail responses give it (fastjson). hasDay above 0 means the user holds it.
 */
public class LearningCampGroupItem implements Parcelable {

    private String id;
    private String name;
    private String surface;
    private String summary;
    private String images;
    private float price;
    private float priceUsd;
    private int hasDay;

    public LearningCampGroupItem() {
    }

    protected LearningCampGroupItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.surface = in.readString();
        this.summary = in.readString();
        this.images = in.readString();
        this.price = in.readFloat();
        this.priceUsd = in.readFloat();
        this.hasDay = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.surface);
        dest.writeString(this.summary);
        dest.writeString(this.images);
        dest.writeFloat(this.price);
        dest.writeFloat(this.priceUsd);
        dest.writeInt(this.hasDay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LearningCampGroupItem> CREATOR = new Creator<LearningCampGroupItem>() {
        @Override
        public LearningCampGroupItem createFromParcel(Parcel in) {
            return new LearningCampGroupItem(in);
        }

        @Override
        public LearningCampGroupItem[] newArray(int size) {
            return new LearningCampGroupItem[size];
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

    public String getSurface() {
        return surface;
    }

    public void setSurface(String surface) {
        this.surface = surface;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPriceUsd() {
        return priceUsd;
    }

    public void setPriceUsd(float priceUsd) {
        this.priceUsd = priceUsd;
    }

    public int getHasDay() {
        return hasDay;
    }

    public void setHasDay(int hasDay) {
        this.hasDay = hasDay;
    }

    /**
     * A group with no price in either currency is free.
     */
    public boolean isFree() {
        return price <= 0 && priceUsd <= 0;
    }

    public boolean hasBought() {
        return hasDay > 0;
    }
}
