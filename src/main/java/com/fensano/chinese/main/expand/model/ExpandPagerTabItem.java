package com.fensano.chinese.main.expand.model;

import java.io.Serializable;

/**
 * One tab of the expand pager, parsed by fastjson in ExpandPagerTabModel. The id is the type id
 * each tab page requests its list with.
 */
public class ExpandPagerTabItem implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
