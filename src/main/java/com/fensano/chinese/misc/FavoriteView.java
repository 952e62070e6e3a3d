package com.fensano.chinese.misc;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.misc.model.FavoriteItem;

import java.util.List;

/**
 * Results of FavoritePresenter: the first page (showFavorites), later pages (appendFavorites),
 * and adding or removing one favorite, with the list position it was asked for.
 */
public interface FavoriteView extends BaseView {

    void showError(HttpErrorItem error);

    void showFavorites(List<FavoriteItem> favItems, boolean hasMore);

    void appendFavorites(List<FavoriteItem> favItems, boolean hasMore);

    void onFavoriteSuccess(String id, int favType, int position);

    void onUnfavoriteSuccess(String id, int favType, int position);

    void showUnfavError(HttpErrorItem error);
}
