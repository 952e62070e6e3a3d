/*
 * Adapts HttpCallback to two interfaces the caller supplies. Successes go to DataCallback, either
 * as fastjson objects parsed from the model's obj and attributes or as the raw model. Failures and
 * errors go to ErrorCallback.
 */
package com.fensano.chinese.framework.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import org.json.JSONException;

public class HttpCallbackFactory {

    public interface DataCallback {
        void onData(JSONObject obj, JSONObject attr);
        void onModel(BaseCallModel model);
    }

    public interface ErrorCallback {
        void onMessage(String message);
        void onError(HttpErrorItem error);
        void onFailMessage(String message);
    }


    public HttpCallback createCallback(final boolean needParseData, final ErrorCallback errorCallback, final DataCallback dataCallback) {
        return new HttpCallback() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                // needParseData picks which DataCallback method runs; the other is not called for
                // that response.
                if (needParseData) {
                    // A null value, or one whose string form is empty, becomes null instead of
                    // being parsed. Anything else is parsed again from its toString, so it must
                    // print as a JSON object.
                    JSONObject jsonObject = baseCallModel.obj == null || TextUtils.isEmpty(baseCallModel.obj.toString()) ? null : JSON.parseObject(baseCallModel.obj.toString());

                    JSONObject attr = baseCallModel.attributes == null || TextUtils.isEmpty(baseCallModel.attributes.toString()) ? null : JSON.parseObject(baseCallModel.attributes.toString());
                    dataCallback.onData(jsonObject, attr);
                } else {
                    dataCallback.onModel(baseCallModel);
                }
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                // A failure the server reports passes only the model's msg; this callback never
                // calls onMessage.
                errorCallback.onFailMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String error) {
                // Transport errors are wrapped with code 0 and an empty middle field, and the
                // error text goes last.
                errorCallback.onError(new HttpErrorItem(0, "", error));
            }
        };
    }
}
