/*
 * Requests sentence data through the shared API client and reports results through
 * SentenceLoadCallback. Each request pairs a DataCallback, which reads the response JSON, with the
 * caller's callback via createCallback. The request then runs asynchronously through enqueue.
 */
package com.fensano.chinese.main.sentence.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

public class SentenceModel extends HttpCallbackFactory {
    public interface SentenceLoadCallback extends ErrorCallback {
        void onLoaded(int totalCount, int totalPage, List<SentenceItem> items);
    }

    public void loadSentences(String level, String usage, int pageSize, int pageNo, final SentenceLoadCallback callback) {
        HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onData(JSONObject obj, JSONObject returnObj) {
                // Missing count or totalPage fields read as 0 through getIntValue.
                int totalCount = obj.getIntValue("count");
                int totalPage = obj.getIntValue("totalPage");
                // fastjson fills each SentenceItem through its setters, so URL prefixing and
                // mp3Time scaling already happen during parsing.
                List<SentenceItem> items = JSON.parseArray(obj.getString("list"), SentenceItem.class);
                callback.onLoaded(totalCount, totalPage, items);
            }

            @Override
            public void onModel(BaseCallModel model) {


            }
        };
        ApiClient.getInstance().createService().getSentenceList(level, usage, pageSize, pageNo).enqueue(createCallback(true, callback, dataCallback));
    }

    /**
     * Records that a sentence was viewed. The data handler ignores the response body, so a
     * successful request never calls onLoaded.
     */
    public void recordScan(String recordId, final SentenceLoadCallback callback) {
        HttpCallbackFactory.DataCallback dataCallback = new HttpCallbackFactory.DataCallback() {
            @Override
            public void onData(JSONObject obj, JSONObject returnObj) {
            }

            @Override
            public void onModel(BaseCallModel model) {


            }
        };
        ApiClient.getInstance().createService().addSentenceScan(recordId).enqueue(createCallback(false, callback, dataCallback));
    }
}
