/*
 * Coordinates file downloads through the FileDownloader library and records each download as a row
 * in a cache store. The startDownload variants build a FileDownloadCacheInfo and can ask before
 * downloading off Wi-Fi. startDownloadTask then decides whether to reuse, restart or skip a task,
 * registers it in activeTasks and listeners keyed by task id, writes the row and starts the task.
 * The shared taskListener receives callbacks from every task. It updates the row's size, state and
 * completion time, forwards each event to the registered DownloadListener, and drops the map
 * entries when a task completes, fails or warns. The pause and delete methods clear the same maps,
 * downloader data and rows.
 */
package com.fensano.chinese.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.App;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.db.SQLFileDownloadCacheInfo;
import com.fensano.chinese.framework.db.entity.FileDownloadCacheInfo;

import java.util.Iterator;

/**
 * 文件下载管理类
 */
public class FileDownloadManager {
    /**
     * The single instance is created lazily by getInstance. The maps below live as long as it
     * does.
     */
    private static FileDownloadManager instance;
    private Context context;
    private SQLFileDownloadCacheInfo cacheDb;
    /**
     * Holds tasks started here that have not yet completed, failed, warned or been paused through
     * this class, keyed by FileDownloader task id. getTaskByUrl scans this map to detect a URL
     * that is already downloading.
     */
    private ArrayMap<Integer, BaseDownloadTask> activeTasks;
    /**
     * Holds at most one DownloadListener per task id. The first listener registered wins, because
     * startDownloadTask only adds a listener when none is present.
     */
    private ArrayMap<Integer, DownloadListener> listeners;

    public FileDownloadManager() {
        // Uses the application context, so the singleton does not hold an Activity.
        context = App.getAppContext().getApplicationContext();
        cacheDb = new SQLFileDownloadCacheInfo(context);
        activeTasks = new ArrayMap<>();
        listeners = new ArrayMap<>();
    }

    /**
     * This method is not synchronized. The first call creates the instance and later calls return
     * it.
     */
    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    /**
     * 开始下载
     *
     * @param type   下载类型
     * @param url    下载地址
     * @param path   下载保存路径
     * @param taskId 任务ID
     */
    public void startDownload(final FileDownloadType type,
                              final Activity activity,
                              final String url,
                              final String path,
                              final String taskId,
                              final String taskName,
                              final String taskImage,
                              final DownloadListener listener,
                              final String exra1,
                              final boolean persist,
                              final boolean restart,
                              final boolean checkWifi) {
        // Fills in defaults: 50 automatic retries, no tag, no group fields, and only the first
        // extra data field.
        startDownloadWithInfo(type, activity, url, path, taskId, taskName, taskImage,
                listener,
                50,
                null,
                null,
                null, null,
                exra1,
                null,
                null,
                persist,
                restart,
                checkWifi);
    }

    /**
     * 开始下载 带下载信息
     *
     * @param type           下载类型
     * @param url            下载地址
     * @param path           下载保存路径
     * @param taskId         任务ID
     * @param taskName       任务名称
     * @param taskImage      任务图片
     * @param listener       监听器
     * @param autoRetryTimes 自动重试次数
     * @param tag            唯一标识
     * @param groupId        分组ID
     * @param groupName      分组名称
     * @param groupImage     分组图片
     * @param extra1         额外数据1
     * @param extra2         额外数据2
     * @param extra3         额外数据3
     * @param persist        是否持久化
     * @param restart        是否重头开始
     * @param checkWifi      是否验证wifi网络
     */
    public void startDownloadWithInfo(final FileDownloadType type,
                                      final Activity activity,
                                      final String url,
                                      final String path,
                                      final String taskId,
                                      final String taskName,
                                      final String taskImage,
                                      final DownloadListener listener,
                                      final int autoRetryTimes,
                                      final Object tag,
                                      final String groupId,
                                      final String groupName,
                                      final String groupImage,
                                      final String extra1,
                                      final String extra2,
                                      final String extra3,
                                      final boolean persist,
                                      final boolean restart,
                                      final boolean checkWifi) {
        FileDownloadCacheInfo info = new FileDownloadCacheInfo();
        // The download type is stored as its enum ordinal, so reordering FileDownloadType changes
        // the meaning of rows already saved.
        info.setDownloadType(type.ordinal());
        info.setUrl(url);
        info.setSavePath(path);
        info.setFileId(taskId);
        info.setFileName(taskName);
        info.setFileImage(taskImage);
        info.setGroupId(groupId);
        info.setGroupName(groupName);
        info.setGroupImage(groupImage);
        info.setExtraData1(extra1);
        info.setExtraData2(extra2);
        info.setExtraData3(extra3);
        startDownloadCheckingWifi(activity, info, listener, autoRetryTimes, tag, persist, restart, checkWifi);
    }

