/*
 * Requests one page of e-book entries through the shared API service and turns the response's data
 * object into a total count, a page count and a list of items. The caller's callback, an
 * ErrorCallback, is passed to the inherited createCallback together with this method's
 * DataCallback, so the parsing in onData and any failure reporting share one request callback. On
 * success, each parsed item is also given a string map copied from the nested data object of the
 * raw entry at the same position.
 */
package com.fensano.chinese.main.ebook.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EbookPagerListModel extends HttpCallbackFactory {

    public void loadList(String lastId, int pageSize, final int pageIndex, final EbookPagerListCallback callback) {
        HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onModel(BaseCallModel call) {

            }

            @Override
            public void onData(JSONObject dataObj, JSONObject attr) {
                // getIntValue gives 0 for a missing key, so a response without total or pageCount
                // reports zero for both.
                int totalCount = dataObj.getIntValue("total");
                int pageCount = dataObj.getIntValue("pageCount");
                List<EbookPagerListItem> listItems;
                // A missing or empty list string gives an empty list and skips parsing altogether.
                if (TextUtils.isEmpty(dataObj.getString("list"))) {
                    listItems = new ArrayList<>();
                } else {
                    listItems = JSON.parseArray(dataObj.getString("list"), EbookPagerListItem.class);
                }

                // copy each entry's raw "data" object into the item's string map
                JSONArray jsonArray = dataObj.getJSONArray("list");
                // Items are paired with raw entries by position, which relies on parseArray
                // keeping the array's order; with an empty list the loop never runs, so jsonArray
                // is never read.
                for (int i = 0; i < listItems.size(); i++) {
                    EbookPagerListItem item = listItems.get(i);
                    android.support.v4.util.ArrayMap<String, String> dataMap = new android.support.v4.util.ArrayMap<>();
                    item.setDataMap(dataMap);

                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONObject itemData = object.getJSONObject("data");
                    // An entry without a data object keeps an empty map instead of null.
                    if (itemData != null) {
                        Set<String> keys = itemData.keySet();
                        for (String key : keys) {
                            dataMap.put(key, itemData.getString(key));
                        }
                    }
                }
                // The total and page count go to the caller unchanged, alongside the items.
                callback.onListLoaded(totalCount, pageCount, listItems);
            }
        };
        ApiClient.getInstance().createService().getEbookPagerList(lastId, pageSize, pageIndex).enqueue(createCallback(true, callback, dataCallback));

    }

    public interface EbookPagerListCallback extends HttpCallbackFactory.ErrorCallback {

        void onListLoaded(int totalCount, int pageCount, List<EbookPagerListItem> list);

    }

}
