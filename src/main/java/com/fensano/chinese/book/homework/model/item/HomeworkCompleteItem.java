package com.fensano.chinese.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One student's completion of a homework (status "1" done), parsed with fastjson.
 */
public class HomeworkCompleteItem implements Parcelable {

    private String userId;
    private String studentName;
    private String photo;
    private String status;

    public HomeworkCompleteItem() {
    }

    protected HomeworkCompleteItem(Parcel in) {
        userId = in.readString();
        studentName = in.readString();
        photo = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(studentName);
        dest.writeString(photo);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeworkCompleteItem> CREATOR = new Creator<HomeworkCompleteItem>() {
        @Override
        public HomeworkCompleteItem createFromParcel(Parcel in) {
            return new HomeworkCompleteItem(in);
        }

        @Override
        public HomeworkCompleteItem[] newArray(int size) {
            return new HomeworkCompleteItem[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
