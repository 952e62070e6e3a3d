/*
 * Requests one page of search results and turns the reply's total, pageCount and list fields into
 * typed values for a ListCallback. The inner DataCallback parses the data, and createCallback
 * joins it with the caller's error callback for the HTTP call.
 */
package com.fensano.chinese.ebook.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads pages of the ebooks that a search keyword finds on the server.
 */
public class EbookListModel extends HttpCallbackFactory {
    /***
     * 获取电子书列表
     * @param keyword
     * @param pageSize
     * @param currentPage
     * @param callback
     */
    public void loadEbookList(String keyword, int pageSize, int currentPage, final ListCallback callback) {
        final DataCallback innerCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel response) {

            }

            @Override
            public void onData(JSONObject data, JSONObject extData) {
                // getIntValue yields 0 for an absent key, so a reply without totals reports zero
                // items and zero pages.
                int totalCount = data.getIntValue("total");
                int pageCount = data.getIntValue("pageCount");
                String listDataString = data.getString("list");
                // A missing or empty "list" field gives a new empty list instead of a parse.
                List<EbookDetailItem> listData = TextUtils.isEmpty(listDataString) ? new ArrayList<EbookDetailItem>() : JSON.parseArray(listDataString, EbookDetailItem.class);
                callback.onListLoaded(totalCount, pageCount, listData);
            }
        };
        ApiClient.getInstance().createService().searchEbooks(keyword, pageSize, currentPage).enqueue(createCallback(true, callback, innerCallback));
    }

    public interface ListCallback extends ErrorCallback {
        void onListLoaded(int totalCount, int pageCount, List<EbookDetailItem> list);
    }
}
