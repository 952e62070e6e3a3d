/*
 * Drives the class detail screen: class info and notices load through ClazzInfoModel, while
 * leaving and removal call the API service directly. ClazzInfoModel reports both loads through one
 * ClazzInfoNoticeCallback type, so each loader fills in only the callback it expects and leaves
 * the other empty. Every outcome goes to ClazzDetailView, and all failures, including plain
 * messages, end in showError.
 */
package com.fensano.chinese.me.clazz.presenter;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.me.clazz.model.ClazzInfoModel;
import com.fensano.chinese.me.clazz.model.ClazzInfoModel.ClazzInfoNoticeCallback;
import com.fensano.chinese.me.clazz.model.bean.ClazzInfoBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzNoticeBean;
import com.fensano.chinese.me.clazz.view.ClazzDetailView;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzDetailPresenter extends ModelViewHolder<ClazzInfoModel, ClazzDetailView> {

    /**
     * Pairs a fresh ClazzInfoModel with the view through bind, which the methods below then use as
     * model and view.
     */
    public ClazzDetailPresenter(ClazzDetailView view) {
        bind(new ClazzInfoModel(), view);
    }

    /**
     * Only onClazzInfoLoaded acts here; a notice result arriving on this callback would be
     * ignored.
     */
    public void loadClazzDetail(String clazzId) {
        model.loadClazzInfo(clazzId, new ClazzInfoNoticeCallback() {
            @Override
            public void onClazzInfoLoaded(ClazzInfoBean bean) {
                view.showClazzInfo(bean);
            }


            @Override
            public void onClazzNoticeLoaded(ClazzNoticeBean bean) {
            }

            // Failure message, plain message and HTTP error all reach showError; the HTTP error is
            // reduced to its getMsg text.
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
     * Leaves clazzId as uid. On success onExitSuccess fires without reading the response; a
     * failure reply shows its msg, and an error shows its string.
     */
    public void exitClazz(String clazzId, String uid) {
        ApiClient.getInstance().createService()
                .exitClazz(clazzId, uid)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        view.onExitSuccess();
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
     * Mirror of loadClazzDetail: only onClazzNoticeLoaded forwards to the view, and the info
     * callback is a no-op.
     */
    public void loadNotice(String clazzId) {
        model.loadClazzNotice(clazzId, new ClazzInfoNoticeCallback() {
            @Override
            public void onClazzInfoLoaded(ClazzInfoBean bean) {
            }

            @Override
            public void onClazzNoticeLoaded(ClazzNoticeBean bean) {
                view.showNotice(bean);
            }

            // Same error mapping as the info load.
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
     * Success calls onRemovedFromClazz without reading the response; a failure shows the server's
     * msg.
     */
    public void removeFromClazz(String clazzId, String uid) {
        // Uses the same removeFromClazz service call as ClazzMemberPresenter.removeMember, but
        // reports success through onRemovedFromClazz instead.
        ApiClient.getInstance().createService()
                .removeFromClazz(clazzId, uid)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        view.onRemovedFromClazz();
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
}
