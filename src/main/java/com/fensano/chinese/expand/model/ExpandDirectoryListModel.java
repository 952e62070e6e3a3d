/*
 * Loads one page of directories for a user and reports the total count, page count and parsed
 * items through DirectoryListCallback.
 */
package com.fensano.chinese.expand.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 画册列表 model
 */

public class ExpandDirectoryListModel extends HttpCallbackFactory {

    public interface DirectoryListCallback extends ErrorCallback {

        void onDirectoriesLoaded(int total, int totalPage, List<ExpandDirectoryItem> directoryItemList);

    }

    public void loadDirectories(final String uid, int pageSize, int page, final DirectoryListCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {

            }

            @Override
            public void onData(JSONObject data, JSONObject param) {
                List<ExpandDirectoryItem> modelItemList = new ArrayList<>();
                // A missing response reports zero items over one page with an empty list, so this
                // branch never passes null.
                if (data == null) {
                    callback.onDirectoriesLoaded(0, 1, new ArrayList<ExpandDirectoryItem>());
                    return;
                }
                // getIntValue gives 0 for absent keys, so a response without count or totalPage
                // reports 0 for them.
                int total = data.getIntValue("count");
                int totalPage = data.getIntValue("totalPage");
                // Without a list, the empty list created above is sent, while total and totalPage
                // still come from the response.
                if (data.get("list") != null) {
                    modelItemList = JSON.parseArray(data.getString("list"), ExpandDirectoryItem.class);
                }
                callback.onDirectoriesLoaded(total, totalPage, modelItemList);
            }
        };
        ApiClient.getInstance().createService().getDirectoryList(uid, pageSize, page).enqueue(createCallback(true, callback, dataCallback));
    }
}
