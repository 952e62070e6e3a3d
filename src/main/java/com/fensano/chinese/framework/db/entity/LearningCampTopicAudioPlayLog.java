package com.fensano.chinese.framework.db.entity;

import java.io.Serializable;

/**
 * 学习营话题音频播放记录
 */
public class LearningCampTopicAudioPlayLog implements Serializable {
    private int id = -1;
    private String userId;
    private String audioId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }
}
