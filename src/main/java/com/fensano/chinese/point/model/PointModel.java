/*
 * Fetches point data: the paged point history, the points a rule awards, and the sign-in summary.
 * Each request uses its own HttpCallback rather than the inherited createCallback. Success replies
 * are parsed with fastjson and passed to a PointCallback, while server failures and transport
 * errors both reach onFailMessage as plain text. Point records get a display rule name derived
 * from their reason before they are delivered.
 */
package com.fensano.chinese.point.model;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.pay.model.PayType;

import java.util.List;

import org.json.JSONException;

public class PointModel extends HttpCallbackFactory {

    /**
     * 加载积分记录
     */
    public void loadPointRecords(String uid, int pageNo, int pageSize, final PointCallback callback) {
        ApiClient.getInstance().createService().getPointRecords(uid, pageNo, pageSize).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                // Unlike the mall's paged replies, this page uses total and pageCount as its keys.
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(model.obj.toString());
                int total = jsonObject.getIntValue("total");
                int totalPages = jsonObject.getIntValue("pageCount");
                List<PointRecordItem> pointRecords = JSON.parseArray(jsonObject.getString("list"), PointRecordItem.class);
                for (int i = 0; i < pointRecords.size(); i++) {
                    PointRecordItem temp = pointRecords.get(i);
                    // The reason string is mapped to a PayType. Only four types get a localized
                    // rule name; records of any other type keep the rule name left by parsing.
                    PayType type = PayType.getPayType(temp.getReason());
                    switch (type) {
                        case AdminSet:
                            temp.setRuleName(CommonUtils.getStringRes(R.string.pointListContentAdminSet));
                            break;
                        case BuyPickureBook:
                            // The picture-book string is a format whose placeholder is filled with
                            // the record's summary.
                            temp.setRuleName(String.format(CommonUtils.getStringRes(R.string.pointListContentBuyPictureBook), temp.getSummary()));
                            break;
                        case Recharge:
                            temp.setRuleName(CommonUtils.getStringRes(R.string.pointListContentRecharge));
                            break;
                        case SignInDay:
                            temp.setRuleName(CommonUtils.getStringRes(R.string.pointListContentSiginIn));
                            break;
                    }
                }
                callback.onPointRecords(total, totalPages, pointRecords);
            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onFailMessage(model.msg);
            }

            @Override
            public void onError(String message) {
                callback.onFailMessage(message);
            }
        });
    }

    public void loadRulePoints(String uid, final PointRuleEnum rule, final PointCallback callback) {
        ApiClient.getInstance().createService().getRulePoint(uid, rule.getKey()).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                // obj must be plain integer text, since other text makes parseInt throw
                // NumberFormatException. For rule eSignInDay, a reply of 5 yields
                // onRulePoints(eSignInDay, 5).
                int points = Integer.parseInt(model.obj.toString());
                callback.onRulePoints(rule, points);
            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onFailMessage(model.msg);
            }

            @Override
            public void onError(String message) {
                callback.onFailMessage(message);
            }
        });
    }

    public void loadSignInfo(String uid, final PointCallback callback) {
        ApiClient.getInstance().createService().getSignInfo(uid).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                // The sign summary arrives in attributes, not obj. With no attributes, the
                // callback still fires with null.
                if (model.attributes != null) {
                    SignPointInfo temp = JSON.parseObject(model.attributes.toString(), SignPointInfo.class);
                    callback.onSignInfo(temp);
                } else {
                    callback.onSignInfo((SignPointInfo)null);
                }
            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onFailMessage(model.msg);
            }

            @Override
            public void onError(String message) {
                callback.onFailMessage(message);
            }
        });
    }

    /**
     * Results for the three point requests; failures arrive through onFailMessage from
     * ErrorCallback.
     */
    public interface PointCallback extends ErrorCallback {
        void onPointRecords(int total, int totalPages, List<PointRecordItem> pointRecords);

        void onRulePoints(PointRuleEnum rule, int points);

        void onSignInfo(SignPointInfo signInfo);
    }
}
