package com.fensano.chinese.contest.module.bean;

/**
 * The photo of one writing entry, parsed by fastjson from the writing photo response.
 */
public class WritingPhotoShowItem {

    private String puserId;
    private String imgFile;
    private int likes;
    private boolean like;

    public WritingPhotoShowItem() {
    }

    public String getPuserId() {
        return puserId;
    }

    public void setPuserId(String puserId) {
        this.puserId = puserId;
    }

    public String getImgFile() {
        return imgFile;
    }

    public void setImgFile(String imgFile) {
        this.imgFile = imgFile;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
