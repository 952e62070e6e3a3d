/*
 * Parcelable model of one message in a topic detail conversation. It carries the message's content
 * and resource fields, a set of download fields (downloading, needing download or update, percent,
 * local and zip paths), a nested sender user item, and playback state (playing, icon index,
 * paused, played). writeToParcel and the parcel constructor handle all 31 fields in the same
 * order, so every field survives parcelling. getServerFilePath turns the resource URL into a
 * server path through AppUtils.
 */
package com.fensano.chinese.learningcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fensano.chinese.AppUtils;

/**
 * 课程话题详情消息模型
 */
public class LearningCampTopicDetailMsgItem implements Parcelable {
    /**
     * 模拟用户
     */
    public static final int USER_TYPE_SIMULATE = 0;

    /**
     * 普通用户
     */
    public static final int USER_TYPE_NORMAL = 1;

    /**
     * Unparcelling goes through createMsgItem to the parcel constructor; newArray allocates an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<LearningCampTopicDetailMsgItem> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return createMsgItem(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createMsgItemArray(size);
        }

        public LearningCampTopicDetailMsgItem createMsgItem(Parcel parcel) {
            return new LearningCampTopicDetailMsgItem(parcel);
        }

        public LearningCampTopicDetailMsgItem[] createMsgItemArray(int size) {
            return new LearningCampTopicDetailMsgItem[size];
        }
    };

    private String id;
    private String userId;
    /**
     * LearningCampTopicMsgAlignType uses the same codes and maps any other value, including 0, to
     * Middle.
     */
    private int align;                      //1居左,2居右
    /**
     * The codes match LearningCampTopicMsgType values; its getType turns any code not listed there
     * into None.
     */
    private int msgType;                    //0系统消息,10文字,20图片,30音频,40视频,50卡片,60跟读
    private String content;
    private String resUrl;
    private int resDuration;
    private String dataId;
    private String dataTitle;
    private String dataImageUrl;
    private String dataDescription;
    private String dataLink;
    private int delayNext;                  //消息往后的等待时间
    private String lessonId;
    private int userType;                   //0:模拟用户 1:普通用户
    /**
     * pptIndex and sort are stored as given; nothing in this class orders messages by either.
     */
    private int pptIndex;                   //ppt排列的顺序
    private int resBind;                    //资源是否和内容、头像绑定
    private int sort;                       //消息排序

    /**
     * The fields from here down are parcelled together with the rest, so a copied message keeps
     * its download progress, paths, sender and playback flags.
     */
    private boolean isDownloading = false;  // 是否本地下载文件中
    /**
     * isNeedDownload, isNeedUpdate and isNeedUnzip are plain flags set from outside; no method
     * here derives them from localPath, zipPath or needUpdateTime.
     */
    private boolean isNeedDownload = false;  // 是否需要下载文件
    private boolean isNeedUpdate = false;    // 是否需要更新
    private int downloadPercent = 0;        // 下载的百分百
    private String localPath;               // 本地的文件路径(图片，音频，视频的本地路径)
    private boolean isNeedUnzip = false;    // 下载文件后，是否解压
    private String zipPath;                 // 需要解压的文件路径
    /**
     * The sender is parcelled as a nested Parcelable and may be null; a null is written and read
     * back as null.
     */
    private LearningCampTopicDetailUserItem userItem;
    /**
     * Kept as a String, stored and parcelled as given with no parsing.
     */
    private String needUpdateTime;

    /**
     * Playback flags are independent booleans; nothing in this class keeps isPlaying, isPause and
     * isPlayed consistent with each other.
     */
    private boolean isPlaying;              // 是否正在播放
    private int playIconIndex;              // 播放图标的索引
    private boolean isPause;                // 是否暂停
    private boolean isPlayed;               // 是否播放完成

    /**
     * Leaves every field at its Java default: null strings and objects, 0 ints and false booleans.
     */
    public LearningCampTopicDetailMsgItem() {
    }

    /**
     * Reads the 31 fields in exactly the order writeToParcel writes them; reordering, adding or
     * removing a field on one side only would shift every later value and corrupt the result.
     */
    protected LearningCampTopicDetailMsgItem(Parcel in) {
        id = in.readString();
        userId = in.readString();
        align = in.readInt();
        msgType = in.readInt();
        content = in.readString();
        resUrl = in.readString();
        resDuration = in.readInt();
        dataId = in.readString();
        dataTitle = in.readString();
        dataImageUrl = in.readString();
        dataDescription = in.readString();
        dataLink = in.readString();
        delayNext = in.readInt();
        lessonId = in.readString();
        userType = in.readInt();
        pptIndex = in.readInt();
        resBind = in.readInt();
        sort = in.readInt();
        // Booleans travel as one byte each, and any nonzero byte reads back as true.
        isDownloading = in.readByte() != 0;
        isNeedDownload = in.readByte() != 0;
        isNeedUpdate = in.readByte() != 0;
        downloadPercent = in.readInt();
        localPath = in.readString();
        isNeedUnzip = in.readByte() != 0;
        zipPath = in.readString();
        // Reading the nested user needs its class loader because writeParcelable records the
        // concrete class name.
        userItem = in.readParcelable(LearningCampTopicDetailUserItem.class.getClassLoader());
        needUpdateTime = in.readString();
        isPlaying = in.readByte() != 0;
        playIconIndex = in.readInt();
        isPause = in.readByte() != 0;
        isPlayed = in.readByte() != 0;
    }

