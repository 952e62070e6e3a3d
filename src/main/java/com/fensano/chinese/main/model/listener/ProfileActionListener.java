/*
 * Callbacks the profile list raises for taps on nested menu entries, categories and news items.
 */
package com.fensano.chinese.main.model.listener;

import com.fensano.chinese.news.NewsListItem;

public interface ProfileActionListener {

    void onItemClick(int category, int position);

    void onCategoryLongClick(int category);

    void onCategoryChanged(int category);

    void onNewsItemClick(NewsListItem item);
}
