/*
 * Holds one downloadable video from the expand list, extending DownLoadItem with dates, play
 * count, theme, collection state and several addresses. Its setters turn raw paths into full
 * addresses: they prefix a fixed base, URL-encode the source path and normalise the background
 * image, while ignoring empty input. The getters fall back from the OSS path to the video path and
 * then to the source path. Parcel support writes and reads the parent's fields first, then these
 * fields in one fixed order.
 */
package com.fensano.chinese.expand.expandPlay.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.book.download.model.DownLoadItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 功能描述：发现视频下载项目模型类
 */
public class ExpandVideoItem extends DownLoadItem {

    private long createDate;
    private long updateDate;

    /**
     * 标签
     */
    private String subName;


    /**
     * 背景图
     */
    private String bgkImg;

    private int playTimes;

    private String themeId;
    /**
     * 文件路径
     */
    private String videoPath;

    /**
     * 收藏状态
     */
    private boolean collectStatus;

    /**
     * 排序
     */
    private int sort;

    /**
     * 资源来源
     */
    private int resourceFrom;

    /**
     * 视频原地址
     */
    private String videoSourcePath;

    /**
     * 视频oss地址
     */
    private String ossFilePath;

    /**
     * 收藏ID
     */
    private String favId;

    /**
     * 收藏类型
     */
    private int favType;


    /**
     * Checks the raw videoPath field rather than getVideoPath, so an item with only a source path
     * still counts as local.
     */
    public boolean isLocalPath(){
        return TextUtils.isEmpty(videoPath);
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getBgkImg() {
        return bgkImg;
    }

    public void setBgkImg(String bgkImg) {
        // Empty or null input is ignored, keeping any earlier value.
        if (!TextUtils.isEmpty(bgkImg)) {
            this.bgkImg = AppHelper.normalizeUrl(bgkImg);
        }
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getVideoPath() {
        // Falls back to the encoded source path when no video path was set, so callers get
        // whichever remote address exists.
        return TextUtils.isEmpty(videoPath) ? getVideoSourcePath() : videoPath;
    }
    public void setVideoPath(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            // The argument, not the stored field, gets the base prefix, so setting the same path
            // twice does not stack prefixes.
            this.videoPath = "http://oss.example/" + videoPath;
        }
    }

    public String getVideoSourcePath() {
        return videoSourcePath;
    }

    public void setVideoSourcePath(String videoSourcePath) {
        if (!TextUtils.isEmpty(videoSourcePath)) {
            try {
                // The raw path is URL-encoded as UTF-8 before the base is added, so slashes become
                // %2F and spaces become +. If the catch runs, the field keeps its previous value.
                this.videoSourcePath = "http://res.example/" + URLEncoder.encode(videoSourcePath, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(boolean collectStatus) {
        this.collectStatus = collectStatus;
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

    public String getOssFilePath() {
        // With no OSS path this chains through getVideoPath to the source path, so a non-empty
        // result can come from any of the three.
        return TextUtils.isEmpty(ossFilePath) ? getVideoPath() : ossFilePath;
    }

    public void setOssFilePath(String ossFilePath) {
        if (!TextUtils.isEmpty(ossFilePath)) {
            this.ossFilePath = "http://oss.example/" + ossFilePath;
        }
    }

    public String getFavId() {
        return favId;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public int getFavType() {
        return favType;
    }

    public void setFavType(int favType) {
        this.favType = favType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first, and the reading constructor must consume the same
        // fields in this same order.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.subName);
        dest.writeString(this.bgkImg);
        dest.writeInt(this.playTimes);
        dest.writeString(this.themeId);
        dest.writeString(this.videoPath);
        // The flag travels as a byte, 1 for true and 0 for false, and is read back as true when
        // non-zero.
        dest.writeByte(this.collectStatus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sort);
        dest.writeInt(this.resourceFrom);
        dest.writeString(this.videoSourcePath);
        dest.writeString(this.ossFilePath);
        dest.writeString(this.favId);
        dest.writeInt(this.favType);
    }

    public ExpandVideoItem() {
    }

    protected ExpandVideoItem(Parcel in) {
        // Fields are assigned directly rather than through the setters, so the already-prefixed
        // addresses are not prefixed or encoded a second time.
        super(in);
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.subName = in.readString();
        this.bgkImg = in.readString();
        this.playTimes = in.readInt();
        this.themeId = in.readString();
        this.videoPath = in.readString();
        this.collectStatus = in.readByte() != 0;
        this.sort = in.readInt();
        this.resourceFrom = in.readInt();
        this.videoSourcePath = in.readString();
        this.ossFilePath = in.readString();
        this.favId = in.readString();
        this.favType = in.readInt();
    }

    /**
     * Required for Parcelable; createFromParcel and newArray delegate to newItem and newItemArray.
     */
    public static final Parcelable.Creator<ExpandVideoItem> CREATOR = new Parcelable.Creator<ExpandVideoItem>() {
        public ExpandVideoItem newItem(Parcel source) {
            return new ExpandVideoItem(source);
        }

        public ExpandVideoItem[] newItemArray(int size) {
            return new ExpandVideoItem[size];
        }

        @Override
        public ExpandVideoItem createFromParcel(Parcel source) {
            return newItem(source);
        }

        @Override
        public ExpandVideoItem[] newArray(int size) {
            return newItemArray(size);
        }
    };
}
