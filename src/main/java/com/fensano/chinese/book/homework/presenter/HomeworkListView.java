/*
 * HomeworkListPresenter passes non-null lists: showHomeworkList for a first page or the full list,
 * showMoreHomework for later pages. now is server time in milliseconds, or 0.
 */
package com.fensano.chinese.book.homework.presenter;

import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

public interface HomeworkListView extends BaseView {

    void showHomeworkList(List<HomeworkListItem> homeworkList, long now);

    void showMoreHomework(List<HomeworkListItem> list, long now);

    void onLoadError(String msg);
}
