/*
 * Declares what the contest list screen must handle. The presenter calls hideLoading before either
 * callback, so exactly one of onListLoaded or onError follows each load.
 */
package com.fensano.chinese.contest.view;

import com.fensano.chinese.contest.module.bean.ContestItemBean;
import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

public interface ContestListView extends BaseView {

    void onListLoaded(List<ContestItemBean> beanList);

    /**
     * The item's code is 0 for transport errors and 1 for server rejections.
     */
    void onError(HttpErrorItem errorItem);
}
