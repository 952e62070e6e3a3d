package com.fensano.chinese.me.user;

/**
 * One row of the user info list: the id tells which setting the row opens, enable whether it can
 * be tapped.
 */
public class UserInfoItem {
    private int id;
    private String title;
    private String value;
    private boolean enable;

    public UserInfoItem(int id, String title, String value, boolean enable) {
        this.id = id;
        this.title = title;
        this.value = value;
        this.enable = enable;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnable() {
        return enable;
    }
}
