/*
 * Drives the expand-book screen: it forwards load, favorite and picture-book requests to an
 * ExpandBookModel and turns the model's callbacks into view calls. Before child books reach the
 * view, it fills in each one's download state: local, zip and config paths, download progress,
 * unzip state and update flag. It reads that state from the file system, the FileDownloadManager
 * singleton and a SQLFileUpdateInfo table. currentItem is set only when the book itself loads, and
 * path building reads its id, so the book must load before child items are set up. The public
 * updateOrSaveInfo, saveUpdateInfo and deleteUpdateInfo methods keep the update-time records that
 * checkUpdate compares against.
 */
package com.fensano.chinese.expand.book.model;

import android.content.Context;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinPictureItem;
import com.fensano.chinese.dubbing.model.PictureBookDetailItem;
import com.fensano.chinese.expand.book.ExpandBookView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.db.SQLFileUpdateInfo;
import com.fensano.chinese.framework.db.entity.FileUpdateInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.FileDownloadManager;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.main.book.model.BookModuleType;
import com.fensano.chinese.main.book.model.BookType;
import com.fensano.chinese.main.expand.model.ExpandPagerListItem;

import java.util.ArrayList;
import java.util.List;

public class ExpandBookPresenter extends ModelViewHolder<ExpandBookModel, ExpandBookView>
{
    private Context context;
    /**
     * Table of stored update times, keyed by fileId; checkUpdate reads it and the public update
     * methods write it.
     */
    private SQLFileUpdateInfo fileUpdateInfo;
    private ExpandPagerListItem pagerItem;
    /**
     * Last book delivered by onExpandBookLoaded; it stays null until then, and setupBookType
     * dereferences it for ClickRead and PictureBook children.
     */
    private ExpandBookItem currentItem;

    public ExpandBookPresenter(Context context, ExpandPagerListItem pagerItem, ExpandBookView view)
    {
        this.context = context;
        this.pagerItem = pagerItem;
        ExpandBookModel model = new ExpandBookModel();
        this.bind(model, view);
        this.fileUpdateInfo = new SQLFileUpdateInfo(context);
    }

    public void loadExpandBook(String bookPxId)
    {
        this.model.loadExpandBook(bookPxId, this.callback);
    }

    public void loadChildItems(String bookPxId)
    {
        this.model.loadChildItems(bookPxId, this.callback);
    }

    /**
     * Despite its name, this asks the model to add bookId to userId's favorites; the result
     * arrives in onFavoriteAdded.
     */
    public void loadBookPage(String bookId, String userId)
    {
        this.model.addFavorite(bookId, userId, callback);
    }

    /**
     * Despite its name, this asks the model to remove the favorite; the result arrives in
     * onFavoriteRemoved.
     */
    public void loadBookPageDetail(String bookId, String userId)
    {
        this.model.removeFavorite(bookId, userId, callback);
    }

    public void loadPictureBook(ExpandBookChildItem childItem)
    {
        this.model.loadPictureBooks(childItem, callback);
    }

    /**
     * Shared by every model request in this presenter, so any response is routed back to the same
     * view.
     */
    private ExpandBookModel.ExpandBookCallback callback = new ExpandBookModel.ExpandBookCallback()
    {
        @Override
        public void onMessage(String s) {
            ExpandBookPresenter.this.view.showInfo(s);
        }

        /**
         * 整本购买成功 (loadBookPageDetail)
         */
        @Override
        public void onFavoriteRemoved(String s) {
            ExpandBookPresenter.this.view.showWarning(s);
        }

        /**
         * 单本购买成功 (loadBookPage)
         */
        @Override
        public void onFavoriteAdded(String s) {
            ExpandBookPresenter.this.view.showInfo(s);
        }

        @Override
        public void onFailMessage(String s) {
            // Wraps the plain failure text in an HttpErrorItem so the view handles it through the
            // same onLoadFailed path as onError.
            HttpErrorItem error = new HttpErrorItem(1, "0", s);
            ExpandBookPresenter.this.view.onLoadFailed(error);
        }

        @Override
        public void onError(HttpErrorItem errorItem) {
            ExpandBookPresenter.this.view.onLoadFailed(errorItem);
        }

        @Override
        public void onExpandBookLoaded(ExpandBookItem item) {
            // Kept before the view is notified, because later child setup builds paths from this
            // item's id.
            currentItem = item;
            ExpandBookPresenter.this.view.showExpandBook(item);
        }

        @Override
        public void onChildItemsLoaded(List<ExpandBookChildItem> items) {
            // The list index becomes each child's index and is set before the view sees the list.
            for (int i = 0; i < items.size(); i++) {
                ExpandBookChildItem childItem = items.get(i);
                setupBookType(i, childItem);
            }
            view.showChildItems(items);
        }

        // Converts the detail list into the dubbing model: one KanTuPeiYinPictureItem per entry in
        // the same order, with audioTime copied into readTime.
        @Override
        public void onChildDetailLoaded(ExpandBookChildItem childItem, List<PictureBookDetailItem> list) {
            KanTuPeiYinListItem kanTuPeiYinListItem = new KanTuPeiYinListItem();
            kanTuPeiYinListItem.setId(childItem.getId());
            kanTuPeiYinListItem.setName(childItem.getName());
            kanTuPeiYinListItem.setCoverImage(childItem.getImage());
            List<KanTuPeiYinPictureItem> pictureItems = new ArrayList<KanTuPeiYinPictureItem>();
            for (int i = 0; i < list.size(); i++) {
                PictureBookDetailItem pictureBookDetailItem = list.get(i);
                KanTuPeiYinPictureItem pictureItem = new KanTuPeiYinPictureItem();
                pictureItem.setPictureId(pictureBookDetailItem.getId());
                pictureItem.setPictureFile(pictureBookDetailItem.getImage());
                pictureItem.setPictureName(pictureBookDetailItem.getImageName());
                pictureItem.setTranslate(pictureBookDetailItem.getTranslate());
                pictureItem.setAudioName(pictureBookDetailItem.getAudioName());
                pictureItem.setReadTime(pictureBookDetailItem.getAudioTime());
                pictureItem.setSort(pictureBookDetailItem.getSort());
                pictureItems.add(pictureItem);
            }
            ExpandBookPresenter.this.view.showChildBookDetail(childItem, kanTuPeiYinListItem, pictureItems);
        }
    };

