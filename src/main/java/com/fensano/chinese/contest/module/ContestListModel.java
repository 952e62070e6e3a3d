/*
 * Fetches the contest list asynchronously and passes the outcome to a ContestListListener. A
 * successful response's obj text is parsed into ContestItemBean entries. A server rejection
 * forwards the server's msg to onFailMessage. A transport error is wrapped in an HttpErrorItem and
 * sent to onError.
 */
package com.fensano.chinese.contest.module;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.contest.module.bean.ContestItemBean;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContestListModel {

    public void requestContestList(ContestListListener listener) {
        ApiClient.getInstance().createService().getContestList().enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel<JSONObject> model) throws JSONException {
                // A missing payload gives an empty list, so the listener receives a list object
                // instead of null.
                List<ContestItemBean> beans = model.obj ==
                        null ? new ArrayList<ContestItemBean>() : JSON.parseArray(model.obj.toString(), ContestItemBean.class);
                listener.onContestListLoaded(beans);
            }

            @Override
            public void onFail(BaseCallModel<JSONObject> model) {
                listener.onFailMessage(model.msg);
            }

            @Override
            public void onError(String message) {
                // Transport failures carry code 0 and an empty second field. ContestListPresenter
                // builds server rejections with code 1, so the view can tell the two apart by the
                // code.
                listener.onError(new HttpErrorItem(0, "", message));
            }
        });
    }

    /**
     * Adds the list callback to the inherited error callbacks (onMessage, onFailMessage, onError)
     * that the presenter implements.
     */
    public interface ContestListListener extends HttpCallbackFactory.ErrorCallback {

        void onContestListLoaded(List<ContestItemBean> beanList);
    }
}
