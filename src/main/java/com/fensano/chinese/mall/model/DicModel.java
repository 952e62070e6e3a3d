/*
 * Loads several dictionary groups in one request and returns them keyed by dictionary type.
 * loadDicts joins the group names with CommonUtils.joinStrings. Its onModel handler parses the
 * response's obj as a JSON array whose entries each carry a dictType and a dictList.
 */
package com.fensano.chinese.mall.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DicModel extends HttpCallbackFactory {

    public interface DicCallback extends ErrorCallback {
        void onDicLoaded(Map<String, List<DicItem>> list);
    }

    public void loadDicts(String[] group, final DicCallback callback) {
        DataCallback opCallback =  new DataCallback() {

            @Override
            public void onModel(BaseCallModel data) {
                Map<String, List<DicItem>> dicMap = new HashMap<>();
                // An absent or empty body yields an empty map rather than an error, so this path
                // always passes a non-null map to the callback.
                if (data.obj == null || TextUtils.isEmpty(data.obj.toString())) {
                    callback.onDicLoaded(dicMap);
                    return;
                }
                JSONArray jsonArray = JSON.parseArray(data.obj.toString());
                // Each array entry becomes one map entry: its dictType string is the key and its
                // dictList is parsed into DicItem objects.
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String dictId = jsonObject.getString("dictType");
                    List<DicItem> dicItem = JSON.parseArray(jsonObject.getString("dictList"), DicItem.class);
                    // A repeated dictType overwrites the earlier entry, so the map holds one list
                    // per type.
                    dicMap.put(dictId, dicItem);
                }
                callback.onDicLoaded(dicMap);

            }

            @Override
            public void onData(JSONObject data, JSONObject gonRes) {

            }
        };

        // The presenter passes the value strings of DicType constants as the group names.
        ApiClient.getInstance().createService().getDictList(CommonUtils.joinStrings(group)).enqueue(createCallback(false, callback, opCallback));
    }
}
