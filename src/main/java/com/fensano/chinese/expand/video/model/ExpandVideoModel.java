/*
 * Sends the expand-video HTTP requests and turns each successful response into a call on an
 * ExpandVideoModelCallback. Each method builds a DataCallback whose onModel reads result.obj,
 * parses it with fastjson where needed and forwards the result. createCallback from
 * HttpCallbackFactory wraps that DataCallback together with the listener, which is also passed in
 * as its ErrorCallback. Each call is queued asynchronously on the service from ApiClient, so
 * results arrive later through the listener.
 */
package com.fensano.chinese.expand.video.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

public class ExpandVideoModel extends HttpCallbackFactory {

    public void requestVideoDetail(String id, ExpandVideoModelCallback listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel result) {
                // result.obj is serialized to a JSON string and mapped onto ExpandVideoItem by
                // matching field names.
                ExpandVideoItem item = JSON.parseObject(result.obj.toString(), ExpandVideoItem.class);
                listener.onVideoItem(item);
            }

            @Override
            public void onData(JSONObject newJsonObject, JSONObject oldJsonObject) {
            }
        };
        ApiClient.getInstance().createService().getExpandVideoDetail(id).enqueue(createCallback(false, listener, callback));
    }

    public void requestChildItems(String id, ExpandVideoModelCallback listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel result) {
                // Parses a JSON array into child entries; isSelected stays false and localPath
                // stays null unless the response sets those keys.
                List<ExpandVideoChildItem> items = JSON.parseArray(result.obj.toString(), ExpandVideoChildItem.class);
                listener.onChildItems(items);
            }

            @Override
            public void onData(JSONObject newJsonObject, JSONObject oldJsonObject) {
            }
        };
        ApiClient.getInstance().createService().getExpandVideoChildren(id).enqueue(createCallback(false, listener, callback));
    }

    public void requestFavor(String id, ExpandVideoModelCallback listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel result) {
                // Only the requested id is reported back; the response body is not read.
                listener.onResult(id);
            }

            @Override
            public void onData(JSONObject newJsonObject, JSONObject oldJsonObject) {
            }
        };
        ApiClient.getInstance().createService().buyVideo(id).enqueue(createCallback(false, listener, callback));
    }

    public void requestUnfavor(String id, ExpandVideoModelCallback listener) {
        DataCallback callback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel result) {
                listener.onError(id);
            }

            @Override
            public void onData(JSONObject newJsonObject, JSONObject oldJsonObject) {
            }
        };
        ApiClient.getInstance().createService().favorExpandVideo(id).enqueue(createCallback(false, listener, callback));
    }

    /**
     * One listener type serves all four requests, so an implementation has to provide every method
     * even if it uses only one; extending ErrorCallback lets the same object be handed to
     * createCallback.
     */
    public interface ExpandVideoModelCallback extends ErrorCallback {
        void onVideoItem(ExpandVideoItem item);
        void onChildItems(List<ExpandVideoChildItem> items);

        void onResult(String id);
        void onError(String id);
    }
}
