/*
 * Parses a JSON evaluation page with org.json into KanTuPeiYinEvaluateListItem objects. It stores
 * the total, a derived page count and the userIsEvaluated flag in public fields. Null or empty
 * data returns an empty list and leaves those fields unchanged.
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

public class EvaluateListModel extends ServerUrls {
    private Context context;
    /**
     * Public and used to derive totalPage, so changing it changes the page count computed by the
     * next parse.
     */
    public int pageSize = 10;
    public int total = 0;
    public int totalPage = 0;
    public boolean isEvaluated = false;

    public EvaluateListModel(Context context) {
        this.context = context;
    }

    public List<KanTuPeiYinEvaluateListItem> parseEvaluateList(String data)throws JSONException{
        List<KanTuPeiYinEvaluateListItem> evaluateItems = new ArrayList<>();
        JSONObject dataObj;
        if (!TextUtils.isEmpty(data)) {
            dataObj = new JSONObject(data);
            total = dataObj.getInt("total");
            // The page count is computed here rather than read from the data. Total 25 with
            // pageSize 10 gives 2.5, rounded up to 3; total 0 gives 0. Reading total as a double
            // keeps integer division from dropping the partial page.
            totalPage = (int) Math.ceil(dataObj.getDouble("total") / pageSize);
            // Only 1 counts as evaluated.
            isEvaluated = dataObj.getInt("userIsEvaluated") == 1;

            JSONArray array = dataObj.getJSONArray("evaluateList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                KanTuPeiYinEvaluateListItem evaluateItem = new KanTuPeiYinEvaluateListItem();
                evaluateItem.setId(obj.getString("id"));
                evaluateItem.setStar(obj.getInt("star"));
                evaluateItem.setContent(obj.getString("content"));
                evaluateItem.setUserPhoto(obj.getString("userPhoto"));
                evaluateItem.setUserName(obj.getString("userName"));
                evaluateItem.setCreateDate(obj.getString("createDate"));

                evaluateItems.add(evaluateItem);
            }
        }
        return evaluateItems;
    }
}
