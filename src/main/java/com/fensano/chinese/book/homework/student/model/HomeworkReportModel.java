/*
 * Requests a student's homework report and parses the entry array in obj into HomeworkReportItem
 * objects. From attributes it takes the homework name, finish time, first finishers and a
 * challenge record id. It then hands all five to a HomeworkReportCallback. Server failures and
 * transport errors both go to onFailMessage.
 */
package com.fensano.chinese.book.homework.student.model;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkReportModel extends HttpCallbackFactory {
    public void fetchReport(String userId, String homeworkId, HomeworkReportCallback callback) {
        // getHomeworkReport takes homeworkId first, the reverse of this method's parameter order.
        ApiClient.getInstance().createService().getHomeworkReport(homeworkId, userId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                // A missing obj gives a null list, not an empty one.
                ArrayList<HomeworkReportItem> reportList = null;
                if (baseCallModel.obj != null) {
                    reportList = (ArrayList<HomeworkReportItem>) JSON.parseArray(baseCallModel.obj.toString(), HomeworkReportItem.class);
                }

                // These empty strings stay in place when attributes is missing or lacks the key;
                // homeworkItems stays null when attributes is missing.
                String homeworkName = "";
                String finishTime = "";
                String recId = "";
                List<FirstCompleteHomeworkItem> homeworkItems = null;
                if (baseCallModel.attributes != null) {
                    // attributes is re-parsed from its string form into a fastjson object so its
                    // keys can be checked and read.
                    com.alibaba.fastjson.JSONObject attributesObj = JSON.parseObject(baseCallModel.attributes.toString());
                    if (attributesObj.containsKey("homeworkName")) {
                        homeworkName = attributesObj.getString("homeworkName");
                    }
                    if (attributesObj.containsKey("finishTime")) {
                        finishTime = attributesObj.getString("finishTime");
                    }
                    // firstFinishedUser is read without a containsKey check, unlike the keys
                    // around it.
                    homeworkItems = JSON.parseArray(attributesObj.getString("firstFinishedUser"), FirstCompleteHomeworkItem.class);

                    //---------记录recordId--------------
                    if (attributesObj.containsKey("challengeRecords")) {
                        // recId keeps its empty default only when challengeRecords is absent. If
                        // challengeRecords is present but has no recordId, fastjson's getString
                        // gives null.
                        com.alibaba.fastjson.JSONObject recordObj = attributesObj.getJSONObject("challengeRecords");
                        recId = recordObj.getString("recordId");
                    }

                }
                // With no attributes the callback receives an empty name, empty finish time, null
                // first-finisher list and empty record id.
                callback.onReportLoaded(homeworkName, finishTime, reportList, homeworkItems, recId);
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                callback.onFailMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String message) {
                callback.onFailMessage(message);
            }
        });
    }

    public interface HomeworkReportCallback extends ErrorCallback {
        void onReportLoaded(String homeworkName,
                            String finishTime,
                            ArrayList<HomeworkReportItem> reportList,
                            List<FirstCompleteHomeworkItem> homeworkItems,
                            String recordId);
    }
}
