/*
 * Loads unit lists, review-unit lists, listen lists, course-training data and speech evaluations
 * for a homework or book, and hands each result to a UnitCallback. Each fetch method queues one
 * request and parses either the response's obj or its attributes. On success it calls the single
 * callback method that matches its data, so implementers must supply all five methods even though
 * one request uses only one. Server failures and transport errors both go to onError with a
 * message. The class keeps no state between calls.
 */
package com.fensano.chinese.book.homework.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.download.model.UnitDownloadListItem;
import com.fensano.chinese.book.homework.model.item.CourseTrainItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitModel extends HttpCallbackFactory {


    public void fetchCourseTrain(String homeworkId, final UnitCallback callback){

        ApiClient.getInstance().createService().getCourseTrain(homeworkId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                CourseTrainItem item = null;
                if (model.attributes != null) {
                    // The whole attributes object becomes one CourseTrainItem; without attributes
                    // the callback receives null.
                    item = JSON.parseObject(model.attributes.toString(), CourseTrainItem.class);
                }

                callback.onCourseTrain(item);
            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onError(model.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });


    }

    public void fetchSpeechEvaluations(String bookId, final UnitCallback callback){

        ApiClient.getInstance().createService().getSpeechEvaluationList(bookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {

                ArrayList<SpeechEvaluationListItem> speechEvaluationListItems ;
                try {
                    // A missing obj, or one whose text is empty, becomes an empty list, so
                    // onSpeechEvaluations is not handed null.
                    if (model.obj != null && !TextUtils.isEmpty(model.obj.toString())) {
                        // The cast holds because parseSpeechEvaluations builds an ArrayList.
                        speechEvaluationListItems = (ArrayList<SpeechEvaluationListItem>) parseSpeechEvaluations(model.obj.toString());
                    }else {
                        speechEvaluationListItems = new ArrayList<>();
                    }

                    callback.onSpeechEvaluations(speechEvaluationListItems);

                }catch (JSONException e){
                    // A malformed body or a missing required key ends here as onError with the
                    // parser's message, instead of propagating out of onSuccess.
                    callback.onError(e.getMessage());
                }

            }

            @Override
            public void onFail(BaseCallModel model) {
                callback.onError(model.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * Expects a JSON array of units, each with id, name and a subUnit array, and returns an empty
     * list for null or empty text. Any missing key or wrong type makes org.json throw, so the
     * whole list is lost, not just that entry.
     */
    public List<SpeechEvaluationListItem> parseSpeechEvaluations(String json) throws JSONException {

        List<SpeechEvaluationListItem> listItems = new ArrayList<>();

        if (!TextUtils.isEmpty(json)) {

            JSONArray jsonArray = new JSONArray(json);

            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                SpeechEvaluationListItem listItem = new SpeechEvaluationListItem();
                listItem.setId(object.getString("id"));
                listItem.setName(object.getString("name"));

                JSONArray item = object.getJSONArray("subUnit");
                List<SpeechEvaluationListUnitItem> itemList = new ArrayList<>();

                for (int k = 0; k < item.length(); k++) {

                    JSONObject jsonObject = item.getJSONObject(k);
                    SpeechEvaluationListUnitItem itemModel = new SpeechEvaluationListUnitItem();
                    itemModel.setOralunitId(jsonObject.getString("oralunitId"));
                    itemModel.setName(jsonObject.getString("name"));
                    itemModel.setLanguage(jsonObject.getString("language"));
                    itemModel.setQuantity(jsonObject.getString("quantity"));
                    // Only 1 maps to true; 0, 2 or any other number yields false.
                    itemModel.setHasTalk(jsonObject.getInt("hasTalk") == 1);
                    itemList.add(itemModel);
                }

                listItem.setListUnit(itemList);
                listItems.add(listItem);
            }

        }
        return listItems;
    }
    public void fetchUnitList(String homeworkId, final UnitCallback callback){

        ApiClient.getInstance().createService().getUnitDownloadList(homeworkId).enqueue(new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {

                List<UnitDownloadListItem> downloadListMaps = null;

                if (model.obj != null) {

                    // Both branches call onUnitList, and the callback gets null rather than an
                    // empty list when obj is absent.
                    downloadListMaps = JSON.parseArray(model.obj.toString(), UnitDownloadListItem.class);
                    callback.onUnitList(downloadListMaps);
                }else {

                    callback.onUnitList(downloadListMaps);
                }
            }

            @Override
            public void onFail(BaseCallModel model) {

                callback.onError(model.msg);

            }

            @Override
            public void onError(String msg) {

                callback.onError(msg);

            }
        });

    }


    public void fetchReviewUnits(String homeworkId, final UnitCallback callback){

        // Same parsing as fetchUnitList against a different endpoint. Results also arrive through
        // onUnitList, so callers tell unit lists from review lists only by the callback they pass.
        ApiClient.getInstance().createService().getReviewUnitList(homeworkId).enqueue(new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {

                List<UnitDownloadListItem> downloadListMaps = null;

                if (model.obj != null) {

                    downloadListMaps = JSON.parseArray(model.obj.toString(), UnitDownloadListItem.class);
                    callback.onUnitList(downloadListMaps);
                }else {
                    callback.onUnitList(downloadListMaps);
                }
            }

            @Override
            public void onFail(BaseCallModel model) {

                callback.onError(model.msg);

            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);

            }
        });
    }

    public void fetchListenList(String bookId, final UnitCallback callback){

        ApiClient.getInstance().createService().getListenList(bookId).enqueue(new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {

                List<DownLoadItem> downLoadItems = null;

                if (model.attributes != null) {

                    // Reads the listenList field nested inside attributes; the list is null when
                    // attributes are absent.
                    downLoadItems = JSON.parseArray(JSON.parseObject(model.attributes.toString()).getString("listenList"), DownLoadItem.class);
                    callback.onListenList(downLoadItems);

                }else {
                    callback.onListenList(downLoadItems);
                }
            }

            @Override
            public void onFail(BaseCallModel model) {

                callback.onError(model.msg);

            }

            @Override
            public void onError(String msg) {

                callback.onError(msg);

            }
        });
    }


    /**
     * Each response handler in the fetch methods calls just one of these: its matching data method
     * or onError.
     */
    public interface UnitCallback {

        void onUnitList(List<UnitDownloadListItem> list);

        void onError(String msg);

        void onListenList(List<DownLoadItem> downLoadItems);

        void onCourseTrain(CourseTrainItem courseTrainItem);

        void onSpeechEvaluations(ArrayList<SpeechEvaluationListItem> speechEvaluationListItems);
    }

}