    /**
     * Wraps a single book as a one-element child list at index 0 with the same fields, so it can
     * be shown and downloaded like a child; returns null for a null item.
     */
    public List<ExpandBookChildItem> toChildItems(ExpandBookItem item)
    {
        if (item == null) {
            return null;
        }
        List<ExpandBookChildItem> items = new ArrayList<ExpandBookChildItem>();
        ExpandBookChildItem childItem = new ExpandBookChildItem();
        childItem.setId(item.getId());
        childItem.setName(item.getName());
        childItem.setAuthor(item.getAuthor());
        childItem.setPublisher(item.getPublisher());
        childItem.setIsbn(item.getIsbn());
        childItem.setImage(item.getImage());
        childItem.setPrice(item.getPrice());
        childItem.setPriceDisplay(item.getPriceDisplay());
        childItem.setIntroduce(item.getIntroduce());
        childItem.setRemarks(item.getRemarks());
        childItem.setShowType(item.getShowType());
        childItem.setSort(item.getSort());
        childItem.setSvrPath(item.getSvrPath());
        childItem.setOssPath(item.getOssPath());
        childItem.setUpdate_date(item.getUpdate_date());
        childItem.setHasDay(item.getHasDay());
        childItem.setPosts(item.getPosts());
        childItem.setViews(item.getViews());
        childItem.setFavs(item.getFavs());
        childItem.setFlagFav(item.isFlagFav());
        setupBookType(0, childItem);
        items.add(childItem);
        return items;
    }

    /**
     * showType is used as an ordinal into BookType, so a value outside the enum range throws. Only
     * ClickRead and PictureBook get paths; other types go straight to the shared checks at the
     * end.
     */
    private void setupBookType(int position, ExpandBookChildItem childItem)
    {
        childItem.setIndex(position);
        BookType type = BookType.values()[childItem.getShowType()];
        switch (type)
        {
            case ClickRead:
            {
                // set need unzip
                childItem.setNeedUnZip(true);

                // set suffix
                childItem.setSuffix(".zip");

                // set local path
                String localPath = DownLoadFileDefine.buildPath("expand",
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu,
                        pagerItem.getId(), currentItem.getId(), childItem.getId());
                childItem.setLocalPath(localPath);
                // The config path must be set before checkConfigFile reads it.
                childItem.setConfigPath(localPath + "rectInfo.json");
                checkConfigFile(childItem);

                // set zip path
                String zipPath = DownLoadFileDefine.buildPath("expand",
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu,
                        pagerItem.getId(), currentItem.getId(), "zip");
                childItem.setZipPath(zipPath);

                // set zip file path
                String zipFilePath = zipPath + childItem.getId() + childItem.getSuffix();
                childItem.setZipFilePath(zipFilePath);

                // set book module type
                childItem.setBookModuleType(BookModuleType.OutsideReading);
                break;
            }
            case PictureBook:
            {
                // set need unzip
                childItem.setNeedUnZip(true);

                // set suffix
                childItem.setSuffix(".zip");

                // set local path
                String localPath = DownLoadFileDefine.buildPath("expand",
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin,
                        SessionCache.getUid(), pagerItem.getId(), currentItem.getId(), childItem.getId());
                childItem.setLocalPath(localPath);

                // set zip path
                String zipPath = DownLoadFileDefine.buildPath("expand",
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin,
                        SessionCache.getUid(), pagerItem.getId(), currentItem.getId(), "zip");
                childItem.setZipPath(zipPath);

                // set zip file path
                String zipFilePath = zipPath + childItem.getId() + childItem.getSuffix();
                childItem.setZipFilePath(zipFilePath);

                childItem.setBookModuleType(BookModuleType.PictureBook);
                break;
            }
        }

        // Progress from the download manager is loaded first so checkUnzipState can override it
        // with 100 when the files are already on disk.
        loadDownloadProgress(childItem);
        checkUnzipState(childItem);
        checkUpdate(childItem);
    }

