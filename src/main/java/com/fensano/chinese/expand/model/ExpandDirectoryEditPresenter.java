/*
 * Presenter for the directory screen: every public call hands the model one shared callback. That
 * callback forwards only successes; its message, fail and error methods do nothing, so the view
 * gets no notice when a request fails.
 */
package com.fensano.chinese.expand.model;

import android.content.Context;

import com.fensano.chinese.expand.ExpandDirectoryView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

/**
 * Adds and removes favorites and records views through ExpandDirectoryEditModel, and passes the item id on to the view.
 */
public class ExpandDirectoryEditPresenter extends ModelViewHolder<ExpandDirectoryEditModel, ExpandDirectoryView> {

    private Context context;

    public ExpandDirectoryEditPresenter(Context context, ExpandDirectoryView mView) {
        this.context = context;
        bind(new ExpandDirectoryEditModel(), mView);
    }

    // 收藏
    public void addFavorite(String id, int dataType) {
        model.addFavorite(id, dataType, callback);
    }

    // 取消收藏
    public void cancelFavorite(String id, int dataType) {
        // Named cancelFavorite here but maps onto the model's removeFavorite.
        model.removeFavorite(id, dataType, callback);
    }

    // 浏览记录
    public void recordView(String linkId, String id, int dataType) {
        model.recordView(linkId, id, dataType, callback);
    }

    /**
     * Field initializers run before the constructor body, so this is set before any public method
     * can pass it to the model.
     */
    private ExpandDirectoryEditModel.EditCallback callback = new ExpandDirectoryEditModel.EditCallback() {
        @Override
        public void onFavoriteAdded(String id) {
            view.onFavoriteAdded(id);
        }

        @Override
        public void onFavoriteRemoved(String id) {
            view.onFavoriteRemoved(id);
        }

        @Override
        public void onViewRecorded(String id) {
            view.onViewRecorded(id);
        }


        @Override
        public void onMessage(String error) {
            // do nothing
        }

        @Override
        public void onFailMessage(String error) {
            // do  nothing
        }

        @Override
        public void onError(HttpErrorItem loginErrorItem) {
        }
    };

}
