/*
 * Contract the comments presenter uses to hand a fetched page, its number and the total page count
 * to the screen.
 */
package com.fensano.chinese.expand.expandPlay.comments.model;

import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

/**
 * 功能描述：发现章节评论界面View接口类
 */

public interface ExpandPlayCommentsView extends BaseView {
    void showComments(int pageNumber, int totalPages, List<ExpandPlayCommentsItem> items);
}
