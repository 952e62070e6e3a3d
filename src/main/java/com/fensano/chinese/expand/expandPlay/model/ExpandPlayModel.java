/*
 * Fetches a page of videos for a user and theme from the remote API and delivers it through
 * VideoListCallback. The request is queued asynchronously through ApiClient, and createCallback
 * routes the response to the DataCallback here. Its onData pulls count, totalPage and the list out
 * of the data object and parses the list into ExpandVideoItem objects.
 */
package com.fensano.chinese.expand.expandPlay.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：发现视频模型类
 */
public class ExpandPlayModel extends HttpCallbackFactory {

    public interface VideoListCallback extends ErrorCallback {
        void onVideosLoaded(int totalCount, int totalPage, List<ExpandVideoItem> list);
    }


    public void loadVideos(String userId, String themeId, int pageSize, int currentPage, VideoListCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel resultInfo) {

            }

            @Override
            public void onData(JSONObject dataObj, JSONObject extObj) {
                if (dataObj != null) {
                    // getIntValue yields 0 when a key is absent, so a missing count or totalPage
                    // arrives as 0.
                    int count = dataObj.getIntValue("count");
                    int totalPage = dataObj.getIntValue("totalPage");
                    String json = dataObj.getString("list");
                    List<ExpandVideoItem> list = JSON.parseArray(json, ExpandVideoItem.class);
                    callback.onVideosLoaded(count, totalPage, list);
                } else {
                    // Without a data object the callback still fires, reporting zero items and one
                    // page, so the caller always gets a page to show.
                    callback.onVideosLoaded(0, 1, new ArrayList<ExpandVideoItem>());
                }
            }
        };

        ApiClient.getInstance()
                .createService()
                .getVideoList(userId, themeId, pageSize, currentPage)
                .enqueue(createCallback(true, callback, dataCallback));
    }


}
