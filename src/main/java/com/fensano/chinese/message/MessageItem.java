package com.fensano.chinese.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message shown by MessageDialog and MessageAwardsDialog, passed to them as a Parcelable
 * argument. showImage is a local drawable id, 0 for none; adId names a news page to open.
 */
public class MessageItem implements Parcelable {
    private String title;
    private String content;
    private String remarks;
    private String awardImage;
    private int showImage;
    private String adId;

    public MessageItem() {
    }

    protected MessageItem(Parcel in) {
        title = in.readString();
        content = in.readString();
        remarks = in.readString();
        awardImage = in.readString();
        showImage = in.readInt();
        adId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(remarks);
        dest.writeString(awardImage);
        dest.writeInt(showImage);
        dest.writeString(adId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageItem> CREATOR = new Creator<MessageItem>() {
        @Override
        public MessageItem createFromParcel(Parcel in) {
            return new MessageItem(in);
        }

        @Override
        public MessageItem[] newArray(int size) {
            return new MessageItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAwardImage() {
        return awardImage;
    }

    public void setAwardImage(String awardImage) {
        this.awardImage = awardImage;
    }

    public int getShowImage() {
        return showImage;
    }

    public void setShowImage(int showImage) {
        this.showImage = showImage;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
