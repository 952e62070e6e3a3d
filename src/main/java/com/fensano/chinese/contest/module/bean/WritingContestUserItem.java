/*
 * Carries one user's contest entry as built by fastjson from the list response's dataList items
 * and its self object. Plain setters store values, except setUserPhoto, which normalizes a
 * non-empty link through AppHelper.normalizeLink and ignores empty input. The object implements
 * Serializable, so it can be put into an Intent or Bundle extra.
 */
package com.fensano.chinese.contest.module.bean;

import android.text.TextUtils;

import com.fensano.chinese.AppHelper;

import java.io.Serializable;

/**
 * Any field added here must be Serializable as well, or writing the object into a Bundle fails at
 * runtime.
 */
public class WritingContestUserItem implements Serializable {
    private String userId;
    private String userName;
    private String userPhoto;
    private String imageFile;
    private String gradeId;
    /**
     * hitTimes, likesTimes, evaluateTimes and shareTimes are plain counters that default to 0 when
     * the response omits them.
     */
    private int hitTimes;
    private int likesTimes;
    private int evaluateTimes;
    /**
     * A fractional average, kept as double so values between whole stars survive.
     */
    private double evaluateAvgStar;
    /**
     * The accessors for these two flags are named isLike/setLike and isEvaluate/setEvaluate,
     * without the "is" in the setter names.
     */
    private boolean isLike;
    private boolean isEvaluate;
    /**
     * Kept as the server's text; nothing here parses it as a date.
     */
    private String updateDate;
    private int shareTimes;

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        // A null or empty photo leaves the previous value in place, which is null on a new object.
        // Otherwise the normalized link is stored, so getUserPhoto never returns the raw server
        // text for a non-empty value.
        if (!TextUtils.isEmpty(userPhoto)) {
            this.userPhoto = AppHelper.normalizeLink(userPhoto);
        }
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public int getHitTimes() {
        return hitTimes;
    }

    public void setHitTimes(int hitTimes) {
        this.hitTimes = hitTimes;
    }

    public int getLikesTimes() {
        return likesTimes;
    }

    public void setLikesTimes(int likesTimes) {
        this.likesTimes = likesTimes;
    }

    public int getEvaluateTimes() {
        return evaluateTimes;
    }

    public void setEvaluateTimes(int evaluateTimes) {
        this.evaluateTimes = evaluateTimes;
    }

    public double getEvaluateAvgStar() {
        return evaluateAvgStar;
    }

    public void setEvaluateAvgStar(double evaluateAvgStar) {
        this.evaluateAvgStar = evaluateAvgStar;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isEvaluate() {
        return isEvaluate;
    }

    public void setEvaluate(boolean evaluate) {
        isEvaluate = evaluate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }
}
