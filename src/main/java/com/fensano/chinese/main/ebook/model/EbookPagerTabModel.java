/*
 * Fetches the e-book tab list in a single request and passes it to the caller. Unlike the list
 * model, parsing happens in onModel from the raw response object rather than in onData, and
 * createCallback is given false as its first argument.
 */
package com.fensano.chinese.main.ebook.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.ArrayList;
import java.util.List;

public class EbookPagerTabModel extends HttpCallbackFactory {

    public void loadTabs(final EbookPagerTabCallback callback) {
        HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onModel(BaseCallModel call) {
                List<EbookPagerTabItem> listItems;
                // A null response object gives an empty tab list.
                if (call.obj == null) {
                    listItems = new ArrayList<>();
                } else {
                    // Otherwise the object's string form is parsed as a JSON array of tab items.
                    listItems = JSON.parseArray(call.obj.toString(), EbookPagerTabItem.class);
                }
                callback.onTabsLoaded(listItems);
            }

            @Override
            public void onData(JSONObject dataObj, JSONObject attr) {

            }
        };
        ApiClient.getInstance().createService().getEbookPagerTabs().enqueue(createCallback(false, callback, dataCallback));
    }

    public interface EbookPagerTabCallback extends HttpCallbackFactory.ErrorCallback {

        void onTabsLoaded(List<EbookPagerTabItem> list);

    }

}
