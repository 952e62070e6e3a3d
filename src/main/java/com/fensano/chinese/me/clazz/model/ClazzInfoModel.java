/*
 * Loads a class's details and its notice with two independent requests that report to one
 * ClazzInfoNoticeCallback. Each method enqueues its own call and triggers only its own success
 * method, so a caller that starts both gets onClazzInfoLoaded and onClazzNoticeLoaded in whatever
 * order the responses come back. Both parse the obj payload into a bean and pass null when it is
 * absent. Failures and errors of either request go to the same onFailMessage, which does not say
 * which request failed.
 */
package com.fensano.chinese.me.clazz.model;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.me.clazz.model.bean.ClazzInfoBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzNoticeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzInfoModel extends HttpCallbackFactory {
    public void loadClazzInfo(String clazzId, final ClazzInfoNoticeCallback callback) {
        ApiClient.getInstance()
                .createService()
                .getClazzInfo(clazzId)
                .enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel bcm) throws JSONException {
                // Null is delivered when the response carries no obj, so implementers of
                // onClazzInfoLoaded must accept a null bean.
                ClazzInfoBean bean = null;
                if (bcm.obj != null) {
                    bean = JSON.parseObject(
                            bcm.obj.toString(),
                            ClazzInfoBean.class);
                }
                callback.onClazzInfoLoaded(bean);
            }

            @Override
            public void onFail(BaseCallModel bcm) {
                callback.onFailMessage(bcm.msg);
            }

            @Override
            public void onError(String errmsg) {
                callback.onFailMessage(errmsg);
            }
        });
    }

    public void loadClazzNotice(String clazzId, final ClazzInfoNoticeCallback callback) {
        ApiClient.getInstance()
                .createService()
                .getClazzNotice(clazzId)
                .enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel bcm) throws JSONException {
                // Same pattern as the info request: a missing obj yields a null ClazzNoticeBean.
                ClazzNoticeBean bean = null;
                if (bcm.obj != null) {
                    bean = JSON.parseObject(
                            bcm.obj.toString(),
                            ClazzNoticeBean.class);
                }
                callback.onClazzNoticeLoaded(bean);
            }

            @Override
            public void onFail(BaseCallModel bcm) {
                callback.onFailMessage(bcm.msg);
            }

            @Override
            public void onError(String errmsg) {
                callback.onFailMessage(errmsg);
            }
        });
    }

    /**
     * One interface serves both loads, so an implementer must provide both methods even when it
     * calls only one loader.
     */
    public interface ClazzInfoNoticeCallback extends ErrorCallback {
        void onClazzInfoLoaded(ClazzInfoBean clazzInfoBean);

        void onClazzNoticeLoaded(ClazzNoticeBean clazzNoticeBean);

    }
}
