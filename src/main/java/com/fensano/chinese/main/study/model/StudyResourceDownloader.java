/*
 * Downloads and installs the resource file for one study section, tracks whether the local copy is
 * current, and persists the result. The constructor binds a StudyResourceModel to the callback
 * below. prepareConfig then derives the module type, storage directories and zip handling from the
 * section and the cached book, and refreshLocalState records where a local copy already sits and
 * whether it is stale. checkAndDownload creates the transfer, first fetching rectInfo.json for
 * ClickRead and ListeningBook when needed, and the caller's FileDownloadListener receives its
 * events. finishDownload unzips the file, records the update time and saves the section.
 */
package com.fensano.chinese.main.study.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.db.entity.FileUpdateInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.model.DownLoadFileDefine.eDownLoadFileName;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.ZipUtils;
import com.fensano.chinese.main.book.model.BookModuleType;
import com.fensano.chinese.main.study.model.StudyResourceModel.ResourceCallback;

import java.io.File;
import java.io.IOException;

public class StudyResourceDownloader extends ModelViewHolder<StudyResourceModel, BaseView> {
    private Context context;

    private StudySectionItem section;
    private DownloadConfig config;
    private BaseDownloadTask downloadTask;

    private FileDownloadListener downloadListener;

    /**
     * For an unsupported module type the constructor returns before binding, so config stays null
     * and checkAndDownload returns at once.
     */
    public StudyResourceDownloader(Context context, BaseView view, StudySectionItem section
            , FileDownloadListener downloadListener) {
        this.context = context;
        this.section = section;
        if (!isSupportedType()) {
            return;
        }

        // Binding comes first because prepareConfig looks up the catalog through the model, and
        // the listener has to be in place before any fetch answers.
        bind(new StudyResourceModel(this.context), view);
        model.setListener(listener);

        this.downloadListener = downloadListener;

        // prepareConfig must run before refreshLocalState, which reads config's directories and
        // zip flag.
        prepareConfig();
        refreshLocalState();
    }

    /**
     * Fills config from the section's funType and the cached book. The parent id is the pid of the
     * catalog item whose id equals the section's node id; when no such item exists, parentId stays
     * null and is passed to buildPathWithParts as null.
     */
    private void prepareConfig() {
        config = new DownloadConfig();

        BookModuleType type = BookModuleType.getType("" + section.getFunType());
        config.setModuleType(type);

        BookInfoItem book = SessionCache.getBookInfo();

        StudyCatalogItem parent = model.findCatalogItem(section.getNodeId());
        if (parent != null) {
            config.setParentId(parent.getPid());
        }

        // Only ClickRead, ListeningBook and DubbingCompetition are zipped. VideoAndAudio and
        // MicroClass download one file straight into baseDir, and the two reading types share one
        // file-name type.
        switch (type) {
            case VideoAndAudio:
                config.setFileNameType(eDownLoadFileName.eDownLoadPeiTaoYingYin);
                break;
            case MicroClass:
                config.setFileNameType(eDownLoadFileName.eDownLoadWeiKeTang);
                break;
            case ListeningBook:
            case ClickRead: {
                config.setZipped(true);
                config.setMediaSuffix(".mp3");
                config.setArchiveSuffix(".zip");

                config.setFileNameType(eDownLoadFileName.eDownLoadTuShuDianDu);
            }
            break;
            case DubbingCompetition: {
                config.setZipped(true);
                config.setFileNameType(eDownLoadFileName.eDownLoadFileKanTuPeiYin);
            }
            break;
        }

        String bookId = book.getId();
        // DubbingCompetition paths use an empty book id, so its files are not stored per book;
        // buildUnzipPath applies the same rule, so both paths agree.
        if (type == BookModuleType.DubbingCompetition) {
            bookId = "";
        }
        // extractDir gets an extra "zip" part and receives the downloaded archive itself. baseDir
        // holds extracted folders and unzipped single files.
        config.setExtractDir(DownLoadFileDefine.buildPathWithParts(bookId, config.getParentId(),
                section.getNodeId(), config.getFileNameType(), "zip"));
        config.setBaseDir(DownLoadFileDefine.buildPathWithParts(bookId, config.getParentId()
                , section.getNodeId(), config.getFileNameType()));
        // Example: book id B with a module id of 3 gives the key B_3; for DubbingCompetition the
        // key starts with the underscore.
        config.setRecordKey(bookId + "_" + config.getModuleType().getId());

        // Binds the FileDownloader service once per downloader, before any task is created, if it
        // is not already connected.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
    }

