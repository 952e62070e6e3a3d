/*
 * Fetches one user's application state for a class and hands it to an ApplyStateCallback. The
 * request is enqueued, so the result arrives later through the callback rather than as a return
 * value. A success becomes an ApplyStateBean, while server failures and transport errors both end
 * in onFailMessage.
 */
package com.fensano.chinese.me.clazz.model;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.me.clazz.model.bean.ApplyStateBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyStateModel extends HttpCallbackFactory {
    public void loadApplyState(String userId, String clazzId, final ApplyStateCallback callback) {

        ApiClient.getInstance()
                .createService()
                .getApplyState(userId, clazzId)
                .enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel bcm) throws JSONException {
                // The state is read from the response's attributes rather than from its obj
                // payload, which the sibling models use.
                ApplyStateBean bean = JSON.parseObject(
                        bcm.attributes.toString(),
                        ApplyStateBean.class);
                callback.onApplyStateLoaded(bean);
            }

            @Override
            public void onFail(BaseCallModel bcm) {
                // Failures and errors share onFailMessage, so the callback gets only a message and
                // cannot tell a rejected request from a failed call.
                callback.onFailMessage(bcm.msg);
            }

            @Override
            public void onError(String errmsg) {
                callback.onFailMessage(errmsg);
            }
        });
    }

    public interface ApplyStateCallback extends ErrorCallback {
        void onApplyStateLoaded(ApplyStateBean applyStateBean);
    }
}
