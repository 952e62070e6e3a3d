package com.fensano.chinese.dubbing.model;

/**
 * One evaluation of a dubbing entry, filled by EvaluateListModel from the evaluate list response.
 */
public class KanTuPeiYinEvaluateListItem {

    private String id;
    private int star;
    private String content;
    private String userPhoto;
    private String userName;
    private String createDate;

    public KanTuPeiYinEvaluateListItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
