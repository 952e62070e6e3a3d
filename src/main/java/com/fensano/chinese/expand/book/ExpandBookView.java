/*
 * Declares what a screen showing an expand book must provide. It renders the book, its list of
 * child items, and one child's detail with its KanTuPeiYin list item and picture items. It also
 * reports load failures and shows info text and warnings. Only signatures are declared, on top of
 * BaseView.
 */
package com.fensano.chinese.expand.book;

import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinPictureItem;
import com.fensano.chinese.expand.book.model.ExpandBookChildItem;
import com.fensano.chinese.expand.book.model.ExpandBookItem;
import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

public interface ExpandBookView extends BaseView {

    void showChildBookDetail(ExpandBookChildItem item, KanTuPeiYinListItem listItem, List<KanTuPeiYinPictureItem> pictureItemList);

    void showExpandBook(ExpandBookItem item);

    void onLoadFailed(HttpErrorItem httpErrorItem);

    void showInfo(String strInfo);

    void showWarning(String strWarning);

    void showChildItems(List<ExpandBookChildItem> items);
}
