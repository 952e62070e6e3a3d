package com.fensano.chinese.book.homework.model.item;

import android.os.Parcel;

/**
 * Click-read module (8): the chosen pages, their titles and how often each is to be listened to.
 */
public class ClickReadHomeworkItem extends BaseHomeworkItem {
    private String pageIndexs;
    private String chapterTitles;
    private int count;
    private int listenTimes;
    private String resourceId;

    public ClickReadHomeworkItem() {
    }

    protected ClickReadHomeworkItem(Parcel in) {
        super(in);
        pageIndexs = in.readString();
        chapterTitles = in.readString();
        count = in.readInt();
        listenTimes = in.readInt();
        resourceId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(pageIndexs);
        dest.writeString(chapterTitles);
        dest.writeInt(count);
        dest.writeInt(listenTimes);
        dest.writeString(resourceId);
    }

    public static final Creator<ClickReadHomeworkItem> CREATOR = new Creator<ClickReadHomeworkItem>() {
        @Override
        public ClickReadHomeworkItem createFromParcel(Parcel in) {
            return new ClickReadHomeworkItem(in);
        }

        @Override
        public ClickReadHomeworkItem[] newArray(int size) {
            return new ClickReadHomeworkItem[size];
        }
    };

    public String getPageIndexs() {
        return pageIndexs;
    }

    public void setPageIndexs(String pageIndexs) {
        this.pageIndexs = pageIndexs;
    }

    public String getChapterTitles() {
        return chapterTitles;
    }

    public void setChapterTitles(String chapterTitles) {
        this.chapterTitles = chapterTitles;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getListenTimes() {
        return listenTimes;
    }

    public void setListenTimes(int listenTimes) {
        this.listenTimes = listenTimes;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
}
