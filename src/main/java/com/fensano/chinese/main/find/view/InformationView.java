/*
 * Callbacks the news presenter uses to hand its screen each page, with page number and total
 * pages, or a request error.
 */
package com.fensano.chinese.main.find.view;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.news.NewsListItem;

import java.util.List;

public interface InformationView extends BaseView {
    void showNews(List<NewsListItem> items, int page, int totalPage);

    void appendNews(List<NewsListItem> newsListItems);

    void showError(HttpErrorItem error);
}
