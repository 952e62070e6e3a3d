package com.fensano.chinese.collection;

import com.fensano.chinese.framework.base.BaseView;

/**
 * View of the favorite-videos tab; its list results come through FavoriteView.
 */
public interface CollectionVideoView extends BaseView {
}
