/*
 * Sends comment requests to the API client and passes the results to a CommentsCallback: listing a
 * page, posting, and deleting. Listing parses the response body and reports the totals and items.
 * Posting and deleting only confirm success, and both report through onCommentSent.
 */
package com.fensano.chinese.expand.comments.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

public class CommentsModel extends HttpCallbackFactory {

    /**
     * Errors and messages come from the ErrorCallback methods; these two report the successful
     * results.
     */
    public interface CommentsCallback extends ErrorCallback {
        void onCommentsLoaded(int totalCount, int pageCount, List<ExpandCommentsItem> list);

        void onCommentSent(String targetId, String content, String extra);
    }

    /**
     * pageIndex is passed to the service unchanged; CommentsPresenter counts pages from 1.
     */
    public void requestComments(String id, int pageSize, int pageIndex, final CommentsCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onData(JSONObject jsonObject, JSONObject object) {
                int total = jsonObject.getIntValue("total");
                int pageCount = jsonObject.getIntValue("pageCount");
                String commentStr = jsonObject.getString("list");
                List<ExpandCommentsItem> commentsItems = JSON.parseArray(commentStr, ExpandCommentsItem.class);
                callback.onCommentsLoaded(total, pageCount, commentsItems);
            }

            @Override
            public void onModel(BaseCallModel model) {

            }
        };
        // This request passes true to createCallback and handles its result in onData; the post
        // and delete requests pass false and react in onModel.
        ApiClient.getInstance().createService().getExpandComments(id, pageSize, pageIndex)
                .enqueue(createCallback(true, callback, dataCallback));
    }

    public void requestSendComment(final String id, final String content, final CommentsCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onData(JSONObject jsonObject, JSONObject object) {

            }

            @Override
            public void onModel(BaseCallModel model) {
                // Reports the id and text that were sent, not anything read from the response;
                // extra is always null here.
                callback.onCommentSent(id, content, null);
            }
        };
        ApiClient.getInstance().createService().addExpandComment(id, content)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    public void requestDeleteComment(final String commentId, final String bookId, final String msg, final CommentsCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onData(JSONObject jsonObject, JSONObject object) {

            }

            @Override
            public void onModel(BaseCallModel model) {
                // A delete is reported through onCommentSent, with commentId, bookId and msg in
                // the targetId, content and extra slots.
                callback.onCommentSent(commentId, bookId, msg);
            }
        };
        ApiClient.getInstance().createService().deleteExpandComment(commentId, bookId, msg)
                .enqueue(createCallback(false, callback, dataCallback));
    }

}
