/*
 * Parses a JSON user-list page with org.json into KanTuPeiYinUserItem objects. Besides returning
 * the list, parseUserList stores totalPage, total and the self entry in public fields. Callers
 * read those fields after the call, and the object keeps them across calls.
 */
package com.fensano.chinese.dubbing.model;

import android.content.Context;
import android.text.TextUtils;

import com.fensano.chinese.framework.model.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DubbingUserListModel extends ServerUrls {
    private Context context;
    private int pageSize = 10;
    public int totalPage = 0;
    public int total = 0;
    /**
     * Replaced only when a page carries a non-null self; otherwise the value from an earlier parse
     * is kept.
     */
    public KanTuPeiYinUserItem selfItem;

    public DubbingUserListModel(Context context) {
        this.context = context;
    }

    /**
     * Null or empty data returns an empty list and leaves all fields as they were. Every key is
     * read with a throwing getter, so one missing field in self or in any dataList entry aborts
     * the whole parse with JSONException. By then totalPage and total have already been
     * overwritten.
     */
    public List<KanTuPeiYinUserItem> parseUserList(String data)throws JSONException{
        List<KanTuPeiYinUserItem> itemUserList = new ArrayList<>();
        JSONObject dataObj;
        if (!TextUtils.isEmpty(data)) {
            dataObj = new JSONObject(data);
            totalPage = dataObj.getInt("totalPage");
            total = dataObj.getInt("total");
            // isNull is true both for a missing key and for an explicit JSON null, so either one
            // skips the self entry.
            if(!dataObj.isNull("self")){
                JSONObject objSelf = dataObj.getJSONObject("self");
                selfItem = new KanTuPeiYinUserItem();
                selfItem.setUserId(objSelf.getString("userId"));
                selfItem.setUserName(objSelf.getString("userName"));
                selfItem.setUserPhoto(objSelf.getString("userPhoto"));
                selfItem.setShareTimes(objSelf.getInt("shareTimes"));
                selfItem.setResourceId(objSelf.getString("resourceId"));
                selfItem.setHitTimes(objSelf.getInt("hitTimes"));
                selfItem.setLikesTimes(objSelf.getInt("likesTimes"));
                selfItem.setEvaluateTimes(objSelf.getInt("evaluateTimes"));
                selfItem.setEvaluateAvgStar(objSelf.getDouble("evaluateAvgStar"));
                // The flags arrive as integers and only 1 maps to true, so 0, 2 or -1 all give
                // false; the list entries below follow the same rule.
                selfItem.setLike(objSelf.getInt("isLike") == 1);
                selfItem.setEvaluate(objSelf.getInt("isEvaluate") == 1);
                selfItem.setUpdateDate(objSelf.getString("updateDate"));
            }
            JSONArray array = dataObj.getJSONArray("dataList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                KanTuPeiYinUserItem userItem = new KanTuPeiYinUserItem();
                userItem.setUserId(obj.getString("userId"));
                userItem.setUserName(obj.getString("userName"));
                userItem.setUserPhoto(obj.getString("userPhoto"));
                userItem.setResourceId(obj.getString("resourceId"));
                userItem.setShareTimes(obj.getInt("shareTimes"));
                userItem.setHitTimes(obj.getInt("hitTimes"));
                userItem.setLikesTimes(obj.getInt("likesTimes"));
                userItem.setEvaluateTimes(obj.getInt("evaluateTimes"));
                userItem.setEvaluateAvgStar(obj.getDouble("evaluateAvgStar"));
                userItem.setLike(obj.getInt("isLike") == 1);
                userItem.setEvaluate(obj.getInt("isEvaluate") == 1);
                userItem.setUpdateDate(obj.getString("updateDate"));

                itemUserList.add(userItem);
            }
        }
        return itemUserList;
    }
}
