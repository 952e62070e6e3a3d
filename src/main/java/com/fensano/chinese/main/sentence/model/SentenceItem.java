/*
 * Holds one sentence entry that is filled either through its setters or by unpacking a Parcel, and
 * passed between Android components as a Parcelable. Four setters transform their input instead of
 * storing it: the file path gets a fixed base URL prefix, the image and cover paths go through
 * AppHelper.normalizeUrl, and mp3Time is scaled by 1000. The Parcel constructor assigns fields
 * directly, so values that were already transformed come back exactly as written and are not
 * transformed a second time. day and week are not derived here; in this package the presenter sets
 * them from publishDate after loading.
 */
package com.fensano.chinese.main.sentence.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fensano.chinese.AppHelper;

public class SentenceItem implements Parcelable {
    private String id;
    private String remarks;
    private String createDate;
    private String updateDate;
    private String content;
    private String translate;
    private String usage;
    private String contentSec;
    private String translateSec;
    private String usageSec;
    private String publishDate;
    /**
     * 文件
     */
    private String filePath;
    /**
     * 图片
     */
    private String imagePath;
    /**
     * 封面
     */
    private String thumbImgpath;
    /**
     * Holds the value produced by setMp3Time, which is the setter's argument times 1000.
     */
    private int mp3Time;
    private int scanCount;
    private String title;
    /**
     * The presenter fills day and week from publishDate; for example, "2024-03-05" gives day 5.
     */
    private int day;
    private String week;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        // Empty or null input is ignored and the previous value is kept, so on a new object the
        // field stays null instead of becoming just the prefix.
        if (!TextUtils.isEmpty(filePath)) {
            this.filePath = "http://res.example/" + filePath;
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        // As in setFilePath, empty or null input leaves the field unchanged; otherwise the
        // normalized URL is stored.
        if (!TextUtils.isEmpty(imagePath)) {
            this.imagePath = AppHelper.normalizeUrl(imagePath);
        }
    }

    public String getThumbImgpath() {
        return thumbImgpath;
    }

    public void setThumbImgpath(String thumbImgpath) {
        // Follows the same empty-input rule as setImagePath.
        if (!TextUtils.isEmpty(thumbImgpath)) {
            this.thumbImgpath = AppHelper.normalizeUrl(thumbImgpath);
        }
    }

    public int getMp3Time() {
        return mp3Time;
    }

    public void setMp3Time(int mp3Time) {
        // Stores the argument times 1000; for example, 12 becomes 12000. An argument above 2147483
        // exceeds the int range and wraps.
        this.mp3Time = mp3Time * 1000;
    }

    public int getScanCount() {
        return scanCount;
    }

    public void setScanCount(int scanCount) {
        this.scanCount = scanCount;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getContentSec() {
        return contentSec;
    }

    public void setContentSec(String contentSec) {
        this.contentSec = contentSec;
    }

    public String getTranslateSec() {
        return translateSec;
    }

    public void setTranslateSec(String translateSec) {
        this.translateSec = translateSec;
    }

    public String getUsageSec() {
        return usageSec;
    }

    public void setUsageSec(String usageSec) {
        this.usageSec = usageSec;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly. title
        // comes after updateDate, not in field declaration order, so both sides must change
        // together.
        dest.writeString(this.id);
        dest.writeString(this.remarks);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.translate);
        dest.writeString(this.usage);
        dest.writeString(this.contentSec);
        dest.writeString(this.translateSec);
        dest.writeString(this.usageSec);
        dest.writeString(this.publishDate);
        dest.writeString(this.filePath);
        dest.writeString(this.imagePath);
        dest.writeString(this.thumbImgpath);
        // The already scaled mp3Time is written, and the constructor reads it back without scaling
        // it again.
        dest.writeInt(this.mp3Time);
        dest.writeInt(this.scanCount);
        dest.writeInt(this.day);
        dest.writeString(this.week);
    }

    public SentenceItem() {
    }

    /**
     * Reads the fields in the same sequence writeToParcel wrote them and bypasses the setters, so
     * paths and mp3Time keep their transformed values.
     */
    protected SentenceItem(Parcel in) {
        this.id = in.readString();
        this.remarks = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.translate = in.readString();
        this.usage = in.readString();
        this.contentSec = in.readString();
        this.translateSec = in.readString();
        this.usageSec = in.readString();
        this.publishDate = in.readString();
        this.filePath = in.readString();
        this.imagePath = in.readString();
        this.thumbImgpath = in.readString();
        this.mp3Time = in.readInt();
        this.scanCount = in.readInt();
        this.day = in.readInt();
        this.week = in.readString();
    }

    /**
     * Android uses this to rebuild items from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<SentenceItem> CREATOR = new Creator<SentenceItem>() {
        @Override
        public SentenceItem createFromParcel(Parcel source) {
            return new SentenceItem(source);
        }

        @Override
        public SentenceItem[] newArray(int size) {
            return new SentenceItem[size];
        }
    };
}
