/*
 * Fetches one page of news items for a given list type and hands the parsed result to a
 * caller-supplied callback. The request goes through the shared ApiClient service. HttpCallback
 * splits the outcome into success, server-side failure and transport error, and each maps onto one
 * method of InformationListCallback. No paging state is kept here: the caller passes pageSize and
 * pageIndex on every call.
 */
package com.fensano.chinese.main.find.model;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.main.find.presenter.InformationPresenter;
import com.fensano.chinese.news.NewsListItem;

import org.json.JSONObject;

import java.util.List;

public class InformationModel extends HttpCallbackFactory {

    public void loadInformationList(String uid, final InformationPresenter.InformationType informationType, int pageSize, int pageIndex, final InformationListCallback callback) {
        // The type code sent to the server is the enum's getType() string, e.g. "4" for
        // EINFORMATION. enqueue returns at once, and the callback runs when the response arrives.
        ApiClient.getInstance().createService().getInformationList(uid, pageSize, pageIndex, informationType.getType()).enqueue(
                new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) {
                        // attributes is turned into text with toString and re-parsed by fastjson,
                        // so it must render as JSON. A missing total or totalPage reads as 0
                        // through getIntValue.
                        if (baseCallModel.attributes != null) {
                            com.alibaba.fastjson.JSONObject object = JSON.parseObject(baseCallModel.attributes.toString());
                            int total = object.getIntValue("total");
                            int totalPage = object.getIntValue("totalPage");
                            List<NewsListItem> news = JSON.parseArray(object.getString("dataList"), NewsListItem.class);
                            callback.onListLoaded(informationType, news, total, totalPage);
                        } else {
                            // With no attributes the caller still gets onListLoaded, with a null
                            // list, total 0 and a single page, rather than an error.
                            callback.onListLoaded(informationType, null, 0, 1);
                        }
                    }

                    @Override
                    public void onFail(BaseCallModel baseCallModel) {
                        // A server-side failure carries the server's msg text; transport errors go
                        // to onError below.
                        callback.onFailMessage(baseCallModel.msg);
                    }

                    @Override
                    public void onError(String msg) {
                        // Transport errors are wrapped with code 0 and an empty second field,
                        // while the presenter builds code 1 for server-side failures.
                        callback.onError(new HttpErrorItem(0, "", msg));
                    }
                }
        );
    }

    /**
     * ErrorCallback adds onMessage, onFailMessage and onError, which implementers must also
     * provide; this model never calls onMessage.
     */
    public interface InformationListCallback extends ErrorCallback {

        void onListLoaded(InformationPresenter.InformationType type, List<NewsListItem> news, int total, int totalPage);
    }
}
