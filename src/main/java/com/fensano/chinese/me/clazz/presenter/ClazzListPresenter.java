/*
 * Builds the class list screen by chaining two requests. ClazzListModel loads the classes, and
 * only once they arrive is the user's homework fetched, filtered down to current items and handed
 * to ClazzListView along with the class data. loadClazzInfo and leaveClazz are separate single
 * requests. ClazzListCallback carries both list and info results, so each loader implements only
 * the one it needs.
 */
package com.fensano.chinese.me.clazz.presenter;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.homework.model.HomeworkListModel;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.me.clazz.model.ClazzListModel;
import com.fensano.chinese.me.clazz.model.ClazzListModel.ClazzListCallback;
import com.fensano.chinese.me.clazz.model.bean.ApplyStateBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzInfoBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzListBean;
import com.fensano.chinese.me.clazz.view.ClazzListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzListPresenter extends ModelViewHolder<ClazzListModel, ClazzListView> {

    public ClazzListPresenter(ClazzListView view) {
        bind(new ClazzListModel(), view);
    }

    /**
     * showClazzList is called only from the homework callbacks, so the list appears after the
     * second request completes, whether it succeeds or fails.
     */
    public void loadClazzList(String clazzId) {
        model.loadClazzList(clazzId, new ClazzListCallback() {
            @Override
            public void onClazzListLoaded(List<ClazzListBean> clazzList, ApplyStateBean applyStateBean, String clazzId) {
                // Homework is fetched for the uid from SessionCache, not for any id passed to this
                // method.
                new HomeworkListModel().fetchAllHomework(false, SessionCache.getUid(), null, new HomeworkListModel.HomeworkListCallback() {
                    @Override
                    public void onHomeworkList(List<HomeworkListItem> list, long now) {
                        // Filters the list in place, dropping items whose status is "1" and items
                        // outside their window: a nonzero end time before now, or a publish time
                        // after now. An end time of 0 counts as no deadline. Example with now 100:
                        // endTime 50 is dropped, endTime 0 with publishTime 80 stays, and
                        // publishTime 120 is dropped.
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                HomeworkListItem item = list.get(i);
                                if ("1".equals(item.getStatus())) {
                                    list.remove(i);
                                    // Stepping back after a removal makes the loop recheck index
                                    // i, which now holds the next item. For example, removing A
                                    // from [A, B] at i 0 leaves B at 0; i goes to -1, then back to
                                    // 0, and B is checked.
                                    i--;
                                } else {
                                    long endTime = item.getEndTime();
                                    if ((endTime != 0 && endTime < now) || item.getPublishTime() > now) {//已截止或尚未发布
                                        list.remove(i);
                                        i--;
                                    }
                                }
                            }
                        }
                        view.showClazzList(clazzList, applyStateBean, clazzId, list, now);
                    }

                    @Override
                    public void onError(String msg) {
                        // On homework failure the classes are still shown, with a null homework
                        // list and now 0.
                        view.showClazzList(clazzList, applyStateBean, clazzId, null, 0);
                    }
                });
            }

            @Override
            public void onClazzInfoLoaded(ClazzInfoBean bean) {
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

    public void loadClazzInfo(String clazzId) {
        model.loadClazzInfo(clazzId, new ClazzListCallback() {
            @Override
            public void onClazzListLoaded(List<ClazzListBean> clazzList, ApplyStateBean applyStateBean, String clazzId) {
            }

            @Override
            public void onClazzInfoLoaded(ClazzInfoBean bean) {
                view.showClazzInfo(bean);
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
     * Success is reported through onLeaveSuccess without reading the reply.
     */
    public void leaveClazz(String clazzId, String uid) {
        ApiClient.getInstance().createService()
                .leaveClazz(clazzId, uid)
                .enqueue(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                        view.onLeaveSuccess();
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
