package com.fensano.chinese.book.listentext.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter of a listening text, or one sentence of a chapter (as a child). Points are
 * milliseconds in the audio file; a start point of -1 means no timing yet.
 */
public class ListenTextChapterItem {
    private String chapterNo = "";
    private String chapterTitle = "";
    private int startPoint = -1;
    private int endPoint;
    private List<ListenTextChapterItem> childs = new ArrayList<>();

    public String getChapterNo() {
        return chapterNo;
    }

    public void setChapterNo(String chapterNo) {
        this.chapterNo = chapterNo;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public int getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }

    public int getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(int endPoint) {
        this.endPoint = endPoint;
    }

    public List<ListenTextChapterItem> getChilds() {
        return childs;
    }

    public void setChilds(List<ListenTextChapterItem> childs) {
        this.childs = childs;
    }
}
