/*
 * Loads a book from a path and answers per-chapter queries by index, such as start, title and
 * page, plus the count and current chapter.
 */
package com.fensano.chinese.txtreader.contract;

public interface ChapterIndex {
    int getChapterCount();

    int getPageChapter(int chapterIndex);

    void loadBook(String bookPath);

    int getCurrentChapter();

    int getChapterStart(int chapterIndex);

    void reset();

    String getChapterTitle(int chapterIndex);
}