    /**
     * Sets saveFilePath only when the expected local copy exists, then derives isNeedUpdate from
     * the stored FileUpdateInfo and persists the section. A missing copy does not clear a
     * saveFilePath the section already holds.
     */
    private void refreshLocalState() {
        //刷新文件本地存在状态
        if (config.isZipped()) {
            if (FileUtils.isPathExisting(config.getBaseDir() + section.getId())) {
                //判断解压文件是否为空目录
                File file = new File(config.getBaseDir() + section.getId());
                if (config.getModuleType() == BookModuleType.ClickRead || config.getModuleType() == BookModuleType.ListeningBook) {
                    // For the reading types the folder must hold more than one entry, so a folder
                    // containing a single file is not taken as an installed resource.
                    if (file.listFiles().length > 1) {
                        section.setSaveFilePath(config.getBaseDir() + section.getId() + "/");
                    }
                } else {
                    section.setSaveFilePath(config.getBaseDir() + section.getId() + "/");
                }
            }
        } else {
            // Unzipped resources are a directory whose path ends in a slash; plain downloads are
            // the file itself, carrying the server file's extension.
            if (FileUtils.isPathExisting(config.getBaseDir() + section.getId() + section.getSuffix())) {
                section.setSaveFilePath(config.getBaseDir() + section.getId() + section.getSuffix());
            }
        }

        //刷新文件是否需要更新
        if (!TextUtils.isEmpty(section.getServerFilePath())) {
            // Only sections with a download source are checked. A local copy with no record counts
            // as stale. With a record, the copy is current when the stored time ends with
            // update_date. A record without a local copy is deleted.
            FileUpdateInfo updateInfo = model.findFileUpdateInfo(section.getId());
            if (updateInfo == null) {
                if (!TextUtils.isEmpty(section.getSaveFilePath())) {
                    section.setNeedUpdate(true);
                }
            } else {
                if (!TextUtils.isEmpty(section.getSaveFilePath())) {
                    // The test is endsWith, not equals, so a stored value such as "xAB" also
                    // matches an update_date of "AB".
                    if (updateInfo.updateTime.endsWith(section.getUpdate_date())) {
                        section.setNeedUpdate(false);
                    } else {
                        section.setNeedUpdate(true);
                    }
                } else {
                    model.deleteFileUpdateInfo(updateInfo.id);
                }
            }
        }

        // Saved on every refresh, so the stored row matches the flags just computed.
        model.saveSection(section);
    }

    /**
     * Returns without effect when there is no cached book or the downloader was built for an
     * unsupported type. ClickRead and ListeningBook wait for rectInfo.json: if it is missing or
     * the section needs an update, the resource info is fetched first and onResourceInfo starts
     * the download. Otherwise the download starts at once.
     */
    public void checkAndDownload() {
        BookInfoItem book = SessionCache.getBookInfo();
        if (book == null || section == null || config == null) {
            return;
        }

        if (config.getModuleType() == BookModuleType.ClickRead
                || config.getModuleType() == BookModuleType.ListeningBook) {
            // Same location that onResourceInfo writes to, so a saved info file is found on the
            // next call.
            String rectInfo = DownLoadFileDefine.buildPathWithParts(book.getId(), config.getParentId()
                    , section.getNodeId()
                    , config.getFileNameType()
                    , section.getId()) + "rectInfo.json";
            if (!FileUtils.isPathExisting(rectInfo) || section.isNeedUpdate()) {
                model.fetchResourceInfo(section.getId(), book.getId());
            } else {
                startDownload();
            }
        } else {
            startDownload();
        }
    }

