package com.fensano.chinese.collection.presenter;

import com.fensano.chinese.collection.CollectionVideoView;
import com.fensano.chinese.framework.base.ModelViewHolder;

/**
 * Presenter of the favorite-videos tab. Loading and (un)favoriting go through the tab's
 * FavoritePresenter, so this one only holds the view.
 */
public class CollectionVideoPresenter extends ModelViewHolder<Object, CollectionVideoView> {

    public CollectionVideoPresenter(CollectionVideoView view) {
        bind(null, view);
    }
}
