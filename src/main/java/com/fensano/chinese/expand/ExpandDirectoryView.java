package com.fensano.chinese.expand;

import com.fensano.chinese.framework.base.BaseView;

/**
 * Expand Directory View
 */
public interface ExpandDirectoryView extends BaseView {


    /**
     * the view of the item with this id was recorded
     */
    void onViewRecorded(String id);



    /**
     * the item with this id was removed from the favorites
     */
    void onFavoriteRemoved(String id);


    void onFavoriteAdded(String id);
}
