/*
 * Links the tab model to its view: loadTabs starts the request, and the shared callback forwards
 * the tabs, or an error, to the view bound in the constructor. Plain server messages are wrapped
 * as an HttpErrorItem with code 1 and an empty second field, and fail messages are dropped.
 */
package com.fensano.chinese.main.expand.model;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;

/**
 * 获取拓展界面分类标签数据
 */
public class ExpandPagerTabPresenter extends ModelViewHolder<ExpandPagerTabModel, ExpandPagerTabView> {

    private ExpandPagerTabModel.ExpandPagerTabCallback callback = new ExpandPagerTabModel.ExpandPagerTabCallback() {

        @Override
        public void onTabsLoaded(List<ExpandPagerTabItem> tabItems) {
            view.showTabs(tabItems);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.showError(errorItem);
        }

        @Override
        public void onMessage(String message) {
            view.showError(new HttpErrorItem(1, "", message));
        }

        @Override
        public void onFailMessage(String message) {

        }
    };

    public ExpandPagerTabPresenter(ExpandPagerTabView view) {
        bind(new ExpandPagerTabModel(), view);
    }

    public void loadTabs() {
        model.loadTabs(callback);
    }
}
