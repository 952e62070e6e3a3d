package com.fensano.chinese.framework.db.entity;

import java.io.Serializable;

/**
 * 缓存的接口数据记录: key 与缓存日期
 */
public class DataCacheInfo implements Serializable {
    private int id = -1;
    private String key;
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
