/*
 * Holds one entry of a picture-dubbing list and carries it between Android components as a
 * Parcelable built on DownLoadPubItem. The protected Parcel constructor and writeToParcel must
 * stay mirror images: the base class data goes first through super, then this class's fields in
 * one fixed order, with each boolean sent as a single byte. CREATOR is what Android uses to
 * rebuild an item from a parcel. The no-argument constructor serves callers that fill the item
 * through setters.
 */
package com.fensano.chinese.dubbing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.book.download.model.DownLoadPubItem;

public class KanTuPeiYinListItem extends DownLoadPubItem {
    private String dubbingId;
    private String name;
    private int userCount;
    private String fileId;
    private String coverImage;
    private String remarks;
    private double payMoney;
    private boolean isBuy = false;
    private boolean isFree = false;
    private boolean isShowSysAudio = false;
    private boolean isCompetition = false;

    public KanTuPeiYinListItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field on one side
     * without the other shifts every later read and puts values into the wrong fields.
     */
    protected KanTuPeiYinListItem(Parcel in) {
        super(in);
        dubbingId = in.readString();
        name = in.readString();
        userCount = in.readInt();
        fileId = in.readString();
        coverImage = in.readString();
        remarks = in.readString();
        payMoney = in.readDouble();
        // A byte of 0 means false and any other value means true, matching the 1 or 0 written in
        // writeToParcel.
        isBuy = in.readByte() != 0;
        isFree = in.readByte() != 0;
        isShowSysAudio = in.readByte() != 0;
        isCompetition = in.readByte() != 0;
    }

    public static final Parcelable.Creator<KanTuPeiYinListItem> CREATOR = new Parcelable.Creator<KanTuPeiYinListItem>() {
        @Override
        public KanTuPeiYinListItem createFromParcel(Parcel in) {
            return new KanTuPeiYinListItem(in);
        }

        @Override
        public KanTuPeiYinListItem[] newArray(int size) {
            return new KanTuPeiYinListItem[size];
        }
    };

    public String getDubbingId() {
        return dubbingId;
    }

    public void setDubbingId(String dubbingId) {
        this.dubbingId = dubbingId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    /**
     * A null or empty argument is ignored and keeps the previous cover, so this setter cannot
     * clear it. Any other value is stored only after AppHelper.normalizeUrl has transformed it.
     */
    public void setCoverImage(String coverImage) {
        if (!TextUtils.isEmpty(coverImage)) {
            this.coverImage = AppHelper.normalizeUrl(coverImage);
        }
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isShowSysAudio() {
        return isShowSysAudio;
    }

    public void setShowSysAudio(boolean showSysAudio) {
        isShowSysAudio = showSysAudio;
    }

    public boolean isCompetition() {
        return isCompetition;
    }

    public void setCompetition(boolean competition) {
        isCompetition = competition;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first so its data sits at the front of the parcel, where super(in)
        // in the Parcel constructor expects to find it.
        super.writeToParcel(dest, flags);
        dest.writeString(dubbingId);
        dest.writeString(name);
        dest.writeInt(userCount);
        dest.writeString(fileId);
        dest.writeString(coverImage);
        dest.writeString(remarks);
        dest.writeDouble(payMoney);
        dest.writeByte((byte) (isBuy ? 1 : 0));
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeByte((byte) (isShowSysAudio ? 1 : 0));
        dest.writeByte((byte) (isCompetition ? 1 : 0));
    }
}
