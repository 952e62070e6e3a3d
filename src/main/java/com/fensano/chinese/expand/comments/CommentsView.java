package com.fensano.chinese.expand.comments;

import com.fensano.chinese.expand.comments.model.ExpandCommentsItem;
import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

public interface CommentsView extends BaseView {
    /**
     * showComments replaces the list and is used for page 1; appendComments adds later pages.
     * pageIndex counts from 1.
     */
    void showComments(List<ExpandCommentsItem> list, int pageIndex, int pageCount, int totalCount);

    void appendComments(List<ExpandCommentsItem> list, int pageIndex, int pageCount, int totalCount);

    void showError(HttpErrorItem httpErrorItem);

    /**
     * A comment was posted; content is the posted text (shown at once, without a reload).
     */
    void onCommentSent(String targetId, String content, String extra);
}