    /**
     * The order of writes here defines the parcel layout that the parcel constructor relies on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeInt(align);
        dest.writeInt(msgType);
        dest.writeString(content);
        dest.writeString(resUrl);
        dest.writeInt(resDuration);
        dest.writeString(dataId);
        dest.writeString(dataTitle);
        dest.writeString(dataImageUrl);
        dest.writeString(dataDescription);
        dest.writeString(dataLink);
        dest.writeInt(delayNext);
        dest.writeString(lessonId);
        dest.writeInt(userType);
        dest.writeInt(pptIndex);
        dest.writeInt(resBind);
        dest.writeInt(sort);
        // Each boolean is written as byte 1 for true and 0 for false.
        dest.writeByte((byte) (isDownloading ? 1 : 0));
        dest.writeByte((byte) (isNeedDownload ? 1 : 0));
        dest.writeByte((byte) (isNeedUpdate ? 1 : 0));
        dest.writeInt(downloadPercent);
        dest.writeString(localPath);
        dest.writeByte((byte) (isNeedUnzip ? 1 : 0));
        dest.writeString(zipPath);
        // The incoming flags are passed to the nested user item unchanged.
        dest.writeParcelable(userItem, flags);
        dest.writeString(needUpdateTime);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeInt(playIconIndex);
        dest.writeByte((byte) (isPause ? 1 : 0));
        dest.writeByte((byte) (isPlayed ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The accessors below store and return values as given, with no checks; the nested userItem is
     * shared by reference.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public int getResDuration() {
        return resDuration;
    }

    public void setResDuration(int resDuration) {
        this.resDuration = resDuration;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataTitle() {
        return dataTitle;
    }

    public void setDataTitle(String dataTitle) {
        this.dataTitle = dataTitle;
    }

    public String getDataImageUrl() {
        return dataImageUrl;
    }

    public void setDataImageUrl(String dataImageUrl) {
        this.dataImageUrl = dataImageUrl;
    }

    public String getDataDescription() {
        return dataDescription;
    }

    public void setDataDescription(String dataDescription) {
        this.dataDescription = dataDescription;
    }

    public String getDataLink() {
        return dataLink;
    }

    public void setDataLink(String dataLink) {
        this.dataLink = dataLink;
    }

    public int getDelayNext() {
        return delayNext;
    }

    public void setDelayNext(int delayNext) {
        this.delayNext = delayNext;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getPptIndex() {
        return pptIndex;
    }

    public void setPptIndex(int pptIndex) {
        this.pptIndex = pptIndex;
    }

    public int getResBind() {
        return resBind;
    }

    public void setResBind(int resBind) {
        this.resBind = resBind;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Setters for the boolean fields drop the is prefix, so setDownloading sets isDownloading.
     */
    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public boolean isNeedDownload() {
        return isNeedDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        isNeedDownload = needDownload;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public int getDownloadPercent() {
        return downloadPercent;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isNeedUnzip() {
        return isNeedUnzip;
    }

    public void setNeedUnzip(boolean needUnzip) {
        isNeedUnzip = needUnzip;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public LearningCampTopicDetailUserItem getUserItem() {
        return userItem;
    }

    public void setUserItem(LearningCampTopicDetailUserItem userItem) {
        this.userItem = userItem;
    }

    public String getNeedUpdateTime() {
        return needUpdateTime;
    }

    public void setNeedUpdateTime(String needUpdateTime) {
        this.needUpdateTime = needUpdateTime;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getPlayIconIndex() {
        return playIconIndex;
    }

    public void setPlayIconIndex(int playIconIndex) {
        this.playIconIndex = playIconIndex;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public boolean isPlayed() {
        return isPlayed;
    }

    public void setPlayed(boolean played) {
        isPlayed = played;
    }

    /**
     * Passes resUrl to AppUtils.getServerFilePath and returns its result; a null resUrl is handed
     * over as null.
     */
    public String getServerFilePath() {
        return AppUtils.getServerFilePath(getResUrl());
    }
}