    /**
     * 开始下载
     *
     * @param info     下载信息
     * @param listener 监听器
     * @param persist  是否持久化
     * @param restart  是否重头开始
     */
    public void startDownloadCheckingWifi(final Activity activity,
                                          final FileDownloadCacheInfo info,
                                          final DownloadListener listener,
                                          final int autoRetryTimes,
                                          final Object tag,
                                          final boolean persist,
                                          final boolean restart,
                                          final boolean checkWifi) {
        if (info == null) {
            return;
        }
        // Without checkWifi the task starts at once and activity is never used, so it may be null
        // in that case.
        if (!checkWifi) {
            startDownloadTask(info, listener, autoRetryTimes, tag, persist, restart);
            return;
        }
        final String networkType = CommonUtils.getNetworkType(context);
        // Only a network type other than the strings "null" and "wifi" shows the confirmation.
        // Both of those strings start the task straight away through the else branch.
        if (!"null".equals(networkType) && !"wifi".equals(networkType)) {
            // The dialog is built on the passed Activity, so that Activity must be valid and this
            // call must run on the UI thread.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(App.getAppContext().getString(R.string.app_name));
            alertDialog.setMessage(R.string.not_wifi_tips);
            alertDialog.setPositiveButton(context.getString(R.string.continueDownload), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The task starts only if the user picks continue. The negative button just
                    // closes the dialog, and no DownloadListener callback fires in that case.
                    startDownloadTask(info, listener, autoRetryTimes, tag, persist, restart);
                }
            });
            alertDialog.setNegativeButton(context.getString(R.string.not_load), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
        } else {
            startDownloadTask(info, listener, autoRetryTimes, tag, persist, restart);
        }
    }

    /**
     * 开始下载
     *
     * @param info     下载信息
     * @param listener 监听器
     * @param persist  是否持久化
     * @param restart  是否重头开始
     */
    private void startDownloadTask(final FileDownloadCacheInfo info,
                                   final DownloadListener listener,
                                   final int autoRetryTimes,
                                   final Object tag,
                                   final boolean persist,
                                   final boolean restart) {
        if (info == null) {
            return;
        }
        BaseDownloadTask task = null;
        // Case one: the URL already has an active task. Without restart, the method returns
        // without registering the caller's listener. If the old task has already finished, the
        // caller gets onCompleted at once, and that task's listener entry and row are cleared.
        // With restart, pauseById discards the old task's data and row before a fresh task is
        // created.
        if (isDownloadingUrl(info.getUrl())) {
            BaseDownloadTask oldTask = getTaskByUrl(info.getUrl());
            if (!restart) {
                // -3: 下载已完成
                if (oldTask.getStatus() == -3) {
                    if (listener != null) {
                        listener.onCompleted(oldTask);
                    }
                    removeListener(oldTask.getId());
                    deleteCacheInfo(oldTask.getId());
                }
                return;
            }
            pauseById(oldTask.getId());
            task = createTask(info.getUrl(), info.getSavePath(), autoRetryTimes, tag);
        }
        // Case two: there is no active task, but the current user has a row for the URL. A row in
        // Error state, or in Complete state with restart set, is deleted and its downloader data
        // cleared, so the new task starts from zero.
        boolean isCacheInfoExisting = hasCacheInfoByUrl(info.getUrl());
        if (task == null && isCacheInfoExisting) {
            FileDownloadCacheInfo oldCacheInfo = getCacheInfoByUrl(info.getUrl());
            if (oldCacheInfo != null) {
                if ((oldCacheInfo.getState() == FileDownloadState.Complete.ordinal() && restart) ||
                        oldCacheInfo.getState() == FileDownloadState.Error.ordinal()) {
                    deleteCacheInfo(oldCacheInfo.getId());
                    FileDownloader.getImpl().clear(oldCacheInfo.getId(), info.getSavePath());
                    task = createTask(info.getUrl(), info.getSavePath(), autoRetryTimes, tag);
                } else {
                    // Otherwise the downloader's stored byte counts decide. For example, total
                    // 2048 and soFar 2048 means the file is whole, so onTaskExists is reported and
                    // nothing starts. With soFar 1024, a new task is created for the same url and
                    // path.
                    long totalBytes = FileDownloader.getImpl().getTotal(oldCacheInfo.getId());
                    long soFarBytes = FileDownloader.getImpl().getSoFar(oldCacheInfo.getId());
                    if (totalBytes > 0 && soFarBytes >= totalBytes) {
                        //任务已存在
                        if (listener != null) {
                            listener.onTaskExists(oldCacheInfo.getId(), info.getUrl(), info.getSavePath(), info.getFileId(), info.getFileName());
                        }
                        return;
                    }
                    task = createTask(info.getUrl(), info.getSavePath(), autoRetryTimes, tag);
                }
            }
        }
        // Case three: there is no active task and no usable row, or the row lookup returned null.
        if (task == null) {
            task = createTask(info.getUrl(), info.getSavePath(), autoRetryTimes, tag);
        }
        // Both maps are filled before task.start() so every callback can find its listener.
        if (!activeTasks.containsKey(task.getId())) {
            activeTasks.put(task.getId(), task);
        }
        if (listener != null && !listeners.containsKey(task.getId())) {
            listeners.put(task.getId(), listener);
        }
        // A persisted start replaces any row with this task id, and the new row begins in Unknown
        // state. The pending callback later moves it to Downloading, and completed moves it to
        // Complete.
        if (persist) {
            deleteCacheInfo(task.getId());
            info.setId(task.getId());
            info.setState(FileDownloadState.Unknown.ordinal());
            info.setUserId(SessionCache.getUid());
            info.setDownloadTime(System.currentTimeMillis());
            saveCacheInfo(info);
        }
        task.start();
    }

    /**
     * This one listener object is set on every task by createTask. It tells tasks apart only by
     * task id, so the maps and rows must be keyed by that same id.
     */
    private FileDownloadListener taskListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The size and Downloading state are written before the caller receives onStarted, so
            // a caller that reads the row then already sees them.
            updateSize(task.getId(), totalBytes);
            updateState(task.getId(), FileDownloadState.Downloading);
            if (listeners.containsKey(task.getId())) {
                listeners.get(task.getId()).onStarted(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Progress and pause events only forward to the listener. They change neither the maps
            // nor the row.
            if (listeners.containsKey(task.getId())) {
                listeners.get(task.getId()).onProgress(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // The row is kept and marked Complete with its finish time. The listener is fetched
            // before removeListener runs, which is why onCompleted still reaches the caller.
            updateState(task.getId(), FileDownloadState.Complete);
            updateCompleteTime(task.getId(), System.currentTimeMillis());
            removeActiveTask(task.getId());
            if (listeners.containsKey(task.getId())) {
                listeners.get(task.getId()).onCompleted(task);
            }
            removeListener(task.getId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (listeners.containsKey(task.getId())) {
                listeners.get(task.getId()).onPaused(task, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable t) {
            // An error deletes the row rather than marking it Error. The listener then receives
            // onFailed and is dropped.
            removeActiveTask(task.getId());
            deleteCacheInfo(task.getId());
            if (listeners.containsKey(task.getId())) {
                listeners.get(task.getId()).onFailed(task, t);
            }
            removeListener(task.getId());
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // A warning is handled like an error: the task and the row are dropped before
            // onWarning is sent.
            removeActiveTask(task.getId());
            deleteCacheInfo(task.getId());
            if (listeners.containsKey(task.getId())) {
                listeners.get(task.getId()).onWarning(task);
            }
            removeListener(task.getId());
        }

    };

    /**
     * 移除正在执行的任务
     *
     * @param id 下载任务ID
     */
    private void removeActiveTask(int id) {
        // Boxes id so the call removes the entry by key.
        activeTasks.remove(Integer.valueOf(id));
    }

    /**
     * 移除下载ID对应的监听器
     *
     * @param id 下载任务ID
     */
    private void removeListener(int id) {
        listeners.remove(Integer.valueOf(id));
    }

    private BaseDownloadTask createTask(String url, String path, int autoRetryTimes, Object tag) {
        // Every task gets the shared taskListener. The "Accept-Encoding: identity" header asks the
        // server for an uncompressed body. autoRetryTimes and tag are passed to FileDownloader
        // unchanged.
        return FileDownloader.getImpl().create(url)
                .setListener(taskListener)
                .addHeader("Accept-Encoding", "identity")
                .setPath(path)
                .setAutoRetryTimes(autoRetryTimes)
                .setTag(tag);
    }

    /**
     * 根据下载地址暂停下载
     *
     * @param url 下载地址
     */
    public void pauseByUrl(String url) {
        // Pausing by URL only stops the task and forgets it here. The downloader's partial data
        // and the row are kept.
        BaseDownloadTask task = getTaskByUrl(url);
        if (task != null) {
            task.pause();
            removeActiveTask(task.getId());
            removeListener(task.getId());
        }
    }

    /**
     * 根据下载ID暂停下载
     *
     * @param id 下载任务ID
     */
    public void pauseById(int id) {
        // Unlike pauseByUrl, this also clears the downloader data for the task's target path and
        // deletes the row. A later start for the same URL therefore begins from zero.
        BaseDownloadTask task = getTaskById(id);
        if (task != null) {
            task.pause();
            removeActiveTask(task.getId());
            removeListener(task.getId());
            FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
            deleteCacheInfo(task.getId());
        }
    }

    /**
     * 暂停所有下载
     */
    public void pauseAll() {
        // Each entry is removed through the iterator before pausing, so the map is not changed
        // behind the loop. Each task is then discarded as in pauseById.
        Iterator<BaseDownloadTask> it = activeTasks.values().iterator();
        while (it.hasNext()) {
            BaseDownloadTask task = it.next();
            it.remove();
            task.pause();
            removeListener(task.getId());
            FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());
            deleteCacheInfo(task.getId());
        }
    }

    /**
     * 根据下载ID获取下载任务
     *
     * @param id 下载任务ID
     * @return 下载任务，不存在时为null
     */
    public BaseDownloadTask getTaskById(int id) {
        return activeTasks.get(id);
    }

    /**
     * 根据下载地址获取下载任务
     *
     * @param url 下载地址
     */
    public BaseDownloadTask getTaskByUrl(String url) {
        // Performs a linear scan with an exact string match. An empty or null url always yields
        // null.
        if (!TextUtils.isEmpty(url)) {
            Iterator<BaseDownloadTask> it = activeTasks.values().iterator();
            while (it.hasNext()) {
                BaseDownloadTask task = it.next();
                if (!TextUtils.isEmpty(task.getUrl()) && task.getUrl().equals(url)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * 根据下载地址判断是否正在下载
     *
     * @param url 下载地址
     * @return 是否正在下载
     */
    public boolean isDownloadingUrl(String url) {
        return getTaskByUrl(url) != null;
    }

    /**
     * 根据下载ID判断是否已存在下载缓存信息
     *
     * @param id 下载ID
     * @return 是否存在
     */
    public boolean hasCacheInfo(int id) {
        return cacheDb.hasCacheInfo(id);
    }

    /**
     * 根据下载地址判断是否已存在下载缓存信息
     *
     * @param url 下载地址
     * @return 是否存在
     */
    public boolean hasCacheInfoByUrl(String url) {
        // Lookups and deletes by url, file id or group id are scoped to SessionCache.getUid().
        // Those by numeric id are not.
        return cacheDb.hasCacheInfoByUrl(url, SessionCache.getUid());
    }

    /**
     * 保存下载文件缓存信息
     *
     * @param info 下载文件实体
     */
    public void saveCacheInfo(FileDownloadCacheInfo info) {
        if (info == null) {
            return;
        }
        cacheDb.insert(info);
    }

    /**
     * 更新下载文件缓存状态
     *
     * @param id    下载ID
     * @param state 状态枚举
     */
    public void updateState(int id, FileDownloadState state) {
        cacheDb.updateState(id, state.ordinal());
    }

    /**
     * 更新下载文件大小
     *
     * @param id   下载ID
     * @param size 下载文件大小 单位b
     */
    public void updateSize(int id, long size) {
        cacheDb.updateSize(id, size);
    }

    /**
     * 更新下载文件完成时间
     *
     * @param id   下载ID
     * @param time 下载完成时间
     */
    public void updateCompleteTime(int id, long time) {
        cacheDb.updateCompelteTime(id, time);
    }

    /**
     * 根据下载ID删除下载缓存
     *
     * @param id 下载ID
     */
    public void deleteCacheInfo(int id) {
        cacheDb.delete(id);
    }

    /**
     * 根据下载文件ID删除下载缓存
     *
     * @param fileId 下载文件ID
     */
    public void deleteCacheInfoByFileId(String fileId) {
        cacheDb.deleteByFileId(fileId, SessionCache.getUid());
    }

    /**
     * 根据下载分组ID删除下载缓存
     *
     * @param groupId 下载分组ID
     */
    public void deleteCacheInfoByGroupId(String groupId) {
        cacheDb.deleteByGroupId(groupId, SessionCache.getUid());
    }

    /**
     * 全部删除下载缓存
     */
    public void deleteAllCacheInfo() {
        cacheDb.deleteAll();
    }

    /**
     * 根据下载地址读取下载缓存信息
     *
     * @param url 下载地址
     */
    public FileDownloadCacheInfo getCacheInfoByUrl(String url) {
        return cacheDb.getCacheInfoByUrl(url, SessionCache.getUid());
    }

    /**
     * 根据下载文件ID读取下载缓存信息
     *
     * @param fileId 下载文件ID
     */
    public FileDownloadCacheInfo getCacheInfoByFileId(String fileId) {
        return cacheDb.getCacheInfoByFileId(fileId, SessionCache.getUid());
    }

    /**
     * 根据下载文件ID删除下载缓存及已下载的文件
     *
     * @param fileId 下载文件ID
     */
    public boolean deleteDownloadedFile(String fileId) {
        // Returns false only when the current user has no row for fileId. Otherwise the row is
        // deleted first, and the result is whether the save path was removed; that is true if the
        // path was already gone.
        FileDownloadCacheInfo info = getCacheInfoByFileId(fileId);
        if (info == null) {
            return false;
        }
        deleteCacheInfo(info.getId());
        return FileUtils.deleteFileOrDirectory(info.getSavePath());
    }

    /**
     * 根据下载ID读取下载进度
     *
     * @param id 下载ID
     * @return 进度百分比
     */
    public int getProgress(int id) {
        BaseDownloadTask task = getTaskById(id);
        if (task == null) {
            // Without an active task, progress comes from the downloader's stored counts. For
            // example, soFar 512 of total 2048 gives round(25.0) = 25. A total of 0 or less gives
            // 0.
            long totalBytes = FileDownloader.getImpl().getTotal(id);
            long soFarBytes = FileDownloader.getImpl().getSoFar(id);
            if (totalBytes <= 0) {
                return 0;
            }
            return Long.valueOf(Math.round((double) soFarBytes / totalBytes * 100)).intValue();
        }
        // An active task uses its int byte counters instead. For example, 300 of 1200 gives 25.
        return Math.round((float) task.getSmallFileSoFarBytes() / task.getSmallFileTotalBytes() * 100);
    }

    /**
     * 根据下载文件ID读取下载进度
     *
     * @param fileId 下载文件ID
     * @return 进度百分比
     */
    public int getProgressByFileId(String fileId) {
        // Returns 0 when the current user has no row for fileId.
        FileDownloadCacheInfo info = getCacheInfoByFileId(fileId);
        if (info == null) {
            return 0;
        }
        return getProgress(info.getId());
    }

    /**
     * 下载监听器
     */
    public interface DownloadListener {

        /**
         * 开始下载
         *
         * @param soFarBytes 已下载的字节数
         * @param totalBytes 总字节数
         */
        void onStarted(BaseDownloadTask task, int soFarBytes, int totalBytes);

        /**
         * 更新进度
         *
         * @param soFarBytes 下载的字节数
         * @param totalBytes 总字节数
         */
        void onProgress(BaseDownloadTask task, int soFarBytes, int totalBytes);

        /**
         * 完成
         */
        void onCompleted(BaseDownloadTask task);

        /**
         * 暂停
         */
        void onPaused(BaseDownloadTask task, int soFarBytes, int totalBytes);

        /**
         * 错误
         *
         * @param ex 异常
         */
        void onFailed(BaseDownloadTask task, Throwable ex);

        /**
         * 警告
         */
        void onWarning(BaseDownloadTask task);

        /**
         * 任务已经存在
         */
        void onTaskExists(int id, String url, String savePath, String fileId, String fileName);

    }

}
