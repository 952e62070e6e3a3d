package com.fensano.chinese.expand.comments.model;

/**
 * One comment on an expand resource (fastjson); createDate is the server string "yyyy-MM-dd HH:mm:ss".
 */
public class ExpandCommentsItem {

    private String id;
    private String userId;
    private String userNickname;
    private String content;
    private String createDate;
    private String userFace;

    public ExpandCommentsItem() {
    }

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

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }
}
