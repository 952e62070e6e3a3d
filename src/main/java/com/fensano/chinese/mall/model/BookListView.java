/*
 * Display contract for the book list screen: either an error item, or one page of books with its
 * page number and the total page count.
 */
package com.fensano.chinese.mall.model;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

public interface BookListView extends BaseView {

    void showError(HttpErrorItem errorItem);
    // 搜索商品
    void showBooks(int pageNum, int totalPage, List<MallBookItem> books);
}
