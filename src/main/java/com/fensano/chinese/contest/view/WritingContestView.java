/*
 * Declares the writing-contest screen callbacks. A first page delivers the caller's own entry and
 * the totals, later pages deliver only entries, and rating and submit results arrive per row or as
 * a recorded share.
 */
package com.fensano.chinese.contest.view;

import com.fensano.chinese.contest.module.bean.WritingContestUserItem;
import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

public interface WritingContestView extends BaseView {

    /**
     * Called only for page 1; isFinish comes from the server's isJoined flag.
     */
    void onWritingLoaded(WritingContestUserItem self, int total, List<WritingContestUserItem> list, boolean isFinish);

    void onListLoaded(List<WritingContestUserItem> list);

    void onEvaluated(int position);

    /**
     * Called after the failure message has already been shown.
     */
    void onEvaluateFailed(int position);

    void onShareRecorded();

}
