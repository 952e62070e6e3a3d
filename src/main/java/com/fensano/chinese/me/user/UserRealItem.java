package com.fensano.chinese.me.user;

/**
 * The real-name (identity) information of a user, parsed by fastjson from the real info and teacher info replies; the fields are those the identity form submits.
 */
public class UserRealItem {
    private String realname;
    private String nickname;
    private String sex;
    private String uidnum;
    private String school;
    private String job;
    private String introduce;
    private String labelId;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUidnum() {
        return uidnum;
    }

    public void setUidnum(String uidnum) {
        this.uidnum = uidnum;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }
}
