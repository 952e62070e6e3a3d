/*
 * Fetches one page of mall books from the server and hands the parsed result to a
 * BookListCallback. loadBooks builds a DataCallback whose onData reads the total count, the page
 * total and the item list, then enqueues the getBookList request wrapped by createCallback, so
 * failures reach the same callback's error methods.
 */
package com.fensano.chinese.mall.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

public class BookListModel extends HttpCallbackFactory {

    public interface BookListCallback extends ErrorCallback {
        void onBooksLoaded(int count, int pageCount, List<MallBookItem> list);
    }

    /**
     * 加载商品列表
     */
    public void loadBooks( String subject, String grade, String version, String bookType, String title,
                          final int pageSize, int pageNum, final BookListCallback callback) {
        DataCallback opCallback = new DataCallback() {

            @Override
            public void onModel(BaseCallModel data) {
            }

            @Override
            public void onData(JSONObject data, JSONObject gonRes) {
                // fastjson's getIntValue gives 0 when the key is absent, so a response without
                // these fields reports zero books and zero pages.
                int count = data.getIntValue("count");
                int totalPage = data.getIntValue("totalPage");
                // The list can come back null; the presenter swaps a null list for an empty one
                // before showing it.
                List<MallBookItem> list = JSON.parseArray(data.getString("list"), MallBookItem.class);
                callback.onBooksLoaded(count, totalPage, list);
            }
        };

        // Filters pass through unchanged, and pageSize and pageNum come from the caller, which
        // owns all paging state.
        ApiClient.getInstance().createService().getBookList(subject,grade,version,bookType,title, pageSize, pageNum)
                .enqueue(createCallback(true, callback, opCallback));
    }

}
