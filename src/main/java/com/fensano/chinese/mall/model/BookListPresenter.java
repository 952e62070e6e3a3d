/*
 * Keeps the paging state for a book search and turns model callbacks into view calls. search
 * resets to page 1 and loadNextPage advances the page, and both send the same filters through
 * fetchBooks to BookListModel. A failure steps the page back so the next request asks for it
 * again. A success on page 1 records the totals that cap later pages.
 */
package com.fensano.chinese.mall.model;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BookListPresenter extends ModelViewHolder<BookListModel, BookListView>{

    private int pageSize = 20;
    /**
     * pageNum is 1-based and shared between requests and the listener, which reads it to know
     * which page has just arrived.
     */
    private int pageNum = 1;
    private int totalCount = 0;
    private int totalPage = 1;

    private BookListModel.BookListCallback listener = new BookListModel.BookListCallback() {
        @Override
        public void onMessage(String message) {
            view.hideLoading();
        }

        @Override
        public void onFailMessage(String message) {
            // Undoes the increment from loadNextPage so a retry asks for the same page; page 1 is
            // never decremented.
            if (pageNum > 1) {
                pageNum--;
            }
            view.hideLoading();
            HttpErrorItem item = new HttpErrorItem(1, "", message);
            view.showError(item);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            if (pageNum > 1) {
                pageNum--;
            }
            view.hideLoading();
            view.showError(errorItem);
        }

        @Override
        public void onBooksLoaded(int count, int pageCount, List<MallBookItem> list) {
            view.hideLoading();
            if (list == null) {
                list = new ArrayList<>();
            }
            // Totals are taken only from the first page, so totalPage stays as reported by the
            // last search while later pages load.
            if (pageNum == 1) {
                totalCount = count;
                totalPage = pageCount;
            }
            view.showBooks(pageNum, totalPage, list);
        }
    };

    public BookListPresenter(BookListView view) {
        bind(new BookListModel(), view);
    }

    /**
     * 加载书籍列表
     */
    private void fetchBooks( String subject, String grade, String version, String bookType, String title) {
        model.loadBooks(subject, grade, version, bookType ,title, pageSize, pageNum, listener);
    }

    // 搜索书籍
    public void search( String subject, String grade, String version, String bookType, String title) {
        pageNum = 1;
        fetchBooks( subject, grade, version, bookType, title);
    }

    public void loadNextPage(String subject, String grade, String version, String bookType, String title) {
        pageNum++;
        // Caps the page at one past the last. With totalPage 3 and pageNum 3 the increment gives
        // 4, which stays. A further call gives 5, which is reset to 4, so repeated calls keep
        // requesting page 4.
        if (pageNum > totalPage) {
            pageNum = totalPage + 1;
        }
        fetchBooks(subject, grade, version, bookType, title);
    }
}
