package com.fensano.chinese.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户信息, 由登录接口的 attributes 解析, 以 JSON 保存在偏好设置中
 */
public class User implements Parcelable {

    private String uid;
    private String name;
    private String nickName;
    private String loginName;
    private String loginType;
    private String pass;
    private String accessToken;
    private String email;
    private String phone;
    private String photo;
    private String sex;
    /**
     * 用户类型, 2 和 4 有教师权限
     */
    private int type;
    private int vipLevel;
    private String vipExpireDate;
    /**
     * 可申请教师/家长身份
     */
    private boolean applyAble;

    public User() {
    }

    protected User(Parcel in) {
        uid = in.readString();
        name = in.readString();
        nickName = in.readString();
        loginName = in.readString();
        loginType = in.readString();
        pass = in.readString();
        accessToken = in.readString();
        email = in.readString();
        phone = in.readString();
        photo = in.readString();
        sex = in.readString();
        type = in.readInt();
        vipLevel = in.readInt();
        vipExpireDate = in.readString();
        applyAble = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(nickName);
        dest.writeString(loginName);
        dest.writeString(loginType);
        dest.writeString(pass);
        dest.writeString(accessToken);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(photo);
        dest.writeString(sex);
        dest.writeInt(type);
        dest.writeInt(vipLevel);
        dest.writeString(vipExpireDate);
        dest.writeByte((byte) (applyAble ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public boolean applyAble() {
        return applyAble;
    }

    public boolean isApplyAble() {
        return applyAble;
    }

    public void setApplyAble(boolean applyAble) {
        this.applyAble = applyAble;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(String vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }
}
