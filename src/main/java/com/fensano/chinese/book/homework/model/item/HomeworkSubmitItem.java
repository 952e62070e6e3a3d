package com.fensano.chinese.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a student sends when submitting one homework module. Only the values a module sets are
 * sent; mp3Files are local recordings uploaded with the submission.
 */
public class HomeworkSubmitItem implements Parcelable {

    private String userId;
    private String homeworkId;
    private String clazzId;
    private String resourceId;
    private String chapterNo;
    private String chapterPage;
    private String listenTimes;
    private String status;
    private String voicetestTimes;
    private String challengeTimes;
    private String detailId;
    private String unitId;
    private String unitDetailIds;
    private String scores;
    private String[] mp3Files;
    private String tf;

    public HomeworkSubmitItem() {
    }

    protected HomeworkSubmitItem(Parcel in) {
        userId = in.readString();
        homeworkId = in.readString();
        clazzId = in.readString();
        resourceId = in.readString();
        chapterNo = in.readString();
        chapterPage = in.readString();
        listenTimes = in.readString();
        status = in.readString();
        voicetestTimes = in.readString();
        challengeTimes = in.readString();
        detailId = in.readString();
        unitId = in.readString();
        unitDetailIds = in.readString();
        scores = in.readString();
        mp3Files = in.createStringArray();
        tf = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(homeworkId);
        dest.writeString(clazzId);
        dest.writeString(resourceId);
        dest.writeString(chapterNo);
        dest.writeString(chapterPage);
        dest.writeString(listenTimes);
        dest.writeString(status);
        dest.writeString(voicetestTimes);
        dest.writeString(challengeTimes);
        dest.writeString(detailId);
        dest.writeString(unitId);
        dest.writeString(unitDetailIds);
        dest.writeString(scores);
        dest.writeStringArray(mp3Files);
        dest.writeString(tf);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeworkSubmitItem> CREATOR = new Creator<HomeworkSubmitItem>() {
        @Override
        public HomeworkSubmitItem createFromParcel(Parcel in) {
            return new HomeworkSubmitItem(in);
        }

        @Override
        public HomeworkSubmitItem[] newArray(int size) {
            return new HomeworkSubmitItem[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
    }

    public String getChapterPage() {
        return chapterPage;
    }

    public void setChapterPage(String chapterPage) {
        this.chapterPage = chapterPage;
    }

    public String getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(String listenTimes) {
        this.listenTimes = listenTimes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVoicetestTimes() {
        return voicetestTimes;
    }

    public void setVoicetestTimes(String voicetestTimes) {
        this.voicetestTimes = voicetestTimes;
    }

    public String getChallengeTimes() {
        return challengeTimes;
    }

    public void setChallengeTimes(String challengeTimes) {
        this.challengeTimes = challengeTimes;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitDetailIds() {
        return unitDetailIds;
    }

    public void setUnitDetailIds(String unitDetailIds) {
        this.unitDetailIds = unitDetailIds;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String[] getMp3Files() {
        return mp3Files;
    }

    public void setMp3Files(String[] mp3Files) {
        this.mp3Files = mp3Files;
    }

    public String getTf() {
        return tf;
    }

    public void setTf(String tf) {
        this.tf = tf;
    }
}
