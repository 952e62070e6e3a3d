/*
 * Loads and pages the video list for one directory and reconciles it with downloaded copies. At
 * construction it works out the directory's save folder and reads the directory's download records
 * for the current user into cacheMap. Each loaded page is checked against disk: existing files get
 * a save path, and a file whose record time differs from the video's updateDate is deleted along
 * with its records, so it appears not downloaded. The page, the total page count stored from page
 * one, and any errors go to ExpandPlayView.
 */
package com.fensano.chinese.expand.expandPlay.model;

import android.content.Context;
import android.text.TextUtils;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.expand.model.ExpandDirectoryItem;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.db.SQLVideoCacheInfo;
import com.fensano.chinese.framework.db.entity.VideoCacheInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.FileDownloadManager;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.main.expand.model.ExpandItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：发现视频页面Presenter类
 */
public class ExpandPlayPresenter extends ModelViewHolder<ExpandPlayModel, ExpandPlayView> {

    /**
     * Replaced in the constructor by the directory's entry count, so one page holds that many
     * videos.
     */
    int pageSize = 50;
    int page = 1;
    int totalCount = 0;
    int totalPages = 1;

    /**
     * Download records keyed by file id; an entry is removed when its stale download is cleared.
     */
    HashMap<String, VideoCacheInfo> cacheMap;
    Context context;
    SQLVideoCacheInfo cacheDb;
    ExpandDirectoryItem directory;
    String saveDir;

    public ExpandPlayPresenter(Context context, ExpandPlayView view, ExpandItem item, ExpandDirectoryItem directory) {
        this.context = context;
        this.directory = directory;
        // directory must be non-null, since it is read here and again in loadCache.
        pageSize = directory.getEntryNum();
        bind(new ExpandPlayModel(), view);

        saveDir = DownLoadFileDefine.buildExpandPath(SessionCache.getUid(),
                item.getId(),
                directory.getId(),
                null,
                null);

        // Runs after context and directory are set, because loadCache uses both.
        loadCache();
    }

    private void loadCache() {
        cacheDb = new SQLVideoCacheInfo(context);
        List<VideoCacheInfo> cacheList = cacheDb.find("dirId=? and userId=?", new String[]{directory.getId(), SessionCache.getUid()});
        cacheMap = new HashMap<>();
        for (int i = 0; i < cacheList.size(); i++) {
            VideoCacheInfo cache = cacheList.get(i);
            // A later record with the same file id replaces an earlier one in the map.
            cacheMap.put(cache.getFileId(), cache);
        }
    }

    private ExpandPlayModel.VideoListCallback listener = new ExpandPlayModel.VideoListCallback() {
        @Override
        public void onVideosLoaded(int totalCount, int totalPage, List<ExpandVideoItem> list) {
            view.hideLoading();
            // A null list is treated as empty, so the loop and the view need no null checks.
            if (list == null) {
                list = new ArrayList<>();
            }

            for (int i = 0; i < list.size(); i++) {
                ExpandVideoItem item = list.get(i);
                // The expected local file is the save folder followed by the video id.
                String cachePath = saveDir + item.getId();
                if (FileUtils.isPathExisting(cachePath)) {

                    // When both remote paths are set, the extension from the last dot of the OSS
                    // path is appended, so a path ending in clip.mp4 turns the local path into
                    // saveDir plus id plus .mp4.
                    if(!TextUtils.isEmpty(item.getOssFilePath()) && !TextUtils.isEmpty(item.getVideoPath())){
                        String ext="";
                        String oss = TextUtils.isEmpty(item.getOssFilePath()) ? item.getVideoPath() : item.getOssFilePath();
                        ext = oss.substring(oss.lastIndexOf("."));
                        cachePath+=ext;
                    }

                    item.setSaveFilePath(cachePath);
                    // Only videos with both a file on disk and a download record are checked for
                    // staleness; a file without a record keeps its save path.
                    if (cacheMap.containsKey(item.getId())) {
                        VideoCacheInfo cache = cacheMap.get(item.getId());
                        // A differing time, say record 1000 against updateDate 2000, marks the
                        // download stale. The database row, the download manager's record and the
                        // file are removed, and the save path is cleared so the item shows as not
                        // downloaded.
                        if (cache.getFileTime() != item.getUpdateDate()) {
                            item.setNeedUpdate(true);
                            cacheDb.delete(item.getSqlId());  //删除db缓存
                            FileDownloadManager.getInstance().deleteCacheInfoByFileId(cache.getFileId());
                            FileUtils.deleteFile(item.getSaveFilePath());
                            item.setNeedUpdate(false);
                            item.setSaveFilePath("");
                            cacheMap.remove(item.getId());
                        }
                    }
                }
            }

            // Totals are taken only from page one, and later pages pass on that stored page count.
            if (page == 1) {
                ExpandPlayPresenter.this.totalCount = totalCount;
                ExpandPlayPresenter.this.totalPages = totalPage;
            }
            view.showVideos(page, ExpandPlayPresenter.this.totalPages, list);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            view.hideLoading();
            view.showMessage(errorItem.getMsg());
        }

        @Override
        public void onMessage(String resultCode) {

        }

        @Override
        public void onFailMessage(String errorMessage) {
            view.hideLoading();
            view.showMessage(errorMessage);
        }
    };

    public void loadPage(String themeId) {
        model.loadVideos(SessionCache.getUid(), themeId, pageSize, page, listener);
    }

    public void loadNextPage(String themeId) {
        page++;
        // Caps page at totalPages + 1: with 3 pages, a call from page 3 and a call from page 4
        // both request page 4.
        if (page > totalPages) {
            page = totalPages + 1;
        }
        loadPage(themeId);
    }
}
