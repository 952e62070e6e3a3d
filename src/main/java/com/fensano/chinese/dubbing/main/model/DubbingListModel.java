/*
 * Requests the dubbing list for a user id through ApiClient and parses the response's obj field as
 * a JSON array of items. A successful response goes to onListLoaded. Both a failure response and a
 * transport error are reported through onFailMessage.
 */
package com.fensano.chinese.dubbing.main.model;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DubbingListModel extends HttpCallbackFactory {
    public void loadList(String uuid, final LoadCallback callback) {
        ApiClient.getInstance().createService().getDubbingList(uuid).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                List<KanTuPeiYinListItem> items = new ArrayList<>();
                // A null obj produces an empty list, so the callback receives no items instead of
                // null.
                if (model.obj != null) {
                    items = JSON.parseArray(model.obj.toString(), KanTuPeiYinListItem.class);
                }

                callback.onListLoaded(items);
            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onFailMessage(model.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onFailMessage(msg);
            }
        });
    }

    /**
     * Adds the list delivery to the error callbacks inherited from ErrorCallback.
     */
    public interface LoadCallback extends ErrorCallback {
        void onListLoaded(List<KanTuPeiYinListItem> items);
    }
}
