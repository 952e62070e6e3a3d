/*
 * Requests the expand groups for a type and user id through the shared ApiClient service, and
 * hands the parsed list back through ExpandModelCallback. The call is enqueued asynchronously.
 * createCallback receives the caller's callback as its error callback and the local DataCallback,
 * whose onModel parses the response's obj payload.
 */
package com.fensano.chinese.main.expand.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

/**
 * @Fun 拓绿模块的model
 */

public class ExpandModel extends HttpCallbackFactory {

    public interface ExpandModelCallback extends HttpCallbackFactory.ErrorCallback {
        /**
         * Echoes back the requested type with the list; the list is null when the response carried
         * no obj.
         */
        void onGroupsLoaded(String type, List<ExpandGroupItem> list);
    }

    public void loadExpandGroups(final String type, String uid, final ExpandModelCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // A missing obj yields null rather than an empty list; ExpandPresenter turns that
                // null into an empty list.
                if (model.obj == null) {
                    callback.onGroupsLoaded(type, null);
                } else {
                    // obj is converted back to JSON text with toString and parsed as an array of
                    // ExpandGroupItem.
                    List<ExpandGroupItem> groupItems = JSON.parseArray(model.obj.toString(), ExpandGroupItem.class);
                    callback.onGroupsLoaded(type, groupItems);
                }
            }

            // Only onModel carries data for this request; this hook does nothing.
            @Override
            public void onData(JSONObject json, JSONObject obj) {

            }
        };

        ApiClient.getInstance().createService().getExpandGroups(uid, type).enqueue(createCallback(false, callback, dataCallback));
    }

}
