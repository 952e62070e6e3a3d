/*
 * Lets a user apply to join a class and shows the state of that application. joinClazz calls the
 * API service directly, while loadApplyState goes through ApplyStateModel. Both report to
 * ApplyStateView, and every failure path ends in showError with a message string.
 */
package com.fensano.chinese.me.clazz.presenter;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.me.clazz.model.ApplyStateModel;
import com.fensano.chinese.me.clazz.model.ApplyStateModel.ApplyStateCallback;
import com.fensano.chinese.me.clazz.model.bean.ApplyStateBean;
import com.fensano.chinese.me.clazz.view.ApplyStateView;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyStatePresenter extends ModelViewHolder<ApplyStateModel, ApplyStateView> {


    /**
     * Pairs a fresh ApplyStateModel with the given view through bind; the methods below reach them
     * through the model and view fields.
     */
    public ApplyStatePresenter(ApplyStateView view) {
        bind(new ApplyStateModel(), view);
    }


    /**
     * Applies for userId to join the class clazzNo under studentName; on success the view is told
     * through onApplySuccess, and the response body is not read.
     */
    public void joinClazz(String userId, String studentName, String clazzNo) {
        ApiClient.getInstance().createService().joinClazz(userId, studentName, clazzNo)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        view.onApplySuccess();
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
     * Parameters arrive as clazzId then uid but go to the model as uid then clazzId, so callers
     * must keep this order. The model's four outcomes map to two view calls: a loaded bean goes to
     * showApplyState, while failure messages, plain messages and HTTP errors all go to showError,
     * the last through getMsg.
     */
    public void loadApplyState(String clazzId, String uid) {
        model.loadApplyState(uid, clazzId, new ApplyStateCallback() {
            @Override
            public void onApplyStateLoaded(ApplyStateBean bean) {
                view.showApplyState(bean);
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
