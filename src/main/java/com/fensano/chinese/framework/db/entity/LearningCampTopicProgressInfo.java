package com.fensano.chinese.framework.db.entity;

import java.io.Serializable;

/**
 * 学习营话题学习进度
 */
public class LearningCampTopicProgressInfo implements Serializable {
    private int id = -1;
    private String userId;
    private String groupId;
    private String topicId;
    private String msgId;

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

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
