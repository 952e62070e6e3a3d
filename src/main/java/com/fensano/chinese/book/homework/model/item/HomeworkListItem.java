package com.fensano.chinese.book.homework.model.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One published homework of a class, parsed with fastjson from the homework list reply. Times are
 * milliseconds; status "0" is not finished / not done. timeTitle is set by the list model to group
 * the rows by publish day.
 */
public class HomeworkListItem implements Parcelable {

    private String id;
    private String name;
    private String clazzId;
    private String clazzName;
    private String status;
    private long publishTime;
    private long endTime;
    private int subjectCount;
    private int finishedCount;
    private int studentCount;
    private String timeTitle;

    public HomeworkListItem() {
    }

    protected HomeworkListItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        clazzId = in.readString();
        clazzName = in.readString();
        status = in.readString();
        publishTime = in.readLong();
        endTime = in.readLong();
        subjectCount = in.readInt();
        finishedCount = in.readInt();
        studentCount = in.readInt();
        timeTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(clazzId);
        dest.writeString(clazzName);
        dest.writeString(status);
        dest.writeLong(publishTime);
        dest.writeLong(endTime);
        dest.writeInt(subjectCount);
        dest.writeInt(finishedCount);
        dest.writeInt(studentCount);
        dest.writeString(timeTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeworkListItem> CREATOR = new Creator<HomeworkListItem>() {
        @Override
        public HomeworkListItem createFromParcel(Parcel in) {
            return new HomeworkListItem(in);
        }

        @Override
        public HomeworkListItem[] newArray(int size) {
            return new HomeworkListItem[size];
        }
    };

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

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public String getTimeTitle() {
        return timeTitle;
    }

    public void setTimeTitle(String timeTitle) {
        this.timeTitle = timeTitle;
    }
}
