/*
 * Loads the list through the model and prepares each item for display. It sets each item's local
 * save path from the cache directory and flags items whose stored update time differs from the
 * server's. It keeps an in-memory copy of the stored FileUpdateInfo records for group "hb",
 * re-queried after every insert and delete, so findUpdateInfo always scans the current records.
 * The fragment reads zipPath directly when creating and clearing download tasks.
 */
package com.fensano.chinese.dubbing.main.model;

import android.content.Context;
import android.text.TextUtils;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.download.model.DownloadModel;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.db.entity.FileUpdateInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DubbingListPresenter extends ModelViewHolder<DubbingListModel, DubbingListView> {
    private DownloadModel downloadDao;
    public String cacheDir = "";
    public String zipPath = "";
    /**
     * Cached copy of the database records for this file group, searched by findUpdateInfo.
     */
    private List<FileUpdateInfo> updateInfos = new ArrayList<>();
    private String fileType = "hb";

    public DubbingListPresenter(Context context, DubbingListView view) {
        bind(new DubbingListModel(), view);
        downloadDao = new DownloadModel(context);
        updateInfos = downloadDao.queryFileUpdateInfosByGroup(fileType);
        zipPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, "zip");
        cacheDir = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin);
    }

    public void loadList() {
        model.loadList(SessionCache.getUid(), new DubbingListModel.LoadCallback() {
            @Override
            public void onListLoaded(List<KanTuPeiYinListItem> items) {
                for (int i = 0; i < items.size(); i++) {
                    KanTuPeiYinListItem item = items.get(i);
                    // A directory named cacheDir plus the item id means the item's files are
                    // unpacked. The save path gets a trailing slash, and an empty string marks the
                    // item as not downloaded.
                    if (FileUtils.isPathExisting(cacheDir + item.getId())) {
                        item.setSaveFilePath(cacheDir + item.getId() + "/");
                    } else {
                        item.setSaveFilePath("");
                    }

                    item.setSuffix(".zip");
                    if (!TextUtils.isEmpty(item.getFilePath())) {
                        FileUpdateInfo info = findUpdateInfo(item.getFilePath());
                        if (info != null) {
                            if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                                // The update flag is set only when files exist and the stored
                                // update time is not equal to the server's.
                                if (!info.updateTime.equals(item.getUpdateTime())) {
                                    item.setNeedUpdate(true);
                                }
                            } else {
                                // the stored record has no files left on disk
                                deleteUpdateInfo(item.getFilePath());
                            }
                        }
                    }

                }
                // Items are handed to the view only after every item has been annotated.
                view.showList(items);
            }

            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onFailMessage(String msg) {
                // Both failure paths show the message and hide the loading indicator. The success
                // path does neither.
                view.showMessage(msg);
                view.hideLoading();
            }

            @Override
            public void onError(HttpErrorItem errorItem) {
                view.showMessage(errorItem.getMsg());
                view.hideLoading();
            }
        });
    }

    /**
     * Linear scan that returns the first record whose fileId equals the given file path. It
     * returns null when the cache is null or empty, or when nothing matches.
     */
    public FileUpdateInfo findUpdateInfo(String filePath) {
        if (updateInfos != null && updateInfos.size() > 0) {
            for (int j = 0; j < updateInfos.size(); j++) {
                if (updateInfos.get(j).fileId.equals(filePath)) {
                    return updateInfos.get(j);
                }
            }
        }
        return null;
    }

    public FileUpdateInfo insertUpdateInfo(String filePath, String modifyData) {
        // Inserts the record, then reloads the whole group so the cache includes it.
        FileUpdateInfo info = downloadDao.addFileUpdateInfo(fileType, filePath, modifyData);
        updateInfos = downloadDao.queryFileUpdateInfosByGroup(fileType);
        return info;
    }

    public void deleteUpdateInfo(String filePath) {
        FileUpdateInfo updateInfo = findUpdateInfo(filePath);
        // Records with id -1 are skipped, and nothing is deleted when no record matches.
        if (updateInfo != null && updateInfo.id != -1) {
            downloadDao.deleteFileUpdateInfo(fileType, updateInfo.id);
            updateInfos = downloadDao.queryFileUpdateInfosByGroup(fileType);
        }
    }
}
