/*
 * Describes one applying student, filled from JSON by ApplyStudentModel and Parcelable so it can
 * be passed between Android components. writeToParcel and the Parcel constructor must handle the
 * same eight fields in the same order, because reading back relies purely on that order. The photo
 * setter normalizes links, while restoring from a parcel assigns the stored value directly.
 */
package com.fensano.chinese.me.clazz.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fensano.chinese.AppHelper;

public class ApplyStudentBean implements Parcelable {
    private String id;
    private String loginName;
    private String name;
    private String photo;
    private int favoriteNum;
    private String nickname;
    private int availablePoint;
    private String studentName;

    /**
     * Public no-arg constructor; the only other constructor takes a Parcel and is protected.
     */
    public ApplyStudentBean() {
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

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
        // Empty or null input is ignored, leaving the previous value (null for a new bean); any
        // other value is stored after AppHelper.normalizeLink.
        if(!TextUtils.isEmpty(photo)) {
            this.photo =  AppHelper.normalizeLink(photo);

        }
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAvailablePoint() {
        return availablePoint;
    }

    public void setAvailablePoint(int availablePoint) {
        this.availablePoint = availablePoint;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, loginName, name, photo, favoriteNum, nickname, availablePoint, studentName;
        // changing or adding a field here needs the same change in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.loginName);
        dest.writeString(this.name);
        dest.writeString(this.photo);
        dest.writeInt(this.favoriteNum);
        dest.writeString(this.nickname);
        dest.writeInt(this.availablePoint);
        dest.writeString(this.studentName);
    }

    protected ApplyStudentBean(Parcel in) {
        this.id = in.readString();
        this.loginName = in.readString();
        this.name = in.readString();
        // photo is assigned directly, so a value that was already normalized before parceling is
        // not normalized again.
        this.photo = in.readString();
        this.favoriteNum = in.readInt();
        this.nickname = in.readString();
        this.availablePoint = in.readInt();
        this.studentName = in.readString();
    }

    public static final Parcelable.Creator<ApplyStudentBean> CREATOR = new Parcelable.Creator<ApplyStudentBean>() {
        @Override
        public ApplyStudentBean createFromParcel(Parcel source) {
            return new ApplyStudentBean(source);
        }

        @Override
        public ApplyStudentBean[] newArray(int size) {
            return new ApplyStudentBean[size];
        }
    };
}
