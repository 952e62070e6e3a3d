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

        void onDeleted(String id);// 删除画册

        /**
         * Called with the id of the moved directory.
         */
        void onMoved(String id);

        void onUpdated(String id);
    }

    /**
     * 删除画册
     */
    public void deleteDirectory(final String id, int uid, final EditCallback callback) {
        // Success is reported from onSuccess alone, and the response body is never read.
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
               callback.onDeleted(id);
            }

            @Override
            public void onData(JSONObject data, JSONObject param) {

            }
        };
        // The second argument (uid) is sent as the favorite's data type.
        ApiClient.getInstance().createService().addVideoFavorite(id, uid).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * 移动画册
     */
    public void moveDirectory(final String id,int uid, final EditCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
                callback.onMoved(id);
            }

            @Override
            public void onData(JSONObject data, JSONObject param) {

            }
        };
        // Shares the moveItem request with FavoriteModel.updateFavoriteItem.
        ApiClient.getInstance().createService().removeFavorite(id, uid).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * 修改画册
     */
    public void updateDirectory(String name, final String id, int uid, final EditCallback callback) {
        // The new name is sent but not returned; the callback only gets the directory id.
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
                callback.onUpdated(id);
            }

            @Override
            public void onData(JSONObject data, JSONObject param) {

            }
        };
        ApiClient.getInstance().createService().recordLinkView(name, id, uid).enqueue(createCallback(false, callback, dataCallback));
    }
}
