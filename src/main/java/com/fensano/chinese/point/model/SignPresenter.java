/*
 * Submits point rules and fetches sign-in info for the logged-in user, relaying PointModel's
 * replies to a SignInView through one shared callback. When no user is logged in, both requests
 * return without calling the model, so no callback runs and the view's loading state is left as it
 * was.
 */
package com.fensano.chinese.point.model;

import com.fensano.chinese.App;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;

public class SignPresenter extends ModelViewHolder<PointModel, SignInView> {
    public SignPresenter(SignInView view) {
        bind(new PointModel(), view);
    }
    private PointModel.PointCallback signCallback = new PointModel.PointCallback() {
        @Override public void onMessage(String message) {
            view.hideLoading();
        }

        @Override public void onFailMessage(String message) {
            view.showMessage(message);
            view.hideLoading();
        }

        @Override public void onError(HttpErrorItem error) {
            view.showMessage(error.getMsg());
            view.hideLoading();
        }

        @Override public void onRulePoints(PointRuleEnum rule, int points) {
            view.hideLoading();
            view.showPointReward(rule, points);
        }

        @Override public void onPointRecords(int count, int totalPage, List<PointRecordItem> data) {
            view.hideLoading();
        }

        // Sign info is forwarded only when it is non-null. Unlike the other replies, it leaves the
        // loading indicator untouched.
        @Override public void onSignInfo(SignPointInfo info) {
            if(info != null)
                view.showSignInfo(info);
        }
    };

    public void submitRule(PointRuleEnum ruleType) {
        if (!AppHelper.isLoggedIn(App.getAppContext().getApplicationContext()))
            return;
        // A rule reply reaches the view through onRulePoints, which hides loading and calls
        // showPointReward with the awarded points.
        model.loadRulePoints(SessionCache.getUid(), ruleType, signCallback);
    }

    /**
     * 获取签到信息
     */
    public void loadSignInfo() {
        if (!AppHelper.isLoggedIn(App.getAppContext().getApplicationContext()))
            return;
        model.loadSignInfo(SessionCache.getUid(), signCallback);
    }
}
