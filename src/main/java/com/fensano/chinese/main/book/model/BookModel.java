/*
 * Loads book data from the server for the book screens and reports results through BookCallback.
 * Each load method enqueues one request on the service from ApiClient, parses the response with
 * fastjson and maps it into BookInfoItem, so callers handle a single item type. loadBookList and
 * loadBookDetail handle the response themselves in an HttpCallback. loadDefaultBookId,
 * loadPictureBooks and loadExpandBooks instead hand a DataCallback, together with the
 * BookCallback, to the inherited createCallback. BookModel itself holds no fields, so requests are
 * independent of each other.
 */
package com.fensano.chinese.main.book.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.dubbing.model.PictureBookListItem;
import com.fensano.chinese.expand.book.model.ExpandBookItem;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class BookModel extends HttpCallbackFactory {

    /**
     * One callback type serves every load. Each method calls only the member that fits its result,
     * so implementers leave the other members empty. The HttpCallback paths report failures
     * through onFailMessage and onError, which come from ErrorCallback.
     */
    public interface BookCallback extends ErrorCallback {
        void onBooksLoaded(List<BookInfoItem> books);

        void onBookLoaded(BookInfoItem book);

        void onBookIdLoaded(String bookId);
    }

    /**
     * The list comes from the "bookList" key of the response attributes, not from obj. The
     * org.json attributes are turned into text and parsed again with fastjson. Server-side
     * failures pass the server message to onFailMessage.
     */
    public void loadBookList(String uid, String typeId, final BookCallback callback) {
        ApiClient.getInstance().createService().getBookList(uid, typeId).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel callModel) {
                String bookList = JSON.parseObject(callModel.attributes.toString()).getString("bookList");
                List<BookInfoItem> books = JSON.parseArray(bookList, BookInfoItem.class);
                callback.onBooksLoaded(books);
            }

            @Override
            public void onFail(BaseCallModel callModel) {
                callback.onFailMessage(callModel.msg);
            }

            @Override
            public void onError(String errorMsg) {
                // Transport errors have no server code, so they are wrapped as an HttpErrorItem
                // with code 0 and an empty second field.
                callback.onError(new HttpErrorItem(0, "", errorMsg));
            }
        });
    }

    /**
     * Fetches one book through the expand-book detail endpoint, where the record arrives in obj
     * rather than attributes, and copies it into a BookInfoItem. Field names differ between the
     * two types: update_date becomes the publish date, remarks becomes the subject and price
     * becomes the pay money.
     */
    public void loadBookDetail(String bookId, String uid, final BookCallback callback) {
        ApiClient.getInstance().createService().getExpandBookDetail(bookId, uid).enqueue(new HttpCallback<org.json.JSONObject>() {

            @Override
            public void onSuccess(BaseCallModel callModel) {
                ExpandBookItem expandBook = JSON.parseObject(callModel.obj.toString(), ExpandBookItem.class);
                BookInfoItem bookItem = new BookInfoItem();
                bookItem.setId(expandBook.getId());
                bookItem.setName(expandBook.getName());
                bookItem.setAuthor(expandBook.getAuthor());
                bookItem.setIsbn(expandBook.getIsbn());
                bookItem.setPublisher(expandBook.getPublisher());
                bookItem.setImage(expandBook.getImage());
                bookItem.setPublishDate(expandBook.getUpdate_date());
                bookItem.setIntroduce(expandBook.getIntroduce());
                bookItem.setSubject(expandBook.getRemarks());
                bookItem.setPayMoney(expandBook.getPrice());
                // The converted item gets an empty list model rather than an unset one, because
                // the expand-book record supplies none.
                bookItem.setListModel(new ArrayList<>());
                callback.onBookLoaded(bookItem);
            }

            @Override
            public void onFail(BaseCallModel callModel) {
                callback.onFailMessage(callModel.msg);
            }

            @Override
            public void onError(String errorMsg) {
                callback.onError(new HttpErrorItem(0, "", errorMsg));
            }
        });
    }


    /**
     * Reports the server's default book id through onBookIdLoaded. Only onData does any work here,
     * and createCallback receives true. The two loaders whose work is in onModel pass false
     * instead.
     */
    public void loadDefaultBookId(final BookCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel callModel) {

            }

            @Override
            public void onData(JSONObject jsonObject, JSONObject attr) {
                String bookId = jsonObject.getString("bookId");
                // An empty or missing bookId makes no onBookIdLoaded call, so the presenter only
                // ever sees non-empty ids.
                if (!TextUtils.isEmpty(bookId)) {
                    callback.onBookIdLoaded(bookId);
                }
            }
        };
        ApiClient.getInstance().createService().getDefaultBookId(SessionCache.getUid()).enqueue(
                createCallback(true, callback, dataCallback));
    }

    public void loadPictureBooks(final BookCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel callModel) {
                // A null obj or a null parse result skips onBooksLoaded entirely. An array that
                // parses to an empty list still reports that empty list.
                if (callModel.obj != null) {
                    List<PictureBookListItem> picList = JSON.parseArray(callModel.obj.toString(), PictureBookListItem.class);
                    if (picList != null) {
                        List<BookInfoItem> bookInfoItems = new ArrayList<>();
                        for (int i = 0; i < picList.size(); i++) {
                            PictureBookListItem item = picList.get(i);
                            // Picture-book items carry a date, remarks and price, mapped as in
                            // loadBookDetail. The introduction is not copied.
                            BookInfoItem bookItem = new BookInfoItem();
                            bookItem.setId(item.getId());
                            bookItem.setName(item.getName());
                            bookItem.setImage(item.getImage());
                            bookItem.setIsbn(item.getIsbn());
                            bookItem.setAuthor(item.getAuthor());
                            bookItem.setPublisher(item.getPublisher());
                            bookItem.setPublishDate(item.getUpdate_date());
                            bookItem.setSubject(item.getRemarks());
                            bookItem.setPayMoney(item.getPrice());
                            bookInfoItems.add(bookItem);
                        }
                        callback.onBooksLoaded(bookInfoItems);
                    }
                }
            }

            @Override
            public void onData(JSONObject jsonObject, JSONObject attr) {
            }
        };
        ApiClient.getInstance().createService().getPictureBooks(SessionCache.getUid()).enqueue(
                createCallback(false, callback, dataCallback));
    }

    public void loadExpandBooks(final BookCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel callModel) {
                if (callModel.obj != null) {
                    List<ExpandBookItem> expandBooks = JSON.parseArray(callModel.obj.toString(), ExpandBookItem.class);
                    if (expandBooks != null) {
                        List<BookInfoItem> bookInfoItems = new ArrayList<>();
                        for (int i = 0; i < expandBooks.size(); i++) {
                            ExpandBookItem item = expandBooks.get(i);
                            // Expand-book list items copy the introduction but not the date,
                            // remarks or price. loadBookDetail copies all of these for a single
                            // book.
                            BookInfoItem bookItem = new BookInfoItem();
                            bookItem.setId(item.getId());
                            bookItem.setName(item.getName());
                            bookItem.setImage(item.getImage());
                            bookItem.setIsbn(item.getIsbn());
                            bookItem.setAuthor(item.getAuthor());
                            bookItem.setPublisher(item.getPublisher());
                            bookItem.setIntroduce(item.getIntroduce());
                            bookInfoItems.add(bookItem);
                        }
                        callback.onBooksLoaded(bookInfoItems);
                    }
                }
            }

            @Override
            public void onData(JSONObject jsonObject, JSONObject attr) {
            }
        };
        ApiClient.getInstance().createService().getExpandBooks().enqueue(
                createCallback(false, callback, dataCallback));
    }
}
