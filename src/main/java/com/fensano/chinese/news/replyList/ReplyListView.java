/*
 * Callbacks the presenter uses to replace the list, add a page, or confirm a post.
 */
package com.fensano.chinese.news.replyList;

import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

public interface ReplyListView extends BaseView {
    void showReplies(List<NewsReplyItem> list);
    void appendReplies(List<NewsReplyItem> list);
    void onReplySubmitted();
}