    /**
     * Creates the task but never calls start on it; the task goes to
     * CommonUtils.confirmDownloadOnMobile, so starting is decided there. The tag lets the caller's
     * listener tell which section an event belongs to, and progress is reported at most 50 times.
     */
    private void startDownload() {
        String downloadPath = buildDownloadPath();
        // An empty path means config or section is missing. In that case no task is created and
        // getDownloadTask keeps its earlier value.
        if (!TextUtils.isEmpty(downloadPath)) {
            Log.d("resource download", section.getServerFilePath());
            downloadTask = FileDownloader.getImpl().create(section.getServerFilePath())
                    .setListener(downloadListener)
                    .addHeader("Accept-Encoding", "identity")//不使用压缩传输
                    .setCallbackProgressTimes(50)
                    .setPath(downloadPath)
                    .setTag((Object) section.getId());
            CommonUtils.confirmDownloadOnMobile(context, downloadTask);
        }
    }

    /**
     * True when no path is recorded or the recorded path no longer exists. isNeedUpdate is not
     * considered, so a stale copy that is present still returns false.
     */
    public boolean needsDownload() {
        return TextUtils.isEmpty(section.getSaveFilePath()) || !FileUtils.isPathExisting(section.getSaveFilePath());
    }

    /**
     * Installs the file found at buildDownloadPath. An archive is extracted and then deleted. For
     * the reading types the extracted names lose their .jpg, .png and .mp3 suffixes, and the
     * section then points at the extraction folder. On any failure a message is shown and nothing
     * is recorded, so the section keeps its earlier path and update flag.
     */
    public void finishDownload() {
        // 资源保存地址
        String downloadPath = buildDownloadPath();
        if (TextUtils.isEmpty(downloadPath)) {
            view.showMessage(context.getString(R.string.downloadFailedPleaseRetry));
            return;
        }

        if (config.isZipped()) {
            try {
                String unzipPath = buildUnzipPath();
                if (TextUtils.isEmpty(unzipPath)) {
                    view.showMessage(context.getString(R.string.unzipFailed));
                    return;
                }

                // The archive is deleted only after a successful unzip; if unzip throws, the
                // archive stays in extractDir.
                ZipUtils.unzip(downloadPath, unzipPath);
                FileUtils.deleteFileOrDirectory(downloadPath);
                if (config.getModuleType() == BookModuleType.ClickRead
                        || config.getModuleType() == BookModuleType.ListeningBook) {
                    FileUtils.renameFilesStrippingSuffix(unzipPath, ".jpg");
                    FileUtils.renameFilesStrippingSuffix(unzipPath, ".png");
                    FileUtils.renameFilesStrippingSuffix(unzipPath, ".mp3");
                }
                section.setSaveFilePath(unzipPath);
            } catch (IOException e) {
                e.printStackTrace();
                view.showMessage(context.getString(R.string.unzipFailed));
                return;
            }
        } else {
            section.setSaveFilePath(downloadPath);
        }

        // The update time is recorded before saving, so the next refreshLocalState finds a record
        // matching update_date and leaves isNeedUpdate false.
        model.recordUpdateTime(section.getId(), section.getUpdate_date());

        section.setNeedUpdate(false);
        model.saveSection(section);
    }

    /**
     * Example: for section id s1 and a server file ending in /pack.zip the suffix is ".zip". A
     * zipped config then gives extractDir + "s1.zip", and an unzipped one gives baseDir +
     * "s1.zip". The result is empty when config or section is null, and callers treat that as
     * failure.
     */
    private String buildDownloadPath() {
        String path = "";
        if (config == null || section == null) {
            return path;
        }

        if (config.isZipped()) {
            path = config.getExtractDir() + section.getId() + section.getSuffix();
        } else {
            path = config.getBaseDir() + section.getId() + section.getSuffix();
        }
        return path;
    }

    /**
     * Built from the same parts as baseDir plus the section id, with the same empty book id rule
     * for DubbingCompetition. The result is empty when the book, section or config is missing.
     */
    private String buildUnzipPath() {
        String path = "";
        BookInfoItem book = SessionCache.getBookInfo();
        if (book == null || section == null || config == null) {
            return path;
        }

        String bookId = config.getModuleType() == BookModuleType.DubbingCompetition ? "" : book.getId();
        path = DownLoadFileDefine.buildPathWithParts(bookId, config.getParentId()
                , section.getNodeId()
                , config.getFileNameType()
                , section.getId());
        return path;
    }

    public void removeRecord(String fileId){
        model.removeFileRecord(fileId);
    }

