package com.fensano.chinese.me.clazz.model.bean;

import java.io.Serializable;

/**
 * One class of the user's class list, parsed by fastjson from the class list reply.
 */
public class ClazzListBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String clazzName;
    private String clazzNo;
    private String schoolName;
    private String teacherName;
    private int studentApplyCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getStudentApplyCount() {
        return studentApplyCount;
    }

    public void setStudentApplyCount(int studentApplyCount) {
        this.studentApplyCount = studentApplyCount;
    }
}
