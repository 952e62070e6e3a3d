/*
 * Holds one study section, with its identity, server locations, unlock rule and local download
 * state, and moves it between Android components as a Parcelable. getServerFilePath picks the
 * download source, getSuffix takes the file extension from it, and StudyResourceDownloader uses
 * both to name local files. saveFilePath, isNeedUpdate and landscape are filled in by that
 * downloader after it checks or installs the resource.
 */
package com.fensano.chinese.main.study.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class StudySectionItem implements Parcelable {
    private int uid;
    private String id;
    private String nodeId;
    private int idx;
    private String svrPath;
    private String imgPath;
    private String name;

    private String bookId;
    /**
     * Turned into a BookModuleType by the downloader to choose how the section is stored.
     */
    private int funType;
    private String requireSection;//解锁路径，0表示当前段落自动解锁
    /**
     * When present, used instead of svrPath as the download source.
     */
    private String ossPath;
    private int resType;
    /**
     * Compared with the stored update time to decide whether the local copy is stale.
     */
    private String update_date;
    //是否需要重新下载
    private boolean isNeedUpdate = false;
    //资源信息中的landscape值
    private int landscape;

    //段落资源保存路径
    private String saveFilePath;
    /**
     * 为true时段落锁定
     */
    private boolean isLocked;

    public StudySectionItem() {
    }

    /**
     * Reads in writeToParcel's exact order, which differs from the field order: landscape comes
     * before isNeedUpdate. The two methods must change together.
     */
    protected StudySectionItem(Parcel in) {
        uid = in.readInt();
        id = in.readString();
        nodeId = in.readString();
        idx = in.readInt();
        svrPath = in.readString();
        imgPath = in.readString();
        name = in.readString();
        bookId = in.readString();
        funType = in.readInt();
        requireSection = in.readString();
        ossPath = in.readString();
        resType = in.readInt();
        update_date = in.readString();
        landscape = in.readInt();
        // Booleans travel as one byte, and any non-zero value reads as true.
        isNeedUpdate = in.readByte() != 0x00;
        saveFilePath = in.readString();
        isLocked = in.readByte() != 0x00;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(id);
        dest.writeString(nodeId);
        dest.writeInt(idx);
        dest.writeString(svrPath);
        dest.writeString(imgPath);
        dest.writeString(name);
        dest.writeString(bookId);
        dest.writeInt(funType);
        dest.writeString(requireSection);
        dest.writeString(ossPath);
        dest.writeInt(resType);
        dest.writeString(update_date);
        dest.writeInt(landscape);
        dest.writeByte((byte) (isNeedUpdate ? 0x01 : 0x00));
        dest.writeString(saveFilePath);
        dest.writeByte((byte) (isLocked ? 0x01 : 0x00));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StudySectionItem> CREATOR = new Creator<StudySectionItem>() {
        @Override
        public StudySectionItem createFromParcel(Parcel in) {
            return new StudySectionItem(in);
        }

        @Override
        public StudySectionItem[] newArray(int size) {
            return new StudySectionItem[size];
        }
    };

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getSvrPath() {
        return svrPath;
    }

    public void setSvrPath(String svrPath) {
        this.svrPath = svrPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getFunType() {
        return funType;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public String getRequireSection() {
        return requireSection;
    }

    public void setRequireSection(String requireSection) {
        this.requireSection = requireSection;
    }

    public String getOssPath() {
        return ossPath;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public int getLandscape() {
        return landscape;
    }

    public void setLandscape(int landscape) {
        this.landscape = landscape;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    @Override
    public StudySectionItem clone() {
        StudySectionItem item = new StudySectionItem();
        item.setUid(this.getUid());
        item.setId(this.getId());
        item.setNodeId(this.getNodeId());
        item.setIdx(this.getIdx());
        item.setSvrPath(this.getSvrPath());
        item.setImgPath(this.getImgPath());
        item.setName(this.getName());
        item.setBookId(this.getBookId());
        item.setFunType(this.getFunType());
        item.setRequireSection(this.getRequireSection());
        item.setOssPath(this.getOssPath());
        item.setResType(this.getResType());
        item.setUpdate_date(this.getUpdate_date());
        item.setNeedUpdate(this.isNeedUpdate());
        item.setLandscape(this.getLandscape());
        item.setSaveFilePath(this.getSaveFilePath());
        item.setLocked(this.isLocked());
        return item;
    }

    /**
     * Prefers ossPath over svrPath, each prefixed with its own fixed base. When both are empty it
     * returns an empty string, and the downloader then has no source to fetch.
     */
    public String getServerFilePath() {
        //oss上存在，从oss下载否则从官网下载
        if (!TextUtils.isEmpty(getOssPath())) {
            return "http://assets.oss.example/" + getOssPath();
        } else if (!TextUtils.isEmpty(getSvrPath())) {
            return "http://res.content.example/" + getSvrPath();
        } else {
            return "";
        }
    }

    public String getSuffix() {
        String svrFile = getServerFilePath();
        if (TextUtils.isEmpty(svrFile)) {
            return "";
        } else {
            // The dot must come after the last slash, so only the last path segment's extension
            // counts. Example: …/v1.2/clip gives "" and …/media/s1.mp3 gives ".mp3"; a name ending
            // in a dot gives ".".
            int dot = svrFile.lastIndexOf(".");
            return dot > svrFile.lastIndexOf("/") ? svrFile.substring(dot) : "";
        }
    }

    public boolean isDefaultUnlock() {
        // An empty requireSection is treated the same as "0".
        return TextUtils.isEmpty(getRequireSection()) || "0".equals(getRequireSection());
    }
}