    /**
     * Only these five module types have a storage setup in prepareConfig. Every other type returns
     * false, and so does a null section.
     */
    public boolean isSupportedType() {
        boolean supported = false;
        if (section == null) return supported;

        BookModuleType type = BookModuleType.getType("" + section.getFunType());
        switch (type) {
            case ClickRead:
            case ListeningBook:
            case VideoAndAudio:
            case DubbingCompetition:
            case MicroClass:
                supported = true;
                break;
            default:
                supported = false;
                break;
        }
        return supported;
    }

    public BaseDownloadTask getDownloadTask() {
        return downloadTask;
    }

    /**
     * Receives the results of model.fetchResourceInfo, which checkAndDownload calls for the
     * reading types.
     */
    private ResourceCallback listener = new ResourceCallback() {
        @Override
        public void onResourceInfo(String fileId, String resInfo) {
            // Expects resInfo to be a JSON array whose first element holds a res object with an
            // integer landscape. That value is saved on the section before the raw text is written
            // to rectInfo.json. Nothing happens when the book or config is missing.
            BookInfoItem book = SessionCache.getBookInfo();
            if (book != null && config != null) {
                String saveFile = DownLoadFileDefine.buildPathWithParts(book.getId()
                        , config.getParentId()
                        , section.getNodeId()
                        , config.getFileNameType(), fileId);
                saveFile += "rectInfo.json";
                JSONArray jsonArray = JSON.parseArray(resInfo);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int landscape = jsonObject.getJSONObject("res").getInteger("landscape");

                section.setLandscape(landscape);
                model.saveSection(section);

                try {
                    // The text is appended to the file, so the old file is deleted first to leave
                    // only the new info in it.
                    if (FileUtils.isPathExisting(saveFile)) {
                        FileUtils.deleteFileOrDirectory(saveFile);
                    }
                    CommonUtils.appendLineToFile(resInfo, saveFile);
                    // The download starts only after the info file is written; an IOException
                    // shows its message and skips the download.
                    startDownload();
                } catch (IOException e) {
                    view.showMessage(e.getMessage());
                }
            }
        }

        // Plain messages are ignored.
        @Override
        public void onMessage(String message) {

        }

        // Shows the message and hides the loading indicator; no download is started.
        @Override
        public void onFailMessage(String message) {
            view.showMessage(message);
            view.hideLoading();
        }

        @Override
        public void onError(HttpErrorItem item) {
            view.showMessage(item.getMsg());
            view.hideLoading();
        }
    };

    /**
     * Settings derived once in prepareConfig and read by the path builders and by
     * refreshLocalState.
     */
    private static class DownloadConfig {
        /**
         * 读书点读配音保存为零时ZIP文件
         */
        private boolean isZipped = false;

        private BookModuleType moduleType;
        private String mediaSuffix;
        private String archiveSuffix;

        private eDownLoadFileName fileNameType;
        /**
         * Directory that holds extracted folders and unzipped single files.
         */
        private String baseDir;
        /**
         * Directory the zip archive is downloaded into before it is extracted.
         */
        private String extractDir;
        private String recordKey;
        private String parentId;

        public BookModuleType getModuleType() {
            return moduleType;
        }

        public void setModuleType(BookModuleType moduleType) {
            this.moduleType = moduleType;
        }

        public boolean isZipped() {
            return isZipped;
        }

        public void setZipped(boolean zipped) {
            isZipped = zipped;
        }

        public void setMediaSuffix(String mediaSuffix) {
            this.mediaSuffix = mediaSuffix;
        }

        public void setArchiveSuffix(String archiveSuffix) {
            this.archiveSuffix = archiveSuffix;
        }

        public eDownLoadFileName getFileNameType() {
            return fileNameType;
        }

        public void setFileNameType(eDownLoadFileName fileNameType) {
            this.fileNameType = fileNameType;
        }

        public String getBaseDir() {
            return baseDir;
        }

        public void setBaseDir(String baseDir) {
            this.baseDir = baseDir;
        }

        public String getExtractDir() {
            return extractDir;
        }

        public void setExtractDir(String extractDir) {
            this.extractDir = extractDir;
        }

        public void setRecordKey(String recordKey) {
            this.recordKey = recordKey;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }
    }
}
