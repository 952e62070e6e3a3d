/*
 * Requests one page of a typed list from the API client and hands the page total, page count and
 * parsed items to the caller's callback. The request runs asynchronously through enqueue, and the
 * result is read in onData, where the list field becomes ExpandPagerListItem objects, while
 * onModel is left empty. Errors reach the same callback through the ErrorCallback methods it
 * inherits.
 */
package com.fensano.chinese.main.expand.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

/**
 * 获取拓展界面内核数据
 */
public class ExpandPagerListModel extends HttpCallbackFactory {

    public interface ExpandPagerListCallback extends ErrorCallback{
        void onListLoaded(int total, int pageCount, List<ExpandPagerListItem> listItems);
    }

    public void loadList(int typeId, final int pageSize, final int pageId, final ExpandPagerListCallback callback) {
        DataCallback dataCallback = new DataCallback() {

            @Override
            public void onModel(BaseCallModel resultInfo) {

            }

            @Override
            public void onData(JSONObject resultData, JSONObject extra) {
                // fastjson's getIntValue gives 0 for an absent key, so a missing total or
                // pageCount reads as zero instead of failing.
                int total = resultData.getIntValue("total");
                int pageCount = resultData.getIntValue("pageCount");
                List<ExpandPagerListItem> listItems = JSON.parseArray(resultData.getString("list"), ExpandPagerListItem.class);

                callback.onListLoaded(total, pageCount, listItems);
            }
        };

        ApiClient.getInstance()
                .createService()
                .getExpandPagerList(String.valueOf(typeId),pageSize, String.valueOf(pageId))
                .enqueue(createCallback(true, callback, dataCallback));
    }
}
