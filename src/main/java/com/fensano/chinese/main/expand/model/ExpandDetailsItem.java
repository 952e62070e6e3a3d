/*
 * Holds one detail entry of a group as a Parcelable: ids, dates, names, play count, background
 * image, time, theme, two video paths, size, sort, source and a home-page flag. The image and
 * video setters rewrite their input. The image goes through AppHelper.normalizeUrl, and each video
 * path gets a fixed host prefix. All three ignore null or empty input and keep the previous value.
 * Parceling stores and restores the field values directly, so an unparceled copy keeps
 * already-processed paths without running the setters again.
 */
package com.fensano.chinese.main.expand.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fensano.chinese.AppHelper;

public class ExpandDetailsItem implements Parcelable {
    private String id;
    private String createDate;
    private String updateDate;
    private String name;
    private String subName;
    private int playTimes;
    private String bgkImg;
    private int time;
    private String themeId;
    private String videoSourcePath;
    private String videoPath;
    private int videoSize;
    private int sort;
    private int resourceFrom;
    private boolean isHomePage;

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

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        // Null or empty input is skipped rather than clearing the field, so this setter cannot
        // reset bgkImg to null.
        if (!TextUtils.isEmpty(bgkImg)){
            this.bgkImg = AppHelper.normalizeUrl(bgkImg);
        }
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getVideoPath() {
        // Falls back to the source path when videoPath is null or empty. For example, with only
        // setVideoSourcePath called, this returns the prefixed source path; if neither path was
        // set, it returns null.
        return !TextUtils.isEmpty(videoPath) ? videoPath : getVideoSourcePath();
    }

    public void setVideoPath(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)){
            // The stored value is the fixed host prefix followed by the given path. Only this
            // setter adds the prefix; the parcel constructor restores the stored value as it is.
            this.videoPath = "http://res.example/" + videoPath;
        }
    }

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    public void setVideoSourcePath(String videoSourcePath) {
        // Follows the same rule as setVideoPath: empty input is skipped and the host prefix is put
        // in front of the given path.
        if (!TextUtils.isEmpty(videoSourcePath)){
            this.videoSourcePath = "http://res.example/" + videoSourcePath;
        }
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getResourceFrom() {
        return resourceFrom;
    }

    public void setResourceFrom(int resourceFrom) {
        this.resourceFrom = resourceFrom;
    }

    public boolean isHomePage() {
        return isHomePage;
    }

    public void setHomePage(boolean homePage) {
        isHomePage = homePage;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here defines the parcel layout; videoPath is written before
        // videoSourcePath, and the constructor reads them in that same order.
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.name);
        dest.writeString(this.subName);
        dest.writeInt(this.playTimes);
        dest.writeString(this.bgkImg);
        dest.writeInt(this.time);
        dest.writeString(this.themeId);
        dest.writeString(this.videoPath);
        dest.writeString(this.videoSourcePath);
        dest.writeInt(this.videoSize);
        dest.writeInt(this.sort);
        dest.writeInt(this.resourceFrom);
        // The boolean is packed as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isHomePage ? (byte) 1 : (byte) 0);
    }

    public ExpandDetailsItem() {
    }

    /**
     * Assigns fields directly instead of calling the setters, so URLs that were already normalized
     * or prefixed are not processed a second time.
     */
    protected ExpandDetailsItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.name = in.readString();
        this.subName = in.readString();
        this.playTimes = in.readInt();
        this.bgkImg = in.readString();
        this.time = in.readInt();
        this.themeId = in.readString();
        this.videoPath = in.readString();
        this.videoSourcePath = in.readString();
        this.videoSize = in.readInt();
        this.sort = in.readInt();
        this.resourceFrom = in.readInt();
        this.isHomePage = in.readByte() != 0;
    }

    /**
     * ExpandCategoryItem and ExpandGroupItem pass this creator to createTypedArrayList, which
     * builds each element through the protected constructor.
     */
    public static final Parcelable.Creator<ExpandDetailsItem> CREATOR = new Parcelable.Creator<ExpandDetailsItem>() {
        @Override
        public ExpandDetailsItem createFromParcel(Parcel source) {
            return new ExpandDetailsItem(source);
        }

        @Override
        public ExpandDetailsItem[] newArray(int size) {
            return new ExpandDetailsItem[size];
        }
    };
}
