/*
 * Sends favorite add, favorite remove and view-record requests for a single item, and reports
 * success by handing the item id back through EditCallback. Each call wraps the caller's callback
 * in a DataCallback whose onModel fires the matching method, leaves onData empty, and queues the
 * request with createCallback(false, ...). Failures travel through the same callback's
 * ErrorCallback methods.
 */
package com.fensano.chinese.expand.model;

import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

/**
 * 画册编辑, 相关编辑数据
 */
public class ExpandDirectoryEditModel  extends HttpCallbackFactory {

    // 返回的都用的是编辑的画册id
    public interface EditCallback extends ErrorCallback {

        void onFavoriteAdded(String id);// 收藏

        /**
         * Called with the id of the item removed from the favorites.
         */
        void onFavoriteRemoved(String id);

        /**
         * Fired after recordView succeeds, with the item id rather than the link id.
         */
        void onViewRecorded(String id);
    }

    /**
     * 收藏
     */
    public void addFavorite(final String id, int dataType, final EditCallback callback) {
        // id is final so the anonymous callback can echo it back once the request completes.
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
               callback.onFavoriteAdded(id);
            }

            @Override
            public void onData(JSONObject data, JSONObject param) {

            }
        };
        // dataType is passed to the API as the favorite type.
        ApiClient.getInstance().createService().addVideoFavorite(id, dataType).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * 取消收藏
     */
    public void removeFavorite(final String id,int dataType, final EditCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
                callback.onFavoriteRemoved(id);
            }

            @Override
            public void onData(JSONObject data, JSONObject param) {

            }
        };
        ApiClient.getInstance().createService().removeFavorite(id, dataType).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * 浏览记录
     */
    public void recordView(String linkId, final String id, int dataType, final EditCallback callback) {
        // The link id is sent but not returned; the callback only gets the item id.
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
                callback.onViewRecorded(id);
            }

            @Override
            public void onData(JSONObject data, JSONObject param) {

            }
        };
        ApiClient.getInstance().createService().recordLinkView(linkId, id, dataType).enqueue(createCallback(false, callback, dataCallback));
    }
}
