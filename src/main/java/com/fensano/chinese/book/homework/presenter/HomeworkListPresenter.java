/*
 * Connects the homework list screen to HomeworkListModel and supplies the session user id, the
 * class id and the draft flag on every request. The first page and the full list go to
 * showHomeworkList, later pages go to showMoreHomework, and errors go to onLoadError. A null list
 * is swapped for an empty one first, so the view never sees null. Paging state lives in the one
 * model created by the constructor, so loadNextPage only fetches once an earlier load has returned
 * a page count.
 */
package com.fensano.chinese.book.homework.presenter;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.homework.model.HomeworkListModel;
import com.fensano.chinese.book.homework.model.HomeworkListModel.HomeworkListCallback;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListPresenter extends ModelViewHolder<HomeworkListModel, HomeworkListView> {

    /**
     * Passed unchanged to every fetch; true removes status "0" items before they reach the view.
     */
    private boolean filterDrafts;
    private String classId;

    public HomeworkListPresenter(HomeworkListView view, String classId, boolean filterDrafts) {
        this.filterDrafts = filterDrafts;
        this.classId = classId;
        bind(new HomeworkListModel(), view);
    }

    public void loadFirstPage() {
        model.fetchFirstPage(filterDrafts, SessionCache.getUid(), classId, new HomeworkListCallback() {
            @Override
            public void onHomeworkList(List<HomeworkListItem> list, long currentTime) {
                if (list == null) list = new ArrayList<>();
                view.showHomeworkList(list, currentTime);
            }

            @Override
            public void onError(String msg) {
                view.onLoadError(msg);
            }
        });
    }

    public void loadNextPage() {
        // Sends no request, and so never calls the view, while the model's page count is still 0.
        model.fetchNextPage(filterDrafts, SessionCache.getUid(), classId, new HomeworkListCallback() {
            @Override
            public void onHomeworkList(List<HomeworkListItem> list, long currentTime) {
                if (list == null) list = new ArrayList<>();
                view.showMoreHomework(list, currentTime);
            }

            @Override
            public void onError(String msg) {
                view.onLoadError(msg);
            }
        });
    }

    public void loadAllHomework() {
        // Uses showHomeworkList as loadFirstPage does, so the view receives the full list the same
        // way it receives a first page.
        model.fetchAllHomework(filterDrafts, SessionCache.getUid(), classId, new HomeworkListCallback() {
            @Override
            public void onHomeworkList(List<HomeworkListItem> list, long currentTime) {
                if (list == null) list = new ArrayList<>();
                view.showHomeworkList(list, currentTime);
            }

            @Override
            public void onError(String msg) {
                view.onLoadError(msg);
            }
        });
    }
}
