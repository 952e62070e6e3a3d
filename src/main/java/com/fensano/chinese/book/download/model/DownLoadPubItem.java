/*
 * Keeps the shared state of a downloadable file: identity, remote path and suffix, local save
 * path, status, progress, size and flags. It is the base class for DownLoadItem. Plain setters
 * store values unchanged, except setFilePath, which builds the full remote address and derives the
 * suffix. writeToParcel and the Parcel constructor move every field in one fixed order, which
 * subclasses extend by calling super first.
 */
package com.fensano.chinese.book.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DownLoadPubItem implements Parcelable {
    private String id = "";
    private String icon = "";
    private String suffix = "";//后缀

    private String saveFilePath = "";
    private int downLoadStatus = 0;
    private String msg = "";


    private int downLoadId = -1;
    private int downLoadProgress = 0;
    /**
     * Has no initializer, so it stays at Java's default of 0.0 until set, and it is parceled as a
     * double.
     */
    private double size;//文件大小 总大小
    private String filePath = "";
    private boolean isSendEmail = false;
    private String updateTime = "";
    private int sqlId = -1;
    private boolean isNeedUpdate = false;

    public boolean isNeedBuy() {
        return isNeedBuy;
    }

    public void setNeedBuy(boolean needBuy) {
        isNeedBuy = needBuy;
    }

    /**
     * Declared below its accessors, but it defaults to false like the other flags. It is the last
     * field written to and read from the parcel.
     */
    private boolean isNeedBuy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getDownLoadId() {
        return downLoadId;
    }

    public void setDownLoadId(int downLoadId) {
        this.downLoadId = downLoadId;
    }

    public int getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(int downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Null or empty input leaves both filePath and suffix unchanged. Otherwise the path is stored
     * behind a fixed storage base, and the text from the last dot onward, dot included, becomes
     * the suffix. For example, "books/unit1.mp3" gives suffix ".mp3". A path with no dot keeps the
     * earlier suffix.
     */
    public void setFilePath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            this.filePath = "http://storage.example/" + filePath;
            // The dot is searched for in the raw argument, not in the prefixed address, so dots in
            // the base never count.
            int dot = filePath.lastIndexOf(".");
            if (dot >= 0) {
                setSuffix(filePath.substring(dot));
            }
        }
    }

    public boolean isSendEmail() {
        return isSendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        isSendEmail = sendEmail;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getSqlId() {
        return sqlId;
    }

    public void setSqlId(int sqlId) {
        this.sqlId = sqlId;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public DownLoadPubItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownLoadPubItem> CREATOR = new Creator<DownLoadPubItem>() {
        @Override
        public DownLoadPubItem createFromParcel(Parcel source) {
            return new DownLoadPubItem(source);
        }

        @Override
        public DownLoadPubItem[] newArray(int size) {
            return new DownLoadPubItem[size];
        }
    };

    /**
     * Reads fields in the exact order writeToParcel writes them. DownLoadItem's Parcel constructor
     * calls this first, so any change here also shifts every read in the subclass.
     */
    protected DownLoadPubItem(Parcel in) {
        this.id = in.readString();
        this.icon = in.readString();
        this.suffix = in.readString();
        this.saveFilePath = in.readString();
        this.downLoadStatus = in.readInt();
        this.msg = in.readString();
        this.downLoadId = in.readInt();
        this.downLoadProgress = in.readInt();
        this.size = in.readDouble();
        this.filePath = in.readString();
        // Each boolean was written as byte 1 or 0, and any nonzero byte reads as true.
        this.isSendEmail = in.readByte() != 0;
        this.updateTime = in.readString();
        this.sqlId = in.readInt();
        this.isNeedUpdate = in.readByte() != 0;
        this.isNeedBuy = in.readByte() != 0;
    }

    /**
     * Writes every field, including download status and progress, so the receiving component sees
     * the same in-progress state. Subclasses append their own fields after this call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.icon);
        dest.writeString(this.suffix);
        dest.writeString(this.saveFilePath);
        dest.writeInt(this.downLoadStatus);
        dest.writeString(this.msg);
        dest.writeInt(this.downLoadId);
        dest.writeInt(this.downLoadProgress);
        dest.writeDouble(this.size);
        dest.writeString(this.filePath);
        dest.writeByte(this.isSendEmail ? (byte) 1 : (byte) 0);
        dest.writeString(this.updateTime);
        dest.writeInt(this.sqlId);
        dest.writeByte(this.isNeedUpdate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNeedBuy ? (byte) 1 : (byte) 0);
    }
}