    /**
     * 检查解压缩的文件是否存在
     */
    private void checkUnzipState(ExpandBookChildItem childItem)
    {
        if (childItem.isNeedUnZip())
        {
            boolean folderExists = FileUtils.fileExists(childItem.getLocalPath());
            boolean imagesExist = FileUtils.fileExists(childItem.getLocalPath() + "bookimgs");
            boolean recordExists = FileUtils.fileExists(childItem.getLocalPath() + "record");
            if (folderExists && imagesExist && recordExists)
            {
                childItem.setDownloadProgress(100);
            }
            else
            {
                childItem.setNeedDownload(true);
                String zipFilePath = childItem.getZipFilePath();
                boolean isCache = FileUtils.isPathExisting(zipFilePath + ".temp");
                if (!isCache)
                {
                    FileDownloadManager.getInstance().deleteCacheInfoByFileId(childItem.getId());
                }
            }
        }
        else
        {
            // Without unzipping, the local path existing alone means the download is complete.
            boolean unZipCompleted = FileUtils.isPathExisting(childItem.getLocalPath());
            childItem.setNeedDownload(!unZipCompleted);
            if (unZipCompleted)
            {
                childItem.setDownloadProgress(100);
            }
            else
            {
                FileDownloadManager.getInstance().deleteCacheInfoByFileId(childItem.getId());
            }
        }
    }

    /**
     * Marks an update as needed when the stored time differs from the item's update_date, compared
     * as plain strings on the first matching record. With no record, the flag is left as it is.
     */
    private void checkUpdate(ExpandBookChildItem childItem)
    {
        List<FileUpdateInfo> infos = fileUpdateInfo.find("fileId=?", new String[]{childItem.getId()});
        if (infos.size() > 0)
        {
            FileUpdateInfo updateInfo = infos.get(0);
            String updateTime = updateInfo.updateTime;
            childItem.setNeedUpdate(!updateTime.equals(childItem.getUpdate_date()));
        }
    }

    /**
     * Only children with a config path set, which means ClickRead ones, reach this.
     */
    private void checkConfigFile(ExpandBookChildItem childBook)
    {
        String configFile = childBook.getConfigPath();
        boolean exist = FileUtils.isPathExisting(configFile);
        childBook.setNeedDownloadConfig(!exist);
    }

    // 加载下载进度
    private void loadDownloadProgress(ExpandBookChildItem childItem)
    {
        int downloadProgress = FileDownloadManager.getInstance().getProgressByFileId(childItem.getId());
        childItem.setDownloadProgress(downloadProgress);
    }

    /**
     * Inserts a new record without checking for an existing fileId; updateOrSaveInfo does that
     * check.
     */
    public void saveUpdateInfo(String fileId, String groupId, String updateTime)
    {
        FileUpdateInfo fileUpdateInfo = new FileUpdateInfo();
        fileUpdateInfo.fileId = fileId;
        fileUpdateInfo.groupId = groupId;
        fileUpdateInfo.updateTime = updateTime;
        this.fileUpdateInfo.add(fileUpdateInfo);
    }

    /**
     * Updates the first record for fileId. When there is none, it inserts only if newFile is true
     * and otherwise does nothing.
     */
    public void updateOrSaveInfo(String fileId, String groupId, String updateTime, boolean newFile)
    {
        List<FileUpdateInfo> list = this.fileUpdateInfo.find("fileId=?", new String[]{fileId});
        if (list.size() > 0)
        {
            FileUpdateInfo updateInfo = list.get(0);
            updateInfo.groupId = groupId;
            updateInfo.updateTime = updateTime;
            this.fileUpdateInfo.updata(updateInfo);
        }
        else
        {
            if (newFile)
            {
                this.saveUpdateInfo(fileId, groupId, updateTime);
            }
        }
    }

    public void deleteUpdateInfo(String fileId)
    {
        this.fileUpdateInfo.deleteByFileId(fileId);
    }
}
