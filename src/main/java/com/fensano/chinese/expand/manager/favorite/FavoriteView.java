/*
 * Screen contract for favorites: showVideos receives page 1, showVideoPage receives later pages,
 * and add, remove and history results name the list position affected.
 */
package com.fensano.chinese.expand.manager.favorite;

import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

public interface FavoriteView extends BaseView {

    void showVideos(List<ExpandVideoItem> videos);

    void showVideoPage(List<ExpandVideoItem> videos);

    void onAddedToHistory(int position);

    void onFavoriteAdded(int position);

    void onFavoriteRemoved(int position);
}
