/*
 * Serializable record of one user's dubbing in a picture-book or picture-dubbing list. It holds
 * who made it and which resource it belongs to, counters for views, likes, shares and ratings, and
 * flags for the like and rating states. It is plain data filled through setters, and the photo
 * setter is the only one that changes what it stores.
 */
package com.fensano.chinese.dubbing.model;

import android.text.TextUtils;

import com.fensano.chinese.AppHelper;

import java.io.Serializable;

/**
 * 绘本配音、看图配音 用户配音列表
 */

public class KanTuPeiYinUserItem implements Serializable {
    private String userId;
    private String userName;
    private String userPhoto;
    private String resourceId;
    /**
     * The counters are plain ints with no checks, so any negative or stale value from the source
     * is kept as it is.
     */
    private int hitTimes;
    private int likesTimes;
    // 评价次数
    private int evaluateTimes;
    // 平均星级
    private double evaluateAvgStar;
    //点赞状态
    private boolean isLike;
    private int shareTimes;
    private boolean isEvaluate;
    // 日期
    private String updateDate;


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

    /**
     * Skips null or empty input and leaves any earlier photo in place. Any other value is replaced
     * by the result of AppHelper.normalizeLink before it is stored.
     */
    public void setUserPhoto(String userPhoto) {
        if (!TextUtils.isEmpty(userPhoto)) {
            this.userPhoto = AppHelper.normalizeLink(userPhoto);
        }
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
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

    /**
     * Both flags start false and change only through their setters. Nothing here updates
     * likesTimes when isLike changes, so callers must keep the count and the flag in step.
     */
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
