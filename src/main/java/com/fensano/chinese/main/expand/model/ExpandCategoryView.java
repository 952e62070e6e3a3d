package com.fensano.chinese.main.expand.model;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

/**
 * Contract for category results. Errors arrive through showCategoryError.
 */
public interface ExpandCategoryView extends BaseView {
    void showCategoryError(HttpErrorItem errorItem);
    void showCategories(List<ExpandCategoryItem> categoryItems);
}
