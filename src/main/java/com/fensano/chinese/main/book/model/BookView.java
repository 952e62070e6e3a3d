/*
 * Screen contract that BookPresenter drives: lists, a single book, a default book id and errors,
 * plus whatever BaseView adds.
 */
package com.fensano.chinese.main.book.model;

import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

public interface BookView extends BaseView {
    void showBooks(List<BookInfoItem> books);

    void showBook(BookInfoItem book);

    void showError(HttpErrorItem httpErrorItem);

    void showBookId(String bookId);
}
