/*
 * Connects ContestListModel to a ContestListView. loadContestList starts the request, and a fresh
 * ListListener receives the result. The listener always hides the loading state first, then shows
 * either the list or an error. Server rejections are turned into an HttpErrorItem with code 1,
 * while transport errors arrive from the model already wrapped with code 0.
 */
package com.fensano.chinese.contest.presenter;

import com.fensano.chinese.contest.module.ContestListModel;
import com.fensano.chinese.contest.module.bean.ContestItemBean;
import com.fensano.chinese.contest.view.ContestListView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;

public class ContestListPresenter extends ModelViewHolder<ContestListModel, ContestListView> {

    public ContestListPresenter(ContestListView contestListView) {
        // bind supplies the model and view fields used by loadContestList and ListListener.
        bind(new ContestListModel(), contestListView);
    }

    public void loadContestList() {
        // Each load gets its own listener instance, so overlapping loads do not share any callback
        // object.
        model.requestContestList(new ListListener());
    }

    private class ListListener implements ContestListModel.ContestListListener {

        @Override
        public void onContestListLoaded(List<ContestItemBean> beanList) {
            view.hideLoading();
            view.onListLoaded(beanList);
        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onFailMessage(String message) {
            view.hideLoading();
            // Code 1 marks a server rejection, as opposed to the model's code 0 for transport
            // errors.
            view.onError(new HttpErrorItem(1, "", message));
        }

        @Override
        public void onError(HttpErrorItem item) {
            view.hideLoading();
            view.onError(item);
        }
    }
}
