/*
 * Receives the class list with its apply state and the filtered homework, plus class info, leave
 * success and error text from ClazzListPresenter.
 */
package com.fensano.chinese.me.clazz.view;

import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.me.clazz.model.bean.ApplyStateBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzInfoBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzListBean;

import java.util.List;

public interface ClazzListView  {

    /**
     * homeworkList is null and now is 0 when the homework fetch fails.
     */
    void showClazzList(List<ClazzListBean> beans, ApplyStateBean applyStateBean, String clazzId, List<HomeworkListItem> homeworkList, long now);

    void showClazzInfo(ClazzInfoBean bean);

    void onLeaveSuccess();

    void showError(String msg);
}
