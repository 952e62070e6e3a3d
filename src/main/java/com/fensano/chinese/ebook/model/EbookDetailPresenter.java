/*
 * Connects an ebook detail screen to its model and to the shared file download manager. Detail,
 * purchase and favorite requests go through the model, and every reply arrives in detailCallback.
 * A loaded detail is kept in detailItem and checked against the disk and the saved update records
 * before it is shown. startDownload then uses those flags to either show the file or remove a
 * stale copy and fetch the file into a ".tmp" path. downloadListener reports progress and saves a
 * new update record when the download ends. Download, update and favorite calls need loadDetail to
 * have delivered a detail first.
 */
package com.fensano.chinese.ebook.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.ebook.EbookDetailView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.db.SQLFileUpdateInfo;
import com.fensano.chinese.framework.db.entity.FileUpdateInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.FileDownloadManager;
import com.fensano.chinese.framework.utils.FileDownloadType;
import com.fensano.chinese.framework.utils.FileUtils;

import java.util.List;

public class EbookDetailPresenter extends ModelViewHolder<EbookDetailModel, EbookDetailView> {
    private Context context;
    private SQLFileUpdateInfo updateInfoStore;
    private String fileGroupName;
    private String localDir;

    public EbookDetailPresenter(Context context, EbookDetailView view) {
        this.context = context;
        bind(new EbookDetailModel(), view);
        updateInfoStore = new SQLFileUpdateInfo(context);
        // The enum constant's name is the groupId under which this presenter saves, finds and
        // deletes update records.
        fileGroupName = DownLoadFileDefine.eDownLoadFileName.eEbook.name();
    }

    public void loadDetail(String id) {
        // All four model requests share detailCallback, so each reply updates the same detailItem
        // and view.
        model.loadDetail(id, detailCallback);
    }

    public void purchase(String id) {
        model.purchase(id, detailCallback);
    }

    public void addFavorite(String id) {
        model.addFavorite(id, detailCallback);
    }

    public void removeFavorite(String id) {
        model.removeFavorite(id, detailCallback);
    }

    private EbookDetailItem detailItem;
    /**
     * detailItem stays null until onDetailLoaded runs. startDownload, setFavorite and stopDownload
     * check for null; markDownloaded and the download listener expect it to be set already.
     */
    private EbookDetailModel.DetailCallback detailCallback = new EbookDetailModel.DetailCallback() {
        /***
         * 详情数据加载回调，加载后先刷新下载状态
         * @param detail
         */
        @Override
        public void onDetailLoaded(EbookDetailItem detail) {
            detailItem = detail;
            // The path and flags are set before showDetail, so the view already knows whether the
            // file is on disk and current.
            refreshDownloadState();
            view.showDetail(detail);
        }

        @Override
        public void onMessage(String msg) {
        }

        @Override
        public void onFailMessage(String message) {
            // A plain failure message is wrapped in an HttpErrorItem with id 1, so the view gets
            // one error type for both failure paths.
            view.showError(new HttpErrorItem(1, "1", message));
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.showError(error);
        }

        @Override
        public void onPurchased(String msg) {
            view.showDownloadError(msg);
        }

        @Override
        public void onFavoriteAdded(String ebookId) {
            view.onFavoriteAdded(ebookId);
        }

        @Override
        public void onFavoriteRemoved(String ebookId) {
            view.onFavoriteRemoved(ebookId);
        }
    };

    // 刷新下载状态
    private void refreshDownloadState() {
        resolveLocalPath();
        // Order matters: needsDownload reads the local path that resolveLocalPath has just set.
        detailItem.setNeedDownload(needsDownload());
        detailItem.setNeedUpdate(needsUpdate());
    }

