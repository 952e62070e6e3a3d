package com.fensano.chinese.ebook.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

/**
 * Requests of the ebook detail page: the detail, buying with points and the favorite flag. The
 * purchase and favorite answers carry the ebook id back.
 */
public class EbookDetailModel extends HttpCallbackFactory {

    public void loadDetail(String id, final DetailCallback callback) {
        final DataCallback innerCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel response) {

            }

            @Override
            public void onData(JSONObject data, JSONObject extData) {
                EbookDetailItem detail = data == null ? null : JSON.parseObject(data.toJSONString(), EbookDetailItem.class);
                callback.onDetailLoaded(detail);
            }
        };
        ApiClient.getInstance().createService().getEbook(id).enqueue(createCallback(true, callback, innerCallback));
    }

    public void purchase(final String id, final DetailCallback callback) {
        final DataCallback innerCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel response) {
                callback.onPurchased(id);
            }

            @Override
            public void onData(JSONObject data, JSONObject extData) {

            }
        };
        ApiClient.getInstance().createService().buyEbook(id).enqueue(createCallback(false, callback, innerCallback));
    }

    public void addFavorite(final String id, final DetailCallback callback) {
        final DataCallback innerCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel response) {
                callback.onFavoriteAdded(id);
            }

            @Override
            public void onData(JSONObject data, JSONObject extData) {

            }
        };
        ApiClient.getInstance().createService().addEbookFavorite(id).enqueue(createCallback(false, callback, innerCallback));
    }

    public void removeFavorite(final String id, final DetailCallback callback) {
        final DataCallback innerCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel response) {
                callback.onFavoriteRemoved(id);
            }

            @Override
            public void onData(JSONObject data, JSONObject extData) {

            }
        };
        ApiClient.getInstance().createService().removeEbookFavorite(id).enqueue(createCallback(false, callback, innerCallback));
    }

    public interface DetailCallback extends ErrorCallback {
        void onDetailLoaded(EbookDetailItem detail);

        void onPurchased(String msg);

        void onFavoriteAdded(String ebookId);

        void onFavoriteRemoved(String ebookId);
    }
}
