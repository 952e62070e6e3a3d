package com.fensano.chinese.learningcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One topic (lesson) of a learning camp group (fastjson). trial topics can be opened without buying the group.
 */
public class LearningCampTopicItem implements Parcelable {

    private String id;
    private String groupId;
    private String name;
    private String surface;
    private int sort;
    private boolean trial;
    private boolean unlock;

    public LearningCampTopicItem() {
    }

    protected LearningCampTopicItem(Parcel in) {
        this.id = in.readString();
        this.groupId = in.readString();
        this.name = in.readString();
        this.surface = in.readString();
        this.sort = in.readInt();
        this.trial = in.readByte() != 0;
        this.unlock = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.groupId);
        dest.writeString(this.name);
        dest.writeString(this.surface);
        dest.writeInt(this.sort);
        dest.writeByte(this.trial ? (byte) 1 : (byte) 0);
        dest.writeByte(this.unlock ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LearningCampTopicItem> CREATOR = new Creator<LearningCampTopicItem>() {
        @Override
        public LearningCampTopicItem createFromParcel(Parcel in) {
            return new LearningCampTopicItem(in);
        }

        @Override
        public LearningCampTopicItem[] newArray(int size) {
            return new LearningCampTopicItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurface() {
        return surface;
    }

    public void setSurface(String surface) {
        this.surface = surface;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }
}
