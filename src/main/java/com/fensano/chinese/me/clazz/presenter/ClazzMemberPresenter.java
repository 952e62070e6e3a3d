/*
 * Backs the member list screen: members load through ClazzMemberModel, and removal calls the API
 * service directly. Both report to ClazzMemberView, and every failure ends in showError. Removal
 * does not reload the list; showing the change is left to the view.
 */
package com.fensano.chinese.me.clazz.presenter;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.me.clazz.model.ClazzMemberModel;
import com.fensano.chinese.me.clazz.model.ClazzMemberModel.ClazzMemberCallback;
import com.fensano.chinese.me.clazz.model.bean.ClazzMemberBean;
import com.fensano.chinese.me.clazz.view.ClazzMemberView;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzMemberPresenter extends ModelViewHolder<ClazzMemberModel, ClazzMemberView> {

    /**
     * Pairs a fresh ClazzMemberModel with the view through bind, giving the methods their model
     * and view.
     */
    public ClazzMemberPresenter(ClazzMemberView view) {
        bind(new ClazzMemberModel(), view);
    }

    /**
     * Removes uid from clazzId; success is reported through onMemberRemoved without reading the response.
     */
    public void removeMember(String clazzId, String uid) {
        // Uses the same removeFromClazz service call as ClazzDetailPresenter.removeFromClazz; a
        // failure reply shows its msg, and an error shows its string.
        ApiClient.getInstance().createService()
                .removeFromClazz(clazzId, uid)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        view.onMemberRemoved();
                    }

                    @Override
                    public void onFail(BaseCallModel baseCallModel) {
                        view.showError(baseCallModel.msg);
                    }

                    @Override
                    public void onError(String error) {
                        view.showError(error);
                    }
                });
    }

    /**
     * Calls the model's reloadMembers. The loaded bean goes to showMember, while failure messages,
     * plain messages and HTTP errors all reach showError, the last through getMsg.
     */
    public void loadMember(String clazzId) {
        model.reloadMembers(clazzId, new ClazzMemberCallback() {

            @Override
            public void onMembersLoaded(ClazzMemberBean bean) {
                view.showMember(bean);
            }

            @Override
            public void onFailMessage(String error) {
                view.showError(error);
            }

            @Override
            public void onMessage(String msg) {
                view.showError(msg);
            }

            @Override
            public void onError(HttpErrorItem error) {
                view.showError(error.getMsg());
            }
        });
    }
}
