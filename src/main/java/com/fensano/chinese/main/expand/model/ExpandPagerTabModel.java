/*
 * Fetches the category tabs through the API client and passes them, parsed into ExpandPagerTabItem
 * objects, to the caller's callback. Here the result is taken in onModel from the response's obj
 * field, which is turned into a string before parsing, and onData is left empty. Errors reach the
 * callback through its ErrorCallback methods.
 */
package com.fensano.chinese.main.expand.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

/**
 * 获取拓展界面分类标签数据
 */
public class ExpandPagerTabModel extends HttpCallbackFactory {

    public interface ExpandPagerTabCallback extends ErrorCallback {
        void onTabsLoaded(List<ExpandPagerTabItem> tabItems);
    }

    public void loadTabs(final ExpandPagerTabCallback callback) {
        DataCallback dataCallback = new DataCallback() {

            @Override
            public void onModel(BaseCallModel resultInfo) {
                List<ExpandPagerTabItem> tabItems = JSON.parseArray(resultInfo.obj.toString(), ExpandPagerTabItem.class);
                callback.onTabsLoaded(tabItems);
            }

            @Override
            public void onData(JSONObject resultData, JSONObject extra) {

            }
        };

        ApiClient.getInstance()
                .createService()
                .getExpandPagerTabs()
                .enqueue(createCallback(false, callback, dataCallback));
    }
}
