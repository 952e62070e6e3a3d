package com.fensano.chinese.main.ebook.model;

/**
 * One tab of the ebook pager, parsed by fastjson in EbookPagerTabModel. The id is the type id
 * each tab page requests its list with.
 */
public class EbookPagerTabItem {
    private String id;
    private String name;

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
}
