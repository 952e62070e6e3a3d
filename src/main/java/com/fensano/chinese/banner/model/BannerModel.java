package com.fensano.chinese.banner.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

/**
 * Server call for the banners of one BannerType; the list is parsed from the response's obj field.
 */
public class BannerModel extends HttpCallbackFactory {
    public interface BannerCallback extends ErrorCallback {
        void onBannerLoaded(BannerType type, List<BannerItem> list);
    }

    public void loadBanner(final BannerType type, final BannerCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel baseCallModel) {
                List<BannerItem> list = baseCallModel.obj == null ? null : JSON.parseArray(baseCallModel.obj.toString(), BannerItem.class);
                callback.onBannerLoaded(type, list);
            }

            @Override
            public void onData(JSONObject jsonObject, JSONObject jsonObjectHead) {

            }
        };

        // The type is sent by ordinal, so LearningCampGroup is sent as 1.
        ApiClient.getInstance().createService()
                .getBannerList(type.ordinal())
                .enqueue(createCallback(false, callback, dataCallback));
    }
}
