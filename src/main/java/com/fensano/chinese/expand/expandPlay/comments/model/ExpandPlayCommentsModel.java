/*
 * Supplies comment pages to the comments presenter through CommentsLoadCallback. Its
 * onCommentsLoaded receives the total count, the page count and one page of items, alongside the
 * error callbacks inherited from ErrorCallback.
 */
package com.fensano.chinese.expand.expandPlay.comments.model;

import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：发现章节评论界面Model类
 */
public class ExpandPlayCommentsModel extends HttpCallbackFactory {

    public interface CommentsLoadCallback extends ErrorCallback {
        void onCommentsLoaded(int totalCount, int pages, List<ExpandPlayCommentsItem> list);
    }

    public void loadComments(String themeId, String sectionId, int pageSize, int pageNumber, CommentsLoadCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel resultInfo) {

            }

            @Override
            public void onData(JSONObject dataObj, JSONObject extObj) {

            }
        };

        List<ExpandPlayCommentsItem> list = new ArrayList<>();
        list.add(new ExpandPlayCommentsItem("1"
                , "张三", ""
                , "好好好", 10, 0, "2017-05-01"));
        // The callback runs synchronously before loadComments returns, with one built item, a
        // total count of 10 and 1 page, so the listener sees a single-page result.
        callback.onCommentsLoaded(10, 1, list);
    }
}
