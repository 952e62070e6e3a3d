/*
 * Wraps three writing-contest calls: a paged list load, rating another user's entry, and
 * submitting content. All three report through one WritingContestListener. Each request is queued
 * asynchronously with enqueue and splits into a success path, a server-rejection path (onFail) and
 * a transport-error path (onError). Most failures fall into onFailMessage with a plain message.
 * Only a rejected rating goes to onFailed, carrying the position it was called with. The list load
 * URL-encodes the name keyword first. It then reads the totals, the caller's own entry, the page
 * entries and a joined flag from the response attributes.
 */
package com.fensano.chinese.contest.module;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.contest.module.bean.WritingContestUserItem;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WritingContestModel extends HttpCallbackFactory {

    /**
     * pageSize and pageIndex go to the server unchanged; WritingContestPresenter counts pages from
     * 1.
     */
    public void requestWritingList(String userId, String type, String realName, int pageSize, int pageIndex, WritingContestListener listener) {
        try {
            // The keyword is UTF-8 URL-encoded before it is handed to the service, so "a b" is
            // sent as "a+b". If encoding throws, no request is made and the listener only receives
            // onFailMessage.
            String keyword = URLEncoder.encode(realName, "UTF-8");
            ApiClient.getInstance().createService().getWritingList(userId, type, keyword, pageSize, pageIndex).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel<JSONObject> model) {
                    // The list data is read from attributes rather than obj, by reparsing its text
                    // as a fastjson object.
                    if (model.attributes != null) {
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(model.attributes.toString());
                        // getIntValue yields 0 for a missing key, so an absent total or totalPage
                        // reads as zero instead of failing.
                        int total = object.getIntValue("total");
                        int totalPage = object.getIntValue("totalPage");
                        List<WritingContestUserItem> list = JSON.parseArray(object.getString("dataList"), WritingContestUserItem.class);
                        // self is the caller's own entry, kept apart from the page's dataList.
                        WritingContestUserItem self = JSON.parseObject(object.getString("self"),WritingContestUserItem.class);
                        // The server's isJoined flag is what the listener and view receive as
                        // isFinish.
                        boolean isFinish = object.getBooleanValue("isJoined");
                        listener.onWritingLoaded(total, totalPage,self, list,isFinish);
                    } else {
                        // A response without attributes is reported as an empty load with zero
                        // totals, no self entry and isFinish true, instead of as an error.
                        listener.onWritingLoaded(0, 0, null, new ArrayList<WritingContestUserItem>(),true);
                    }
                }

                @Override
                public void onFail(BaseCallModel<JSONObject> model) {
                    listener.onFailMessage(model.msg);
                }

                @Override
                public void onError(String message) {
                    // Unlike ContestListModel, transport errors here are reduced to a message
                    // through onFailMessage, and onError is not used.
                    listener.onFailMessage(message);
                }
            });
        } catch (UnsupportedEncodingException e) {
            // The listener gets the exception message, so the caller still sees the load end.
            e.printStackTrace();
            listener.onFailMessage(e.getMessage());
        }

    }

    /**
     * position is not sent to the server. It is echoed back in the callbacks so the caller knows
     * which item the result belongs to.
     */
    public void requestEvaluate(final int position, String userId, String toUserId, String contestId, final WritingContestListener listener) {
        ApiClient.getInstance().createService().evaluateWriting(userId, toUserId, contestId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel<JSONObject> model) throws JSONException {
                listener.onSuccess(position);
            }

            @Override
            public void onFail(BaseCallModel<JSONObject> model) {
                listener.onFailed(position, model.msg);
            }

            @Override
            public void onError(String message) {
                // Transport errors use onFailMessage without position, unlike server rejections, which
                // go to onFailed.
                listener.onFailMessage(message);
            }
        });
    }

    public void requestSubmit(String userId, String content, String contestId, final WritingContestListener listener) {
        // The service takes contestId before content, which is the reverse of this method's
        // parameter order; swapping them would send the text as the contest id.
        ApiClient.getInstance().createService().submitWriting(userId, contestId, content).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel<JSONObject> model) throws JSONException {
                // Success is reported as onMessage with the server's msg. WritingContestPresenter
                // treats that callback as the submit having been recorded.
                listener.onMessage(model.msg);
            }

            @Override
            public void onFail(BaseCallModel<JSONObject> model) {
                listener.onFailMessage(model.msg);
            }

            @Override
            public void onError(String message) {
                listener.onFailMessage(message);
            }
        });
    }

    /**
     * Combines the rating callbacks, which carry a list position, with the page-load callback and
     * the inherited message and error callbacks.
     */
    public interface WritingContestListener extends HttpCallbackFactory.ErrorCallback {

        void onSuccess(int position);

        /**
         * Used only when the server rejects a rating, so the caller can undo that row's state.
         */
        void onFailed(int position, String message);

        /**
         * total and totalPage are meaningful only for the first page; the presenter ignores them
         * afterwards.
         */
        void onWritingLoaded(int total, int totalPage, WritingContestUserItem self, List<WritingContestUserItem> writingList, boolean isFinish);

    }

}
