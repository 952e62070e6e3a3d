package com.fensano.chinese.learningcamp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A speaker of a topic's messages (teacher or assistant) as the topic detail response gives it.
 */
public class LearningCampTopicDetailUserItem implements Parcelable {

    private String id;
    private String name;
    private String face;

    public LearningCampTopicDetailUserItem() {
    }

    protected LearningCampTopicDetailUserItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.face = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.face);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LearningCampTopicDetailUserItem> CREATOR = new Creator<LearningCampTopicDetailUserItem>() {
        @Override
        public LearningCampTopicDetailUserItem createFromParcel(Parcel in) {
            return new LearningCampTopicDetailUserItem(in);
        }

        @Override
        public LearningCampTopicDetailUserItem[] newArray(int size) {
            return new LearningCampTopicDetailUserItem[size];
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

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }
}
