/*
 * Loads a class's member list as one page and records the page count the server reports.
 * loadMembers sends the current paging fields with the class id, and reloadMembers resets the page
 * index to 1 before calling it. The fields are instance state, so every call on the same model
 * shares them.
 */
package com.fensano.chinese.me.clazz.model;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.me.clazz.model.bean.ClazzMemberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzMemberModel extends HttpCallbackFactory {
    /**
     * Integer.MAX_VALUE asks for every member in a single page.
     */
    private int pageSize = Integer.MAX_VALUE;
    private int pageIndex = 1;
    private int totalPage = 0;

    public void loadMembers(String clazzId, final ClazzMemberCallback callback) {
        ApiClient.getInstance()
                .createService()
                .getClazzMembers(clazzId, pageSize, pageIndex)
                .enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel bcm) throws JSONException {
                ClazzMemberBean bean = null;
                // Both bcm and obj are checked; without a payload the callback gets null and
                // totalPage keeps its previous value.
                if (bcm != null && bcm.obj != null) {
                    bean = JSON.parseObject(
                            bcm.obj.toString(),
                            ClazzMemberBean.class);
                    totalPage = bean.getTotalPage();
                }
                callback.onMembersLoaded(bean);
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
     * Resets pageIndex so the request starts from page 1, then loads with the given callback.
     */
    public void reloadMembers(String clazzId, ClazzMemberCallback callback) {
        pageIndex = 1;
        loadMembers(clazzId, callback);
    }

    public interface ClazzMemberCallback extends ErrorCallback {
        void onMembersLoaded(ClazzMemberBean clazzMemberBean);
    }
}
