package com.fensano.chinese.ebook;

import com.fensano.chinese.ebook.model.EbookDetailItem;
import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

/**
 * View of the ebook detail page, driven by EbookDetailPresenter.
 */
public interface EbookDetailView extends BaseView {

    void showDetail(EbookDetailItem detailItem);

    void showError(HttpErrorItem errorItem);

    /**
     * The ebook with this id was added to the favorites.
     */
    void onFavoriteAdded(String ebookId);

    /**
     * The ebook with this id was removed from the favorites.
     */
    void onFavoriteRemoved(String ebookId);

    /**
     * The ebook with this id was bought.
     */
    void showDownloadError(String ebookId);

    /**
     * The download has started.
     */
    void showDownloadStarted(EbookDetailItem detailItem);

    void showProgress(EbookDetailItem detailItem, float progress);

    /**
     * The ebook file is on the device and can be read.
     */
    void showDownloaded(EbookDetailItem detailItem);

    /**
     * The download started (onStarted) or failed (onFailed).
     */
    void showDownloadState(EbookDetailItem detailItem);
}
