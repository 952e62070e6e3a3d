/*
 * Connects HomeworkDetailModel to HomeworkListView. It loads homework details and dictation words,
 * decides where a homework or module resource is stored on disk, checks whether a local copy
 * exists and whether its recorded update time is stale, then starts downloads. downloadHomework
 * and downloadModuleResource set the shared fields downloadFileName, zipMode, savePath and
 * groupId. downloadResource, saveRectInfo and the record helpers read those fields, so one of the
 * first two must run before them for the same item. Update records for the current groupId are
 * cached in fileUpdateInfos, and the cache is reloaded after every insert or delete.
 */
package com.fensano.chinese.book.homework.student.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.Constants;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.homework.model.item.HomeworkDetailItem;
import com.fensano.chinese.book.homework.student.model.HomeworkDetailCallbackAdapter;
import com.fensano.chinese.book.homework.student.model.HomeworkDetailModel;
import com.fensano.chinese.book.homework.student.view.HomeworkListView;
import com.fensano.chinese.book.word.model.WordDictationItem;
import com.fensano.chinese.book.word.model.WordDictationListItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.db.SQLFileUpdateInfo;
import com.fensano.chinese.framework.db.entity.FileUpdateInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StudentHomeworkPresenter extends ModelViewHolder<HomeworkDetailModel, HomeworkListView> {

    private String zipPath;
    private String unzipPath;
    private String savePath;
    /**
     * Selects the folder family used when building paths. Each module branch that recognises its
     * id sets it. Any other id leaves the previous value in place.
     */
    private DownLoadFileDefine.eDownLoadFileName downloadFileName;
    /**
     * True when resources are stored as extracted folders rather than single files. Only the
     * branches for recognised module ids change it, so it can carry over from an earlier call.
     */
    private boolean zipMode = false;
    private String mp3Suffix;
    private String zipSuffix;
    private Constants.FILE_TYPE fileType;
    /**
     * Scopes the stored update records. It is empty until a download method sets it.
     */
    private String groupId = "";
    private SQLFileUpdateInfo fileUpdateInfoDb;
    /**
     * Cached records for groupId. It is reloaded by queryFileUpdateInfos after each group change,
     * insert or delete.
     */
    private List<FileUpdateInfo> fileUpdateInfos = new ArrayList<>();

    public StudentHomeworkPresenter(Context context, HomeworkListView view) {
        fileUpdateInfoDb = new SQLFileUpdateInfo(context);
        bind(new HomeworkDetailModel(), view);
    }

    public String getZipPath() {
        return zipPath;
    }

    public DownLoadFileDefine.eDownLoadFileName getDownloadFileName() {
        return downloadFileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isZipMode() {
        return zipMode;
    }

    /**
     * The model takes the homework id first, so the two arguments are swapped on the way through.
     * Results and errors both go straight to the view.
     */
    public void loadHomeworkDetail(String studentId, String homeworkId) {
        model.fetchDetails(homeworkId, studentId, new HomeworkDetailCallbackAdapter() {
            @Override
            public void onDetailsLoaded(ArrayList<HomeworkDetailItem> items) {

                view.showHomeworkList(items);
            }

            @Override
            public void onFailMessage(String errorMsg) {
                view.showError(errorMsg);
            }
        });
    }


    /**
     * Appends the fetched body as one line to rectInfo.json, then opens the homework at savePath +
     * id. savePath and downloadFileName must already be set by downloadHomework. If writing fails,
     * only the error message is shown and the detail is not opened.
     */
    public void saveRectInfo(final HomeworkDetailItem item, final String id, String body) {

        String rectInfoPath = DownLoadFileDefine.buildPath(item.getBookId(), getDownloadFileName(), id) + "rectInfo.json";
        try {
            CommonUtils.appendLineToFile(body, rectInfoPath);
            view.showHomeworkDetail(item, savePath + id);
        } catch (IOException e) {
            view.showMessage(e.getMessage());
        }
    }

    public void loadDictation(final HomeworkDetailItem item, Context context) {
        model.loadWords(item, context, new HomeworkDetailCallbackAdapter() {
            @Override
            public void onWordsLoaded(HomeworkDetailItem item, List<WordDictationItem> list, String saveFilePath) {
                // Copies the unit name, quantity and resource id into a dictation list item so the
                // view can open dictation for this homework.
                WordDictationListItem bookItem = new WordDictationListItem();
                bookItem.setName(item.getUnitName());
                bookItem.setQuantity(item.getQuantity());
                bookItem.setId(item.getResourceId());
                view.showDictation(bookItem, item, list, saveFilePath);
            }

            @Override
            public void onFailMessage(String errorMsg) {
                StudentHomeworkPresenter.this.view.showError(errorMsg);
            }
        });
    }

    public void downloadHomework(final HomeworkDetailItem item) {
        String moduleId = item.getModuleId();
        // A missing module id returns without telling the view.
        if (moduleId == null) {
            return;
        }
        // Only ids 8 and 32 configure this path, for example book 5 with module 8 gives group
        // "5-8". Any other id reuses the settings left by the previous call.
        switch (item.getModuleId()) {
            case "8":
            case "32":
                groupId = item.getBookId() + "-" + item.getModuleId();
                mp3Suffix = ".mp3";
                zipMode = true;
                zipSuffix = ".zip";
                downloadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu;
                item.setSuffix(zipSuffix);
                break;
            default:
                break;
        }

        // Reloaded after groupId is set, so lookups below see this group's records.
        fileUpdateInfos = this.queryFileUpdateInfos();
        final String bookId = item.getBookId();
        final String relId = item.getResourceId();
        unzipPath = DownLoadFileDefine.buildPath(bookId, downloadFileName, "zip");
        savePath = DownLoadFileDefine.buildPath(bookId, downloadFileName);
        // For ids 8 and 32, rectInfo.json must exist first. If it is missing, its content is
        // fetched and saved, and saveRectInfo then opens the detail. The local-copy and update
        // checks below are skipped for that call.
        if (item.getModuleId().equals("8") || item.getModuleId().equals("32")) {
            String rectInfoPath = DownLoadFileDefine.buildPath(bookId, getDownloadFileName(), item.getResourceId()) + "rectInfo.json";
            if (!FileUtils.isPathExisting(rectInfoPath)) {
                model.fetchContent(SessionCache.getUid(), item.getResourceId(), new HomeworkDetailCallbackAdapter() {
                    @Override
                    public void onContentLoaded(String fileId, String fileBody) {
                        saveRectInfo(item, fileId, fileBody);
                    }

                    @Override
                    public void onFailMessage(String errorMsg) {
                        view.showMessage(errorMsg);
                    }
                });
                return;
            }
        }
        if (isZipMode()) {
            if (FileUtils.isPathExisting(savePath + relId)) {
                File rootFile = new File(savePath + relId);
                if (item.getModuleId().equals("8") || item.getModuleId().equals("32")) {
                    // For these modules the folder counts as downloaded only when it holds more
                    // than one entry.
                    if (rootFile.listFiles().length > 1) {
                        item.setSaveFilePath(savePath + relId + "/");
                    }
                } else {
                    item.setSaveFilePath(savePath + relId + "/");
                }
            }
        } else {
            // Outside zip mode the resource is a single file named id plus suffix.
            if (FileUtils.isPathExisting(savePath + relId + item.getSuffix())) {
                item.setSaveFilePath(savePath + relId + item.getSuffix());
            }
        }

        // Records for this path are keyed by the same full URL that downloadResource downloads
        // from.
        if (!TextUtils.isEmpty(item.getFilePath())) {
            FileUpdateInfo info = findFileUpdateInfo("http://storage.example/" + item.getFilePath());
            if (info != null) {
                // With a local copy, the record id is kept and the item is flagged for update when
                // the stored time differs from its update date. Without a local copy, the record
                // is stale, so it is deleted and the id reset to -1.
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    item.setSqlId(info.id);
                    if (!info.updateTime.equals(item.getUpdateDate())) {
                        item.setNeedUpdate(true);
                    }
                } else {
                    deleteFileUpdateInfo(info.id);
                    item.setSqlId(-1);
                }
            }
        }
        // The view is always given savePath + resource id, whether or not the file exists yet.
        view.showHomeworkDetail(item, savePath + relId);
    }

    public void downloadModuleResource(HomeworkDetailItem item) {
        String moduleId = item.getModuleId();
        String bookId = item.getBookId();

        // Only ids 25 and 13 configure this path; other ids keep the earlier settings. Id 13 turns
        // zip mode off, and id 25 turns it on.
        switch (moduleId) {
            case "25":
                downloadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi;
                zipMode = true;
                mp3Suffix = ".mp3";
                zipSuffix = ".zip";
                fileType = Constants.FILE_TYPE.WEB;
                break;
            case "13":
                zipMode = false;
                downloadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin;
                break;
        }

        zipPath = DownLoadFileDefine.buildPath(bookId, downloadFileName, "zip");
        // The downloader service is bound here if needed, before any download starts.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
        savePath = DownLoadFileDefine.buildPath(bookId, downloadFileName);

        // This path joins with "_", while downloadHomework joins with "-", so the two paths keep
        // separate record groups.
        groupId = bookId + "_" + moduleId;

        // Only the first resource is examined, so the resource list must not be empty.
        final DownLoadItem downLoadItem = item.getResourceList().get(0);

        fileUpdateInfos = this.queryFileUpdateInfos();

        if (isZipMode()) {
            if (FileUtils.isPathExisting(savePath + downLoadItem.getId())) {
                File rootFile = new File(savePath + downLoadItem.getId());
                if (moduleId.equals("8") || moduleId.equals("32")) {
                    if (rootFile.listFiles().length > 1) {
                        downLoadItem.setSaveFilePath(savePath + downLoadItem.getId() + "/");
                    }
                } else {
                    downLoadItem.setSaveFilePath(savePath + downLoadItem.getId() + "/");
                }
            }
        } else {
            if (FileUtils.isPathExisting(savePath + downLoadItem.getId() + downLoadItem.getSuffix())) {
                downLoadItem.setSaveFilePath(savePath + downLoadItem.getId() + downLoadItem.getSuffix());
            }
        }

        if (!TextUtils.isEmpty(downLoadItem.getFilePath())) {
            // Here the record key is the resource's own file path, with no host prefix.
            FileUpdateInfo info = findFileUpdateInfo(downLoadItem.getFilePath());
            if (info != null) {
                if (!TextUtils.isEmpty(downLoadItem.getSaveFilePath())) {
                    downLoadItem.setSqlId(info.id);
                    if (!info.updateTime.equals(downLoadItem.getUpdateTime())) {
                        downLoadItem.setNeedUpdate(true);
                    }
                } else {
                    deleteFileUpdateInfo(info.id);
                    downLoadItem.setSqlId(-1);
                }
            } else {
                // For id 25, a local copy with no record is flagged for update, so it will be
                // downloaded again and recorded.
                if ("25".equals(moduleId) && !TextUtils.isEmpty(downLoadItem.getSaveFilePath())) {
                    downLoadItem.setNeedUpdate(true);
                }
            }
        }
        // The view receives the resource, its homework and the expected local path.
        view.showDownloadedItem(downLoadItem, item, savePath + downLoadItem.getId());
    }

    /**
     * Starts the file transfer for the item using the file name and zip flag left by
     * downloadHomework or downloadModuleResource, so one of those must run first.
     */
    public void downloadResource(Context context, HomeworkDetailItem item, FileDownloadListener listener) {
        String moduleId = item.getModuleId();
        String resourceId;
        // Ids 25 and 13 take their id from the first resource entry. All others use the item's own
        // resource id.
        if (moduleId.equals("25") || moduleId.equals("13")) {
            resourceId = item.getResourceList().get(0).getId();
        } else {
            resourceId = item.getResourceId();
        }
        String bookId = item.getBookId();
        // Id 27 builds its paths with an empty book id, so its files are shared across books.
        if (moduleId.equals("27")) {
            zipPath = DownLoadFileDefine.buildPath("", downloadFileName, "zip");
            savePath = DownLoadFileDefine.buildPath("", downloadFileName);
        } else {
            zipPath = DownLoadFileDefine.buildPath(bookId, downloadFileName, "zip");
            savePath = DownLoadFileDefine.buildPath(bookId, downloadFileName);
        }
        String savePathStr;
        // In zip mode the file goes under the zip folder; otherwise it goes straight
        // into savePath as id plus suffix.
        if (isZipMode()) {
            // Example: resourceId "a1" with suffix ".zip" saves to zipPath + "a1.zip". Id 25 takes
            // the suffix from its first resource, and other ids use the item's suffix.
            if (moduleId.equals("25")) {
                savePathStr = zipPath + resourceId + item.getResourceList().get(0).getSuffix();
            } else {
                savePathStr = zipPath + resourceId + item.getSuffix();
            }
        } else {
            if (moduleId.equals("13")) {
                savePathStr = savePath + resourceId + item.getResourceList().get(0).getSuffix();
            } else {
                savePathStr = savePath + resourceId + item.getSuffix();
            }
        }

        // Ids 25 and 13 download from their resource's full file path. Others prepend the fixed
        // storage host to the item's relative path, which matches the key used by
        // downloadHomework.
        if (moduleId.equals("25") || moduleId.equals("13")) {
            // The task asks for an uncompressed response and at most 50 progress callbacks.
            // CommonUtils.confirmDownloadOnMobile receives the task and decides whether to start
            // it.
            CommonUtils.confirmDownloadOnMobile(context, FileDownloader.getImpl().create(item.getResourceList().get(0).getFilePath())
                    .setListener(listener)
                    .addHeader("Accept-Encoding", "identity")
                    .setCallbackProgressTimes(50)
                    .setPath(savePathStr));
        } else {
            CommonUtils.confirmDownloadOnMobile(context, FileDownloader.getImpl().create("http://storage.example/" + item.getFilePath())
                    .setListener(listener)
                    .addHeader("Accept-Encoding", "identity")
                    .setCallbackProgressTimes(50)
                    .setPath(savePathStr));
        }
    }

    /**
     * 根据filePath找到FileUpdateInfo
     */
    public FileUpdateInfo findFileUpdateInfo(String filePath) {
        // Linear search that returns the first cached record whose fileId equals the path. A null
        // or empty cache gives null.
        if (fileUpdateInfos != null && fileUpdateInfos.size() > 0) {
            for (int i = 0; i < fileUpdateInfos.size(); i++) {
                if (fileUpdateInfos.get(i).fileId.equals(filePath)) {
                    return fileUpdateInfos.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 查找当前分组的FileUpdateInfo
     */
    public List<FileUpdateInfo> queryFileUpdateInfos() {
        // Uses the current groupId, so groupId must be set before calling for the results to
        // belong to the intended module.
        return fileUpdateInfoDb.find("groupId=?", new String[]{groupId});
    }

    /**
     * SQL插入FileUpdateInfo
     */
    public FileUpdateInfo insertFileUpdateInfo(String filePath, String updateTime) {
        // The new record is stamped with the current groupId, so it belongs to whichever module
        // last set the group.
        FileUpdateInfo fileUpdate = new FileUpdateInfo();
        fileUpdate.groupId = groupId;
        fileUpdate.fileId = filePath;
        fileUpdate.updateTime = updateTime;
        FileUpdateInfo insertFileUpdateInfo = fileUpdateInfoDb.add(fileUpdate);
        fileUpdateInfos = this.queryFileUpdateInfos();
        return insertFileUpdateInfo;
    }

    /**
     * SQL删除FileUpdateInfo
     */
    public void deleteFileUpdateInfo(int id) {
        // -1 marks an item with no record, so nothing is deleted and the cache is not reloaded.
        if (id != -1) {
            fileUpdateInfoDb.delete(id);
            fileUpdateInfos = this.queryFileUpdateInfos();
        }
    }

    /**
     * SQL删除FileUpdateInfo
     */
    public void deleteFileUpdateInfoByFileId(String fileId) {
        // Deletes by file id regardless of group, then reloads the cache for the current group.
        fileUpdateInfoDb.deleteByFileId(fileId);
        fileUpdateInfos = this.queryFileUpdateInfos();
    }
}
