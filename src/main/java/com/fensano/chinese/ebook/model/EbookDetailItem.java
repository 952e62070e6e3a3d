package com.fensano.chinese.ebook.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ebook as the detail, list and search responses give it (fastjson). localPath, needDownload and needUpdate are set on the device by EbookDetailPresenter.
 */
public class EbookDetailItem implements Parcelable {

    private String id;
    private String name;
    private String surface;
    private String author;
    private String tags;
    private String summary;
    private int price;
    private int priceDisplay;
    private int hasDay;
    private boolean flagFav;
    private String serverFilePath;
    private String update_date;
    private int punchCardPage;
    private String localPath;
    private boolean needDownload;
    private boolean needUpdate;

    public EbookDetailItem() {
    }

    protected EbookDetailItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.surface = in.readString();
        this.author = in.readString();
        this.tags = in.readString();
        this.summary = in.readString();
        this.price = in.readInt();
        this.priceDisplay = in.readInt();
        this.hasDay = in.readInt();
        this.flagFav = in.readByte() != 0;
        this.serverFilePath = in.readString();
        this.update_date = in.readString();
        this.punchCardPage = in.readInt();
        this.localPath = in.readString();
        this.needDownload = in.readByte() != 0;
        this.needUpdate = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.surface);
        dest.writeString(this.author);
        dest.writeString(this.tags);
        dest.writeString(this.summary);
        dest.writeInt(this.price);
        dest.writeInt(this.priceDisplay);
        dest.writeInt(this.hasDay);
        dest.writeByte(this.flagFav ? (byte) 1 : (byte) 0);
        dest.writeString(this.serverFilePath);
        dest.writeString(this.update_date);
        dest.writeInt(this.punchCardPage);
        dest.writeString(this.localPath);
        dest.writeByte(this.needDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needUpdate ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EbookDetailItem> CREATOR = new Creator<EbookDetailItem>() {
        @Override
        public EbookDetailItem createFromParcel(Parcel in) {
            return new EbookDetailItem(in);
        }

        @Override
        public EbookDetailItem[] newArray(int size) {
            return new EbookDetailItem[size];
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriceDisplay() {
        return priceDisplay;
    }

    public void setPriceDisplay(int priceDisplay) {
        this.priceDisplay = priceDisplay;
    }

    public int getHasDay() {
        return hasDay;
    }

    public void setHasDay(int hasDay) {
        this.hasDay = hasDay;
    }

    public boolean isFlagFav() {
        return flagFav;
    }

    public void setFlagFav(boolean flagFav) {
        this.flagFav = flagFav;
    }

    public String getServerFilePath() {
        return serverFilePath;
    }

    public void setServerFilePath(String serverFilePath) {
        this.serverFilePath = serverFilePath;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public int getPunchCardPage() {
        return punchCardPage;
    }

    public void setPunchCardPage(int punchCardPage) {
        this.punchCardPage = punchCardPage;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * A priced ebook must be bought until the user holds it (hasDay above 0); a free one never.
     */
    public boolean isNeedBuy() {
        return priceDisplay != 0 && price > 0 && hasDay <= 0;
    }
}
