/*
 * Loads the students applying to a class and submits a decision on one application.
 * loadApplyStudents goes through ApplyStudentModel, while checkInClazz calls the API service
 * directly. Both report to ApplyStudentView, and every failure ends in showError.
 */
package com.fensano.chinese.me.clazz.presenter;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.me.clazz.model.ApplyStudentModel;
import com.fensano.chinese.me.clazz.model.ApplyStudentModel.ApplyStudentCallback;
import com.fensano.chinese.me.clazz.model.bean.ApplyStudentBean;
import com.fensano.chinese.me.clazz.view.ApplyStudentView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyStudentPresenter extends ModelViewHolder<ApplyStudentModel, ApplyStudentView> {

    public ApplyStudentPresenter(ApplyStudentView view) {
        bind(new ApplyStudentModel(), view);
    }

    /**
     * All three non-success outcomes of the model, including plain messages, are shown through
     * showError.
     */
    public void loadApplyStudents(String clazzId) {
        model.loadApplyStudents(clazzId, new ApplyStudentCallback() {
            @Override
            public void onApplyStudentsLoaded(List<ApplyStudentBean> beans) {
                view.showApplyStudents(beans);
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

    /**
     * position is only carried through to showCheckResult so the view knows which entry the result
     * belongs to; applyState is echoed back the same way.
     */
    public void checkInClazz(String applyId, String applyUserId, String applyState, final int position) {
        ApiClient.getInstance().createService()
                .checkInClazz(applyId, applyUserId, applyState)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        // Defaults to false when the reply has no attributes; for example, a null
                        // attributes field yields showCheckResult(applyState, position, false).
                        boolean isInClazz = false;
                        if (baseCallModel.attributes != null) {
                            // attributes is turned into a string with toString and reparsed with
                            // fastjson to read the inClazzBefore flag.
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(baseCallModel.attributes.toString());
                            isInClazz = jsonObject.getBoolean("inClazzBefore");
                        }
                        view.showCheckResult(applyState, position, isInClazz);
                    }

                    @Override
                    public void onFail(BaseCallModel baseCallModel) {
                        // A failure reply is shown by its msg field.
                        view.showError(baseCallModel.msg);
                    }

                    @Override
                    public void onError(String error) {
                        view.showError(error);
                    }
                });
    }
}
