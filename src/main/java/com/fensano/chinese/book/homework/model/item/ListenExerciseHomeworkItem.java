package com.fensano.chinese.book.homework.model.item;

import android.os.Parcel;

/**
 * Listening exercise module (26): the chosen exercise ids (items), how many subjects and little questions they hold.
 */
public class ListenExerciseHomeworkItem extends BaseHomeworkItem {
    private String items;
    private int subjectCount;
    private int littleCount;
    private int listenTimes;

    public ListenExerciseHomeworkItem() {
    }

    protected ListenExerciseHomeworkItem(Parcel in) {
        super(in);
        items = in.readString();
        subjectCount = in.readInt();
        littleCount = in.readInt();
        listenTimes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(items);
        dest.writeInt(subjectCount);
        dest.writeInt(littleCount);
        dest.writeInt(listenTimes);
    }

    public static final Creator<ListenExerciseHomeworkItem> CREATOR = new Creator<ListenExerciseHomeworkItem>() {
        @Override
        public ListenExerciseHomeworkItem createFromParcel(Parcel in) {
            return new ListenExerciseHomeworkItem(in);
        }

        @Override
        public ListenExerciseHomeworkItem[] newArray(int size) {
            return new ListenExerciseHomeworkItem[size];
        }
    };

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    public int getLittleCount() {
        return littleCount;
    }

    public void setLittleCount(int littleCount) {
        this.littleCount = littleCount;
    }

    public int getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.listenTimes = listenTimes;
    }
}
