package com.fensano.chinese.book.homework.model.item;

import android.os.Parcel;

/**
 * Game-like modules (13, 20, 25, 32, 38 ...): the chosen items, their titles and sub name.
 */
public class GameHomeworkItem extends BaseHomeworkItem {
    private String items;
    private String subName;
    private String chapterTitles;
    private int subjectCount;
    private int listenTimes;

    public GameHomeworkItem() {
    }

    protected GameHomeworkItem(Parcel in) {
        super(in);
        items = in.readString();
        subName = in.readString();
        chapterTitles = in.readString();
        subjectCount = in.readInt();
        listenTimes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(items);
        dest.writeString(subName);
        dest.writeString(chapterTitles);
        dest.writeInt(subjectCount);
        dest.writeInt(listenTimes);
    }

    public static final Creator<GameHomeworkItem> CREATOR = new Creator<GameHomeworkItem>() {
        @Override
        public GameHomeworkItem createFromParcel(Parcel in) {
            return new GameHomeworkItem(in);
        }

        @Override
        public GameHomeworkItem[] newArray(int size) {
            return new GameHomeworkItem[size];
        }
    };

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getChapterTitles() {
        return chapterTitles;
    }

    public void setChapterTitles(String chapterTitles) {
        this.chapterTitles = chapterTitles;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public void setSubjectCount(int subjectCount) {
        this.subjectCount = subjectCount;
    }

    public int getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.listenTimes = listenTimes;
    }
}
