/*
 * Keeps the current user's video cache in step across the cache database, the files on disk and
 * the download managers, and reports results to an ExpandCacheView. Each load or delete method
 * that takes a list starts its own background thread and returns at once. That thread then posts a
 * message whose what code picks the view callback in uiHandler: 0 play items, 1 groups, 2 delete
 * finished, 3 completed, 4 waiting. Disk paths are built from baseDir plus a row's type and dirId,
 * so those fields must match the folder that holds the files. addCacheInfo, updateCacheInfo and
 * deleteCacheInfo run on the calling thread.
 */
package com.fensano.chinese.expand.expandCache.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.expand.model.ExpandDirectoryItem;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.db.SQLVideoCacheInfo;
import com.fensano.chinese.framework.db.entity.VideoCacheInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.DownloadManager;
import com.fensano.chinese.framework.utils.FileDownloadManager;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.main.expand.model.ExpandItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExpandCachePresenter extends ModelViewHolder<HttpCallbackFactory,ExpandCacheView> {
    Context context;
    ExpandItem expandItem;
    ExpandDirectoryItem directory;
    SQLVideoCacheInfo cacheDb;
    String baseDir;
    String dirPath;
    public String getDirPath(){
        return  dirPath;
    }
    public ExpandCachePresenter(Context context, ExpandItem expandItem, ExpandDirectoryItem directory, ExpandCacheView view) {
        this.context = context;

        this.expandItem = expandItem;
        cacheDb = new SQLVideoCacheInfo(this.context);
        this.directory = directory;

        // With every part null this gives the user's root cache folder; group folders below it are
        // built as baseDir + type + "/" + dirId.
        baseDir  = DownLoadFileDefine.buildExpandPath(SessionCache.getUid(),null,null,null,null);
        // dirPath stays null when no directory is given; with a directory, it also includes the
        // expand item id when that item is non-null.
        if(directory != null) {
            if(expandItem != null) {
                dirPath = DownLoadFileDefine.buildExpandPath(SessionCache.getUid(),expandItem.getId(), directory.getId(), null,null);
            }else{
                dirPath = DownLoadFileDefine.buildExpandPath(SessionCache.getUid(),null, directory.getId(), null,null);
            }
        }
        bind(new HttpCallbackFactory(), view);
    }

    // start thread
    public void loadCacheGroups(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each row stands for one cached directory group, and its folder on disk is
                // measured again so the view gets current counts and sizes.
                List<VideoCacheInfo> list = cacheDb.videoCacheDirGroup(SessionCache.getUid());
                List<VideoCacheInfo> deleteList = new ArrayList<>();
                for(int i=0;i<list.size();i++){
                    VideoCacheInfo info = list.get(i);
                    try {
                        String path = baseDir+info.getType()+"/"+info.getDirId();
                        long size = FileUtils.getDirectorySize(new File(path));
                        int cnt = FileUtils.countFiles(path);
                        // A folder with no files drops the group; removing at i and stepping i
                        // back keeps the following row from being skipped.
                        if(cnt == 0){
                            list.remove(i);
                            deleteList.add(info);
                            i--;
                        } else {
                            // The shown count never rises above the recorded num: 5 files with num
                            // 3 stays at 3, while 2 files with num 3 becomes 2.
                            if(cnt > info.getNum()){
                                cnt = info.getNum();
                            }
                            info.setNum((int) cnt);
                            info.setSize((int) size);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                if(deleteList.size()>0){
                    // Empty groups are purged with notifyView false, so only the what-1 message
                    // below reaches the view.
                    deleteDirectories(deleteList,false);
                }

                Message msg = uiHandler.obtainMessage();
                if(msg == null) msg = new Message();
                msg.what = 1;
                msg.obj = list;
                if(uiHandler!=null) uiHandler.sendMessage(msg);
            }
        }).start();

    }

    // start thread
    public void bindCacheStatus(final ArrayList<ExpandVideoItem> list){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Needs a non-null directory; this directory's rows for the current user are read
                // so that each list item can be matched by file id.
                List<VideoCacheInfo> infoList = cacheDb.find("dirId = ? and userId=?", new String[]{directory.getId(), SessionCache.getUid()});
                List<String> idList = new ArrayList<>();
                for(int i=0;i<infoList.size();i++){
                    VideoCacheInfo info = infoList.get(i);
                    // A finished row (state 1) whose file is gone is deleted from the database and
                    // left out of both lists.
                    if(info.getState() == 1 && !FileUtils.isPathExisting(info.getPath())){
                        deleteCacheInfo(info.getId());
                        // keep infoList aligned with idList
                        infoList.remove(i);
                        i--;
                    } else {
                        idList.add(info.getFileId());
                    }
                }
                for(int i=0;i<list.size();i++){
                    ExpandVideoItem item = list.get(i);
                    // Every item is reset first, so an item with no matching row keeps only a save
                    // path whose file still exists.
                    item.setDownLoadId(-1);
                    item.setDownLoadStatus(0);
                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        if (!FileUtils.isPathExisting(item.getSaveFilePath())) {
                            item.setSaveFilePath("");
                            item.setDownLoadId(-1);
                            item.setDownLoadStatus(0);
                        }
                    }
                    if(idList.contains(item.getId())){
                        // Looking up by idList position works because infoList and idList hold the
                        // same rows in the same order; if a file id appears twice, the first row
                        // wins.
                        VideoCacheInfo info = infoList.get(idList.indexOf(item.getId()));
                        if(info != null){
                            item.setCoverImage(info.getThumbnail());
                            item.setSqlId(info.getId());
                            // A waiting row (state 0) restarts its download into
                            // baseDir/type/dirId/itemId and stores the returned id; a finished row
                            // supplies its file path instead.
                            if(info.getState() == 0) {
                                String path = baseDir+info.getType()+"/"+info.getDirId()+"/"+item.getId();
                                item.setDownLoadId(DownloadManager.getInstance().startDownload(item.getOssFilePath(), path, info));
                                item.setDownLoadStatus(1);
                            } else {
                                item.setSaveFilePath(info.getPath());
                            }
                        }
                    }
                }
                Message msg = uiHandler.obtainMessage();
                if(msg == null) msg = new Message();
                msg.what = 0;
                msg.obj = list;
                if(uiHandler!=null) uiHandler.sendMessage(msg);
            }
        }).start();
    }

    public void loadCompletedInfos(final String dirId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only finished rows (state 1) for this directory, or for every directory when
                // dirId is null, are checked.
                List<VideoCacheInfo> list = dirId == null ? cacheDb.find("userId=? and state=1", new String[]{SessionCache.getUid()})
                        : cacheDb.find("dirId=? and userId=? and state=1", new String[]{dirId, SessionCache.getUid()});
                // Each file that still exists gets its current size; a row whose file is gone is
                // deleted and removed, with i stepped back so the next row is not skipped.
                for(int i=0;i<list.size();i++){
                    try {
                        VideoCacheInfo info = list.get(i);
                        if(FileUtils.isPathExisting(info.getPath())){
                            info.setSize((int) FileUtils.getFileSize(new File(info.getPath())));
                        } else {
                            deleteCacheInfo(info.getId());
                            list.remove(i);
                            i--;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                Message msg = uiHandler.obtainMessage();
                if(msg == null) msg = new Message();
                msg.what = 3;
                msg.obj = list;
                if(uiHandler!=null) uiHandler.sendMessage(msg);
            }
        }).start();
    }

    public void loadWaitingInfos(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waiting rows are sent exactly as read, with no check against the files on disk.
                List<VideoCacheInfo> list = cacheDb.find("userId=? and state=0", new String[] {SessionCache.getUid()});
                Message msg = uiHandler.obtainMessage();
                if(msg == null) msg = new Message();
                msg.what = 4;
                msg.obj = list;
                if(uiHandler!=null) uiHandler.sendMessage(msg);
            }
        }).start();
    }

    public VideoCacheInfo addCacheInfo(VideoCacheInfo info){
        // If a row with the same file id and user already exists, this adds nothing and returns
        // null; otherwise it returns the result of the database add.
        List<VideoCacheInfo> list = cacheDb.find("fileId=? and userId=?", new String[]{info.getFileId(), info.getUserId()});
        if(list == null || list.size() == 0)
            return cacheDb.add(info);
        else
            return null;
    }

    public void updateCacheInfo(VideoCacheInfo info){
        cacheDb.updata(info);
    }

    public void deleteCacheInfo(int sqlId){
        cacheDb.delete(sqlId);
    }

    /**
     * notifyView decides whether onDeleteFinished is signalled. loadCacheGroups passes false.
     */
    public void deleteDirectories(final List<VideoCacheInfo> groups, final boolean notifyView){

        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<groups.size();i++){
                    // This is the same baseDir + type + "/" + dirId folder that loadCacheGroups
                    // measures, with a separator added at the end.
                    String path = baseDir+groups.get(i).getType()+"/"+groups.get(i).getDirId();
                    if (!path.endsWith(File.separator)) {
                        path = path + File.separator;
                    }
                    File dirFile = new File(path);
                    // A missing directory skips only the file removal; its rows and download
                    // entries are still deleted.
                    if (dirFile.exists() && dirFile.isDirectory()) {
                        File[] files = dirFile.listFiles();
                        for (int j = 0; j < files.length; j++) {
                            // Only plain files directly inside the folder are removed; names
                            // ending in ".temp" and any subfolders are kept.
                            if (files[j].isFile() && !files[j].getName().endsWith(".temp")) {
                                files[j].delete();
                            }
                        }
                    }

                    // For each group in turn, rows are deleted by directory and user, and
                    // download-manager entries by the group's directory id.
                    cacheDb.delete(groups.get(i).getDirId(),groups.get(i).getUserId());

                    FileDownloadManager.getInstance().deleteCacheInfoByGroupId(groups.get(i).getDirId());
                }

                if(notifyView) {
                    Message msg = uiHandler.obtainMessage();
                    if(msg == null) msg = new Message();
                    msg.what = 2;
                    if(uiHandler!=null) uiHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    public void deleteCacheFiles(final List<VideoCacheInfo> list){
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<list.size();i++){
                    // Each entry is cleared in three places: its file, its row by id, and its
                    // download-manager entries by file id. The what-2 message is sent once the
                    // loop ends, whatever the list held.
                    VideoCacheInfo info = list.get(i);
                    FileUtils.deleteFile(info.getPath());
                    cacheDb.delete(info.getId());
                    FileDownloadManager.getInstance().deleteCacheInfoByFileId(info.getFileId());
                }

                Message msg = uiHandler.obtainMessage();
                if(msg == null) msg = new Message();
                msg.what = 2;
                if(uiHandler!=null) uiHandler.sendMessage(msg);
            }
        }).start();
    }

    // ui handler;
    Handler uiHandler = new Handler(){
        // Runs on the looper of the thread that constructed the presenter, since the no-argument
        // Handler constructor binds to it. The what code picks the view call, and each cast relies
        // on the sending thread having put the matching list type in obj.
        @Override
        public void handleMessage(Message msg) {
            // hideLoading runs for every message, including delete notices.
            view.hideLoading();
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(view != null){
                        view.showPlayItems((List<ExpandVideoItem>)msg.obj);
                    }
                    break;
                case 1:
                    if(view != null){
                        view.showIncompleteList((List<VideoCacheInfo>)msg.obj);
                    }
                    break;
                case 2:
                    if(view != null){
                        view.onDeleteFinished();
                    }
                    break;
                case 3:
                    if(view != null){
                        view.showCompletedList((List<VideoCacheInfo>)msg.obj);
                    }
                    break;
                case 4:
                    if(view != null){
                        view.showWaitingList((List<VideoCacheInfo>)msg.obj);
                    }
                    break;
            }
        }
    };

}
