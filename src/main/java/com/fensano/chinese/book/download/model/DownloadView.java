/*
 * Defines what the download screen must show: listen lists, outside readings, dubbing items and
 * their pictures, picture books and their files, unit lists, download progress, sent-email
 * notices, loading and errors.
 */
package com.fensano.chinese.book.download.model;

import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinPictureItem;
import com.fensano.chinese.dubbing.model.PictureBookListItem;
import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.main.book.model.OutSideReadingListItem;

import java.util.List;

/**
 * Adds to BaseView the screen-specific display calls, with the numbered names such as showMessage2
 * and onError3 kept as they stand.
 */
public interface DownloadView extends BaseView {
    void showMessage2(String msg);

    void showListenList(List<DownLoadItem> list);

    void showOutsideReadings(List<OutSideReadingListItem> list);

    // 看图配音
    void showKanTuList(List<KanTuPeiYinListItem> list);

    void showKanTuPictures(KanTuPeiYinListItem item, List<KanTuPeiYinPictureItem> list);

    // 绘本
    void showPictureBookList(List<PictureBookListItem> list);

    void showPictureBookFiles(List<PictureBookListItem> list);

    void onExitSuccess();

    /**
     * Takes no arguments, unlike onItemEmailSent, which carries a group and child position to find
     * the row.
     */
    void onModuleEmailSent();

    /**
     * currentSize is how far the download has got and totalSize the amount it is counted against.
     */
    void showDownloadProgress(int currentSize, int totalSize);

    void onItemEmailSent(int groupPosition, int childPosition);

    /**
     * Argument order is the group position first (-1 in a flat list), then the row position, as
     * in showDownloadProgress and onItemEmailSent.
     */
    void showSaveResult(int maxSize, int currentSize);

    void showUnitList(List<UnitDownloadListItem> units);

    void showLoading2();

    void onError3(String errorMsg);
}
