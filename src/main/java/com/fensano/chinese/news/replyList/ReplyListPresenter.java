/*
 * Connects the comment screen to NewsReplyModel: each method starts one model call and turns its
 * Callback2 answer into view calls. One set of methods handles comments on a news item, using the
 * NewsListItem from the first constructor. The other handles replies under a parent comment, using
 * the newsId and parentId from the second constructor and the user id from SessionCache. Page one
 * goes to showReplies, later pages to appendReplies, and a successful submit to onReplySubmitted;
 * on any failure the view hides loading and shows the message.
 */
package com.fensano.chinese.news.replyList;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.news.NewsListItem;

import java.util.List;

public class ReplyListPresenter extends ModelViewHolder<NewsReplyModel, ReplyListView> {
    private NewsListItem newsItem;
    /**
     * Each constructor sets only its own fields: newsItem for the comment methods, newsId and
     * parentId for the evaluation methods.
     */
    private String newsId,parentId;
    public ReplyListPresenter(ReplyListView view, NewsListItem item){
        newsItem = item;
        // Each presenter makes its own model, so its page counter is not shared with other
        // presenters.
        bind(new NewsReplyModel(), view);
    }
    public ReplyListPresenter(ReplyListView view, String newsId,String parentId){
        this.newsId = newsId;
        this.parentId = parentId;
        bind(new NewsReplyModel(), view);
    }

    /**
     * Restarts at page one; needs the NewsListItem constructor, since newsItem.getId() is called
     * right away.
     */
    public void loadReplies() {

        model.refreshReplies(newsItem.getId(),new NewsReplyModel.Callback2() {

            @Override
            public void onMessage(String str) {

            }

            @Override
            public void onReplies(List<NewsReplyItem> list,int page) {
                view.hideLoading();
                view.showReplies(list);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailMessage(String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }

            @Override
            public void onError(HttpErrorItem err) {
                view.showMessage(err.getMsg());
                view.hideLoading();
            }
        });
    }

    /**
     * If the model has no page count yet, it returns without calling back, so neither hideLoading
     * nor appendReplies runs.
     */
    public void loadMoreReplies() {
        model.loadMoreReplies(newsItem.getId(),new NewsReplyModel.Callback2() {

            @Override
            public void onMessage(String str) {

            }

            @Override
            public void onReplies(List<NewsReplyItem> list,int page) {
                view.hideLoading();
                view.appendReplies(list);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailMessage(String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }

            @Override
            public void onError(HttpErrorItem err) {
                view.showMessage(err.getMsg());
                view.hideLoading();
            }
        });
    }

    public void submitReply(String uid,String content) {
        // Only an empty string is refused, with a prompt and no request; text of only spaces is
        // still sent.
        if (content.length() == 0) {
            view.showMessage("请输入您的评论");
            return;
        }

        view.showLoading();
        // CommonUtils encodes emoji before the text is sent.
        model.submitReply(uid, CommonUtils.encodeEmoji(content), newsItem.getId(), new NewsReplyModel.Callback2() {

            @Override
            public void onMessage(String str) {

            }

            @Override
            public void onReplies(List<NewsReplyItem> list,int page) {

            }

            @Override
            public void onSuccess() {
                view.hideLoading();
                // The view then clears the input and reloads page one.
                view.onReplySubmitted();
            }

            @Override
            public void onFailMessage(String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }

            @Override
            public void onError(HttpErrorItem err) {
                view.showMessage(err.getMsg());
                view.hideLoading();
            }
        });
    }

    public void loadEvaluations(){
        // Loads page one of the replies under parentId for the SessionCache user.
        model.refreshEvaluations(newsId,SessionCache.getUid(),parentId,new NewsReplyModel.Callback2() {
            @Override
            public void onMessage(String str) {

            }

            @Override
            public void onReplies(List<NewsReplyItem> list,int page) {
                view.hideLoading();
                view.showReplies(list);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailMessage(String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }

            @Override
            public void onError(HttpErrorItem err) {
                view.showMessage(err.getMsg());
                view.hideLoading();
            }
        });
    }

    /**
     * Follows the same paging rule as loadMoreReplies, and the items are appended.
     */
    public void loadMoreEvaluations() {
        model.loadMoreEvaluations(newsId, SessionCache.getUid(),parentId, new NewsReplyModel.Callback2() {

            @Override
            public void onMessage(String str) {

            }

            @Override
            public void onReplies(List<NewsReplyItem> list,int page) {
                view.hideLoading();
                view.appendReplies(list);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailMessage(String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }

            @Override
            public void onError(HttpErrorItem err) {
                view.showMessage(err.getMsg());
                view.hideLoading();
            }
        });
    }

    /**
     * newsId here is the argument, not the field set by the constructor; evaId is the comment
     * being replied to.
     */
    public void submitEvaluation(String evaId,String newsId,String content) {

        if (content.length() == 0) {
            view.showMessage("请输入您的评论");
            return;
        }

        view.showLoading();
        model.submitReplyTo(evaId,SessionCache.getUid(),CommonUtils.encodeEmoji(content),newsId, new NewsReplyModel.Callback2() {

            @Override
            public void onMessage(String str) {

            }

            @Override
            public void onReplies(List<NewsReplyItem> list,int page) {

            }

            @Override
            public void onSuccess() {
                view.hideLoading();
                view.onReplySubmitted();
            }

            @Override
            public void onFailMessage(String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }

            @Override
            public void onError(HttpErrorItem err) {
                view.showMessage(err.getMsg());
                view.hideLoading();
            }
        });
    }
}
