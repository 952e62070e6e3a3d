package com.fensano.chinese.me.clazz.model.bean;

import java.io.Serializable;

/**
 * Details of one class, parsed by fastjson from the class info reply and passed on as a Serializable extra.
 */
public class ClazzInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clazzName;
    private String clazzNo;
    private String remarks;
    private int studentCount;

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getClazzNo() {
        return clazzNo;
    }

    public void setClazzNo(String clazzNo) {
        this.clazzNo = clazzNo;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }
}
