/*
 * Controls the chapters a reader holds. It can set one chapter or a list, look chapters up by
 * index, return the current and next text block, lock, reload, and report whether it is empty or
 * finished.
 */
package com.fensano.chinese.txtreader.contract;

import com.fensano.chinese.txtreader.bean.TextBlock;

import java.util.List;

public interface ReaderController {
    void setChapter(Chapter chapter);

    void setChapters(List<Chapter> chapters);

    void setLocked(boolean isLocked);

    Chapter getChapterAt(int index);

    TextBlock getCurrentBlock();

    TextBlock getNextBlock();

    Chapter getCurrentChapter();

    boolean isEmpty();

    int getChapterCount();

    Boolean isFinished();

    void reload();

    List<Chapter> getChapters();
}
