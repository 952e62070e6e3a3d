package com.fensano.chinese.expand.expandPlay.comments.model;

/**
 * One comment on a played video: author name and image, text, date and its like and reply counts.
 */
public class ExpandPlayCommentsItem {

    private String id;
    private String name;
    private String image;
    private String content;
    private String date;
    private int likes;
    private int comments;

    public ExpandPlayCommentsItem() {
    }

    public ExpandPlayCommentsItem(String id, String name, String image, String content, int likes, int comments, String date) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.content = content;
        this.likes = likes;
        this.comments = comments;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }
}
