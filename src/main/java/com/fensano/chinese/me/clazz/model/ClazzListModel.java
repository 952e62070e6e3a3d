/*
 * Loads the classes of a user and, from the same response, either an application state or a
 * student name, chosen by the logged-in user's type in SessionCache. A second method fetches one
 * class's details and reports them through the same ClazzListCallback. Both enqueue their requests
 * and report success or failure only through the callback.
 */
package com.fensano.chinese.me.clazz.model;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.me.clazz.model.bean.ApplyStateBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzInfoBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzListBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzListModel extends HttpCallbackFactory {

    public void loadClazzList(String userId, final ClazzListCallback callback) {
        ApiClient.getInstance()
                .createService()
                .getClazzList(userId)
                .enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel bcm) throws JSONException {
                // All three results start null and are filled independently, so onClazzListLoaded
                // can get any mix of null arguments; stateBean and studentName are never both set.
                List<ClazzListBean> clazzs = null;
                ApplyStateBean stateBean = null;
                String studentName = null;
                if (bcm.obj != null) {
                    clazzs = JSON.parseArray(
                            bcm.obj.toString(),
                            ClazzListBean.class);
                }
                if (bcm.attributes !=null) {
                    // The branch depends on the session user's type, not on the response. Example:
                    // type 2 with attributes present gives stateBean and no studentName; type 1
                    // with three classes gives studentName; type 1 with an empty or null class
                    // list gives stateBean instead.
                    Integer type = SessionCache.getUser().getType();
                    if (type == 2 || type == 4) {
                        stateBean = JSON.parseObject(
                                bcm.attributes.toString(),
                                ApplyStateBean.class);
                    } else {
                        if (clazzs != null && clazzs.size() > 0) {
                            // Read with org.json; getString throws JSONException when studentName
                            // is missing, and onSuccess declares that exception instead of
                            // catching it.
                            JSONObject obj = new JSONObject(bcm.attributes.toString());
                            studentName = obj.getString("studentName");
                        } else {
                            stateBean = JSON.parseObject(
                                    bcm.attributes.toString(),
                                    ApplyStateBean.class);
                        }
                    }
                }
                callback.onClazzListLoaded(clazzs,stateBean, studentName);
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
     * Sends the same class-details request as ClazzInfoModel.loadClazzInfo, but reports to
     * ClazzListCallback; a missing obj gives a null ClazzInfoBean.
     */
    public void loadClazzInfo(String clazzId, final ClazzListCallback callback) {
        ApiClient.getInstance()
                .createService()
                .getClazzInfo(clazzId)
                .enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel bcm) throws JSONException {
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

    public interface ClazzListCallback extends ErrorCallback {
        void onClazzListLoaded(List<ClazzListBean> clazzListBean,ApplyStateBean applyStateBean, String studentName);

        void onClazzInfoLoaded(ClazzInfoBean clazzInfoBean);
    }
}
