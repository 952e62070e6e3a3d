/*
 * Loads the students who have applied to a class and passes them to an ApplyStudentCallback once
 * the enqueued request returns. The obj payload is parsed as a JSON array of ApplyStudentBean;
 * server failures and errors both reach onFailMessage with just a message.
 */
package com.fensano.chinese.me.clazz.model;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.me.clazz.model.bean.ApplyStudentBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyStudentModel extends HttpCallbackFactory {

    public void loadApplyStudents(String clazzId, final ApplyStudentCallback callback) {
        ApiClient.getInstance()
                .createService()
                .getApplyStudents(clazzId)
                .enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel bcm) throws JSONException {
                // Stays null when the response has no obj, so onApplyStudentsLoaded can receive
                // null as well as an empty list, and implementers must handle both.
                List<ApplyStudentBean> applyStudents = null;
                if (bcm.obj != null) {
                    applyStudents = JSON.parseArray(
                            bcm.obj.toString(),
                            ApplyStudentBean.class);
                }
                callback.onApplyStudentsLoaded(applyStudents);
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

    public interface ApplyStudentCallback extends ErrorCallback {
        void onApplyStudentsLoaded(List<ApplyStudentBean> applyStudents);
    }
}
