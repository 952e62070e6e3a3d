package com.fensano.chinese.main.expand.model;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

/**
 * Contract for category results. Errors arrive through showError4.
 */
public interface ExpandCategoryView extends BaseView {
    void showError4(HttpErrorItem errorItem);
    void showCategories(List<ExpandCategoryItem> categoryItems);
}
