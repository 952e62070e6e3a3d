/*
 * Connects BookModel to a BookView. Each public load method asks the model for data, using the
 * session's current user id where the request needs one, and forwards the result to the view. The
 * model and view used inside the callbacks are supplied through bind in the constructor.
 * loadBookList and loadBookDetail show both kinds of failure through showError. loadDefaultBookId,
 * loadPictureBooks and loadExpandBooks leave their failure callbacks empty, so a failure does not
 * change the view.
 */
package com.fensano.chinese.main.book.model;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;

public class BookPresenter extends ModelViewHolder<BookModel, BookView> {
    public BookPresenter(BookView view) {
        bind(new BookModel(), view);
    }

    /**
     * Every outcome of this load calls hideLoading. A null list skips showBooks but still clears
     * the loading state.
     */
    public void loadBookList(String typeId) {
        model.loadBookList(getCurrentUserId(), typeId, new BookModel.BookCallback() {
            @Override
            public void onBooksLoaded(List<BookInfoItem> books) {
                view.hideLoading();
                if (books != null) {
                    view.showBooks(books);
                }
            }

            @Override
            public void onBookLoaded(BookInfoItem book) {

            }

            @Override
            public void onBookIdLoaded(String bookId) {

            }

            @Override
            public void onMessage(String errorMsg) {

            }

            // A server failure message is wrapped as an HttpErrorItem with code 1, which sets it
            // apart from the code 0 the model uses for transport errors. The view then handles a
            // single error type for both cases.
            @Override
            public void onFailMessage(String warningMsg) {
                view.hideLoading();
                view.showError(new HttpErrorItem(1, "", warningMsg));
            }

            @Override
            public void onError(HttpErrorItem httpErrorItem) {
                view.hideLoading();
                view.showError(httpErrorItem);
            }
        });
    }

    public void loadBookDetail(String bookId) {
        model.loadBookDetail(bookId, getCurrentUserId(), new BookModel.BookCallback() {
            @Override
            public void onBooksLoaded(List<BookInfoItem> books) {

            }

            // Only the failure paths of this load call hideLoading. A successful result goes
            // straight to showBook.
            @Override
            public void onBookLoaded(BookInfoItem book) {
                view.showBook(book);
            }

            @Override
            public void onBookIdLoaded(String bookId) {

            }

            @Override
            public void onMessage(String errorMsg) {

            }

            @Override
            public void onFailMessage(String warningMsg) {
                view.hideLoading();
                view.showError(new HttpErrorItem(1, "", warningMsg));
            }

            @Override
            public void onError(HttpErrorItem httpErrorItem) {
                view.hideLoading();
                view.showError(httpErrorItem);
            }
        });
    }

    /**
     * The id is read on each call, so every request uses whichever user SessionCache holds at that
     * moment.
     */
    private String getCurrentUserId() {
        return SessionCache.getUid();
    }

    public void loadDefaultBookId() {
        model.loadDefaultBookId(new BookModel.BookCallback() {
            @Override
            public void onBooksLoaded(List<BookInfoItem> books) {
            }

            @Override
            public void onBookLoaded(BookInfoItem book) {
            }

            @Override
            public void onBookIdLoaded(String bookId) {
                // The model calls this only when the id is non-empty.
                view.showBookId(bookId);
            }

            @Override
            public void onMessage(String errorMsg) {
            }

            @Override
            public void onFailMessage(String warningMsg) {
            }

            @Override
            public void onError(HttpErrorItem httpErrorItem) {
            }
        });
    }

    /**
     * Success is handled as in loadBookList, while the failure callbacks do nothing.
     */
    public void loadPictureBooks() {
        model.loadPictureBooks(new BookModel.BookCallback() {
            @Override
            public void onBooksLoaded(List<BookInfoItem> books) {
                view.hideLoading();
                if (books != null) {
                    view.showBooks(books);
                }
            }

            @Override
            public void onBookLoaded(BookInfoItem book) {

            }

            @Override
            public void onBookIdLoaded(String bookId) {
            }

            @Override
            public void onMessage(String errorMsg) {

            }

            @Override
            public void onFailMessage(String warningMsg) {

            }

            @Override
            public void onError(HttpErrorItem httpErrorItem) {

            }
        });
    }

    /**
     * Same handling as loadPictureBooks, with the book list coming from the expand-books endpoint.
     */
    public void loadExpandBooks() {
        model.loadExpandBooks(new BookModel.BookCallback() {
            @Override
            public void onBooksLoaded(List<BookInfoItem> books) {
                view.hideLoading();
                if (books != null) {
                    view.showBooks(books);
                }
            }

            @Override
            public void onBookLoaded(BookInfoItem book) {

            }

            @Override
            public void onBookIdLoaded(String bookId) {
            }

            @Override
            public void onMessage(String errorMsg) {

            }

            @Override
            public void onFailMessage(String warningMsg) {

            }

            @Override
            public void onError(HttpErrorItem httpErrorItem) {

            }
        });
    }

}
