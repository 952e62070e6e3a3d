/*
 * Connects the tab view to the tab model: loadTabs asks the model for tabs, and the single
 * callback field sends the result to showTabs and failures to showError, while plain messages are
 * ignored.
 */
package com.fensano.chinese.main.ebook.model;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.main.ebook.EbookPagerTabView;

import java.util.List;

public class EbookPagerTabPresenter extends ModelViewHolder<EbookPagerTabModel, EbookPagerTabView> {

    private EbookPagerTabModel.EbookPagerTabCallback callback = new EbookPagerTabModel.EbookPagerTabCallback() {
        @Override
        public void onTabsLoaded(List<EbookPagerTabItem> list) {
            view.showTabs(list);
        }

        @Override
        public void onMessage(String msg) {

        }

        @Override
        public void onFailMessage(String errorInfo) {
            // A failure text is wrapped in an HttpErrorItem with code 1 and an empty second field,
            // so the view handles both failure paths through one method.
            view.showError(new HttpErrorItem(1, "", errorInfo));
        }

        @Override
        public void onError(HttpErrorItem httpErrorItem) {
            view.showError(httpErrorItem);
        }
    };

    public EbookPagerTabPresenter(EbookPagerTabView v) {
        bind(new EbookPagerTabModel(), v);
    }

    public void loadTabs() {
        model.loadTabs(callback);
    }

}
