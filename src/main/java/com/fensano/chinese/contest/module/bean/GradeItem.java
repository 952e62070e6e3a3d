package com.fensano.chinese.contest.module.bean;

/**
 * One grade of a contest activity, parsed by fastjson from the grade list response.
 */
public class GradeItem {

    private String id;
    private String title;
    private String image;

    public GradeItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
