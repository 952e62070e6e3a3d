package com.fensano.chinese.book.homework.student.model;

/**
 * One of the first students who finished a homework, parsed with fastjson from the report's
 * "firstFinishedUser" list.
 */
public class FirstCompleteHomeworkItem {

    private String name;
    private String photo;
    private String updateDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
