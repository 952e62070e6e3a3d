package com.fensano.chinese.book.homework.model.item;

/**
 * Header row above the modules of one unit in the homework list: book name, unit name and an
 * optional second line.
 */
public class HomeworkTitleItem extends BaseHomeworkItem {

    private String bookId;
    private String bookName;

    public HomeworkTitleItem(String bookId, String unitId, String bookName, String unitName, String name) {
        this.bookId = bookId;
        this.bookName = bookName;
        setUnitId(unitId);
        setUnitName(unitName);
        setName(name);
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }
}
