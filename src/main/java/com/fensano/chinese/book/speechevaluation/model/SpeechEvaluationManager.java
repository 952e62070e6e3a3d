/*
 * Turns server JSON into unit-list and unit-detail model items, and attaches to each detail item
 * the learner's saved recording record from the local SQLSpokenInfo table. parseDetailItems first
 * loads that unit's records into spokenInfoList, then takes one per item by id, removing each
 * match so it is used only once. saveSpokenInfo inserts or updates a record. uploadEvaluation
 * sends every item's recorded file in a single multipart request and reports progress and outcome
 * through UploadCallback.
 */
package com.fensano.chinese.book.speechevaluation.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fensano.chinese.framework.db.SQLSpokenInfo;
import com.fensano.chinese.framework.db.entity.SpokenInfo;
import com.fensano.chinese.framework.model.ServerUrls;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.server.ProgressCallback;
import com.fensano.chinese.framework.server.ProgressRequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechEvaluationManager extends ServerUrls {
    private Context context;

    private SQLSpokenInfo spokenInfoTable;
    /**
     * Working copy of the current unit's records. loadSpokenInfos fills it and takeSpokenInfo
     * consumes it, so the load must come first.
     */
    private List<SpokenInfo> spokenInfoList;

    public SpeechEvaluationManager(Context context){
        this.context = context;
        spokenInfoTable = new SQLSpokenInfo(context);
    }

    //解析选择单元list
    public List<SpeechEvaluationListItem> parseUnitList(String data) throws JSONException {
        List<SpeechEvaluationListItem> listItems = new ArrayList<>();
        if(!TextUtils.isEmpty(data)) {
            JSONArray cloudArray = new JSONArray(data);
            for (int i = 0;i < cloudArray.length();i++){
                JSONObject object = cloudArray.getJSONObject(i);
                SpeechEvaluationListItem listItem = new SpeechEvaluationListItem();
                listItem.setId(object.getString("id"));
                listItem.setName(object.getString("name"));
                JSONArray contextArray = object.getJSONArray("subUnit");
                List<SpeechEvaluationListUnitItem> unitItems = new ArrayList<>();
                for (int j=0;j<contextArray.length();j++){
                    JSONObject unitObject = contextArray.getJSONObject(j);
                    SpeechEvaluationListUnitItem unitItem = new SpeechEvaluationListUnitItem();
                    unitItem.setOralunitId(unitObject.getString("oralunitId"));
                    unitItem.setName(unitObject.getString("name"));
                    unitItem.setLanguage(unitObject.getString("language"));
                    unitItem.setQuantity(unitObject.getString("quantity"));
                    // A hasTalk of 1 becomes true, and any other number becomes false.
                    unitItem.setHasTalk(unitObject.getInt("hasTalk")==1?true:false);
                    unitItems.add(unitItem);
                }
                listItem.setListUnit(unitItems);
                listItems.add(listItem);
            }
        }
        return listItems;
    }

    //解析每个单元详情
    public ArrayList<SpeechEvaluationDetailItem> parseDetailItems(String unitId, String data,boolean isdownload,boolean isPreview) throws JSONException {
        // Download and preview modes skip the database entirely, and their items keep a null
        // spokenInfo.
        if(!isdownload && !isPreview) {
           loadSpokenInfos(unitId);
        }
        ArrayList<SpeechEvaluationDetailItem> items = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // Each element keeps its fields inside a "res" object.
                JSONObject cloudObj = obj.getJSONObject("res");
                SpeechEvaluationDetailItem item = new SpeechEvaluationDetailItem();
                item.setId(cloudObj.getString("id"));
                item.setText(cloudObj.getString("text"));
                item.setLowercaseText(item.getText().toLowerCase());
                // Adds one to the server type, so 0 is stored as "1".
                item.setType((cloudObj.getInt("type") + 1)+"");
                item.setMp3File(cloudObj.getString("audio"));
                item.setReadPeople(cloudObj.getString("role"));
                // setMp3File adds the URL prefix and setReadTime multiplies by 1000, so raw server
                // values are not stored as they are.
                item.setReadTime(cloudObj.getInt("readTime"));
                item.setTranslate(cloudObj.getString("translate"));
                item.setReadSex(cloudObj.getString("sex"));
                item.setReadFace(cloudObj.getInt("face"));
                if(!isdownload && !isPreview) {
                    // Returns null when no record has this item's id.
                    item.setSpokenInfo(takeSpokenInfo(item.getId()));
                }
                items.add(item);
            }
        }
        return items;
    }

    private void loadSpokenInfos(String unitId) {
        spokenInfoList = spokenInfoTable.find("unitId=?",new String[]{unitId});
    }

    public SpokenInfo saveSpokenInfo(SpokenInfo spokenInfo){
        // An id of -1 marks a record that has not been stored yet. In that case the object
        // returned by add is what comes back; otherwise the same object is updated and returned.
        if (spokenInfo.getId()==-1){
            spokenInfo = spokenInfoTable.add(spokenInfo);
        }else {
            spokenInfoTable.updata(spokenInfo);
        }
        return spokenInfo;
    }

    private SpokenInfo takeSpokenInfo(String dId) {
        SpokenInfo spokenInfo = null;
        // The first record whose did equals the id is removed and returned. The break right after
        // the removal keeps the shifted indices from mattering.
        for (int a=0;a<spokenInfoList.size();a++){
            if (spokenInfoList.get(a).getDid().equals(dId)){
                spokenInfo = spokenInfoList.get(a);
                spokenInfoList.remove(a);
                break;
            }
        }
        return spokenInfo;
    }

    /**
     * Every item must carry a spokenInfo with a speak file path, because this dereferences it with
     * no check.
     */
    public void uploadEvaluation(String uid,String soundId, ArrayList<SpeechEvaluationDetailItem> items, UploadCallback callback){
        List<MultipartBody.Part> sounds = new ArrayList<>();
        String dids = "";
        for (int i = 0;i < items.size();i ++){
            SpeechEvaluationDetailItem item = items.get(i);
            // Builds a comma-separated list of ids. For ids "a" and "b" it builds "a,b,", and the
            // trailing comma is cut below to give "a,b". With no items it stays "".
            dids += item.getId()+",";
            File file = new File(item.getSpokenInfo().getSpeakFilePath());
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);


            // Each file gets its own wrapped body and callback, so onUploadDone runs whenever any
            // one of them reports done.
            ProgressRequestBody body = new ProgressRequestBody(requestBody, new ProgressCallback() {
                @Override
                public void onProgress(long progress, long total, boolean done) {
                    Log.d("111-onProgress", "bytesRead:" + progress + ";contentLength" + total);
                    if(done){
                        callback.onUploadDone();
                    }
                }
            });

            // All files share the form field name "audioFiles" and keep their own file names.
            sounds.add(MultipartBody.Part.createFormData("audioFiles", file.getName(), body));
        }
        if (!TextUtils.isEmpty(dids)){
            dids = dids.substring(0,dids.length()-1);
        }
        // The request runs asynchronously. Success passes the response obj as a string, failure
        // passes the server msg, and an error passes its message.
        ApiClient.getInstance().createService().uploadEvaluation(uid,soundId,dids, sounds).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) {
                callback.onSuccess(baseCallModel.obj.toString());
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                callback.onFailure(baseCallModel.msg);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /**
     * onUploadDone comes from the body progress, and the other three report the request's outcome.
     */
    public interface UploadCallback{
        void onUploadDone();
        void onSuccess(String data);
        void onFailure(String error);
        void onError(String error);
    }

}
