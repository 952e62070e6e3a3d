/*
 * Serializable record tying a file id within a group to that file's last update time; id defaults
 * to -1 and the strings to empty.
 */
package com.fensano.chinese.framework.db.entity;

import java.io.Serializable;

public class FileUpdateInfo implements Serializable {
    /**
     * 数据库的ID
     */
    public int id = -1;
    /**
     * 书籍的Id
     */
    public String groupId = "";
    /**
     * 各个文件的唯一标识
     */
    public String fileId = "";
    /**
     * 各个文件的最后更新日期
     */
    public String updateTime = "";
}