    // 设置本地路径
    private void resolveLocalPath() {
        // localDir is kept in a field because markDownloaded later renames the ".tmp" files inside
        // it.
        localDir = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eEbook, SessionCache.getUid(), detailItem.getId());
        detailItem.setLocalPath(localDir + detailItem.getId());
    }

    // 判定是否需要重新下载 - 是否已下载过
    private boolean needsDownload() {
        return !FileUtils.isPathExisting(detailItem.getLocalPath());
    }

    // 判定是否需要升级 - 下载记录是否过期
    private boolean needsUpdate() {
        List<FileUpdateInfo> listDownloadRecord = updateInfoStore.find("groupId=? and fileId=?", new String[]{fileGroupName, detailItem.getId()});  // 按分类ID和内容ID查询
        // The file counts as stale only when a saved record exists and its updateTime differs from
        // the item's update date. With no record the result is false, so a file on disk without a
        // record is not marked for update.
        boolean ret = listDownloadRecord.size() > 0 ? !listDownloadRecord.get(0).updateTime.equals(detailItem.getUpdate_date()) : false;
        return ret;
    }

    /***
     * 开始下载
     */
    public void startDownload() {
        if (detailItem != null) {
            // The file is already on disk and up to date, so nothing is fetched.
            if (!detailItem.isNeedDownload() && !detailItem.isNeedUpdate()) {
                view.showDownloaded(detailItem);
            } else {
                // needUpdate is acted on here, when a download or update is needed. The old file and
                // its record are removed first, so the record saved after the download is the only
                // one.
                if (detailItem.isNeedUpdate()) { // 如果需要升级，则先把原来的文件删除掉
                    FileDownloadManager.getInstance().deleteDownloadedFile(detailItem.getId());
                    deleteUpdateRecord();
                }
                // With an empty server path, no download starts and the view gets no further
                // callback.
                if (!TextUtils.isEmpty(detailItem.getServerFilePath())) {
                    FileDownloadManager.getInstance().startDownload(
                            FileDownloadType.eBook,
                            (Activity) context,
                            detailItem.getServerFilePath(),
                            detailItem.getLocalPath() + ".tmp",
                            detailItem.getId(),
                            detailItem.getName(),
                            null,
                            downloadListener,
                            null,
                            true,
                            false,
                            false);
                }
            }
        }
    }

    /***
     * 标记为已下载，记录下载信息并处理临时文件
     */
    public void markDownloaded() {
        // Clearing both flags makes a later startDownload only show the file. It needs detailItem
        // and localDir, which onDetailLoaded sets.
        detailItem.setNeedDownload(false);
        detailItem.setNeedUpdate(false);
        saveUpdateRecord();
        FileUtils.renameFilesStrippingSuffix(localDir, ".tmp");
    }

    // 记下下载的文件
    private void saveUpdateRecord() {
        FileUpdateInfo record = new FileUpdateInfo();
        record.groupId = fileGroupName;
        record.fileId = detailItem.getId();
        record.updateTime = detailItem.getUpdate_date();
        // Each call adds a new row. The delete in startDownload and onTaskExists keeps one row per
        // file, which is the row needsUpdate reads with get(0).
        updateInfoStore.add(record);
    }

    // 删除记录
    private void deleteUpdateRecord() {
        updateInfoStore.deleteByGroupIdAndFileId(fileGroupName, detailItem.getId());
    }

    private FileDownloadManager.DownloadListener downloadListener = new FileDownloadManager.DownloadListener() {
        @Override
        public void onStarted(BaseDownloadTask task, int progress, int max) {
            view.showDownloadState(detailItem);
        }

        @Override
        public void onProgress(BaseDownloadTask task, int progress, int max) {
            // Multiplying by 100L does the arithmetic in long, so byte counts above about 21
            // million don't overflow int. For example, 30,000,000 of 60,000,000 gives
            // 3,000,000,000 / 60,000,000 = 50.
            view.showProgress(detailItem, (int) (progress * 100L / max));
        }

        @Override
        public void onCompleted(BaseDownloadTask task) {
            // Records the current update date, so needsUpdate stays false until the server's date
            // for this ebook changes.
            detailItem.setNeedDownload(false);
            detailItem.setNeedUpdate(false);
            saveUpdateRecord();
            view.showDownloaded(detailItem);
        }

        @Override
        public void onPaused(BaseDownloadTask task, int progress, int max) {
        }

        @Override
        public void onFailed(BaseDownloadTask task, Throwable throwable) {
            view.showDownloadState(detailItem);

        }

        @Override
        public void onWarning(BaseDownloadTask task) {
        }

        @Override
        public void onTaskExists(int duplicated, String existedUrl, String url, String oldPath, String newPath) {
            detailItem.setNeedDownload(false);
            detailItem.setNeedUpdate(false);
            // When the manager reports that the task already exists, the item is treated as
            // downloaded. The old record is deleted before saving, so one record stays for this
            // file.
            deleteUpdateRecord();
            saveUpdateRecord();
            view.showDownloaded(detailItem);
        }
    };

    /***
     * 设置是否收藏
     * @param isFavorite
     */
    public void setFavorite(boolean isFavorite) {
        if (detailItem != null) {
            // Only the in-memory flag changes here; no request is sent.
            detailItem.setFlagFav(isFavorite);
        }
    }

    /***
     * 暂停下载
     */
    public void stopDownload() {
        if (detailItem != null && !TextUtils.isEmpty(detailItem.getServerFilePath())) {
            // Pauses by the same server URL that startDownload used. With no detail or no URL,
            // nothing happens.
            FileDownloadManager.getInstance().pauseByUrl(detailItem.getServerFilePath());
        }
    }

    public EbookDetailItem getDetailItem(){
        // Null until the first detail has loaded.
        return detailItem;
    }
}
