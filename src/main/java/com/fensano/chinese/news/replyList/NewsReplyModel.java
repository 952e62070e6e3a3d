/*
 * Fetches and posts news comments, and replies under a comment, through the shared API client.
 * Refresh methods set the page to 1, load-more methods step it forward within the server's page
 * count, and the load methods read the counts from the response and hand the parsed page to
 * onReplies. A failed load rolls the counter back so the same page is asked for again. Comment and
 * reply loads share the page, total and totalPage fields.
 */
package com.fensano.chinese.news.replyList;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsReplyModel extends HttpCallbackFactory {
    private int pageSize = 20;
    private int page = 1;

    private int total = 0;
    /**
     * Set by each successful load; 0 until then, which makes both load-more methods do nothing.
     */
    private int totalPage = 0;

    /**
     * Undoes a load-more step after a failure, but only if no later call has moved the counter,
     * and never below 1: a failed request for page 3 leaves page at 2, so the next load-more asks
     * for 3 again.
     */
    private void restorePage(int requestPage) {
        if (page == requestPage && page > 1) {
            page--;
        }
    }

    /**
     * Load methods answer through onReplies or onFailMessage, and submit methods through onSuccess
     * or onFailMessage.
     */
    public interface Callback2 extends ErrorCallback {
        void onReplies(List<NewsReplyItem> list, int page);
        void onSuccess();
    }

    //新闻评论部分
    public void loadReplies(String newsId, final Callback2 callback){

        // Kept so the failure handlers can tell whether page has moved since this request.
        final int requestPage = page;
        ApiClient.getInstance().createService().getNewsReplies(newsId,pageSize,page).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) {
                // Comment lists come in the obj field, with the items under dataList; fastjson's
                // getIntValue reads a missing count as 0.
                com.alibaba.fastjson.JSONObject jobj = JSON.parseObject(baseCallModel.obj.toString());
                total = jobj.getIntValue("total");
                totalPage = jobj.getIntValue("totalPage");
                List<NewsReplyItem> list = JSON.parseArray(jobj.getString("dataList"),NewsReplyItem.class);
                // Passes the counter as it stands when the response arrives, not requestPage.
                callback.onReplies(list,page);
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                restorePage(requestPage);
                callback.onFailMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String error) {
                restorePage(requestPage);
                callback.onFailMessage(error);
            }
        });
    }

    public void refreshReplies(String newsId ,Callback2 callback) {
        page = 1;
        loadReplies(newsId,callback);
    }

    public void loadMoreReplies(String newsId,Callback2 callback) {
        // No successful load yet, or zero pages: returns without calling the callback.
        if (totalPage == 0) {
            return;
        }

        // Steps forward but never past totalPage + 1: with totalPage 3, page 3 becomes 4 and stays
        // 4 on later calls.
        page++;
        if (page > totalPage) {
            page = totalPage + 1;
        }

        loadReplies(newsId,callback);
    }

    public void submitReply(String uid, String content, String newsId, final Callback2 callback){
        ApiClient.getInstance().createService().addNewsReply(uid,content,newsId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) {
                callback.onSuccess();
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                callback.onFailMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String error) {
                callback.onFailMessage(error);
            }
        });
    }

    public void submitReplyTo(String evaId,String uid,String content, String newsId,final Callback2 callback){
        // Posts a reply to comment evaId; the caller learns only success or a failure message.
        ApiClient.getInstance().createService().replyEvaluation(uid,evaId,newsId,content,null).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                callback.onSuccess();
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                callback.onFailMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String error) {
                callback.onFailMessage(error);
            }
        });

    }

    //回复评论部分
    public void loadEvaluations(String newsId, String uid, String parentId, final Callback2 callback){

        final int requestPage = page;
        ApiClient.getInstance().createService().getEvaluations(uid,parentId,newsId,pageSize,page).enqueue(new HttpCallback<JSONObject>() {

            @Override
            public void onSuccess(BaseCallModel baseCallModel) throws JSONException {
                // Reply lists come from the attributes field, with the items under evaluateList.
                com.alibaba.fastjson.JSONObject jobj = JSON.parseObject(baseCallModel.attributes.toString());
                total = jobj.getIntValue("total");
                totalPage = jobj.getIntValue("totalPage");
                List<NewsReplyItem> list = JSON.parseArray(jobj.getString("evaluateList"),NewsReplyItem.class);
                callback.onReplies(list,page);
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                restorePage(requestPage);
                callback.onFailMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String error) {
                restorePage(requestPage);
                callback.onFailMessage(error);
            }
        });
    }

    public void refreshEvaluations(String newsId, String uid, String parentId, Callback2 callback) {
        page = 1;
        loadEvaluations(newsId,uid,parentId,callback);
    }

    public void loadMoreEvaluations(String newsId, String uid, String parentId,Callback2 callback) {
        if (totalPage == 0) {
            return;
        }

        page++;
        if (page > totalPage) {
            page = totalPage + 1;
        }

        loadEvaluations(newsId,uid,parentId,callback);
    }
}
