/*
 * Loads a book module's downloadable resources, marks each one as needing purchase, already
 * downloaded or out of date, and starts or pauses single file downloads for the view. The
 * constructor derives zip mode, save paths and a group tag from the module id, then binds a
 * DownloadModel2 and a view. loadData calls the model, and the shared downloadCallback fills each
 * returned item's state before handing the list to the view. Item state is checked against local
 * files and against FILE_UPDATE rows cached in fileUpdateInfos for the current group tag, so
 * loadData refreshes that cache before any callback reads it.
 */
package com.fensano.chinese.book.download.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.Constants;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinPictureItem;
import com.fensano.chinese.dubbing.model.PictureBookDetailItem;
import com.fensano.chinese.dubbing.model.PictureBookListItem;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.db.SQLFileUpdateInfo;
import com.fensano.chinese.framework.db.entity.FileUpdateInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.main.book.model.BookType;
import com.fensano.chinese.main.book.model.OutSideReadingListItem;
import com.fensano.chinese.main.study.model.StudyCatalogItem;
import com.fensano.chinese.main.study.model.StudySectionItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownloadListPresenter extends ModelViewHolder<DownloadModel2, DownloadView> {
    /**
     * When true, a downloaded item is a directory named by its id under savePath instead of a
     * single file, and downloads are written under zipSavePath.
     */
    private boolean zipMode = false;
    private boolean groupSelectable = false;
    private boolean disabled = false;
    private String audioSuffix;
    private String zipSuffix;
    private String zipSavePath;
    private String savePath;
    /**
     * Key of the FILE_UPDATE rows that belong to this book and module; every query and insert in
     * this class uses it.
     */
    private String groupTag;
    private BookInfoItem bookInfo;
    private String moduleId;

    /**
     * In-memory copy of the group's FILE_UPDATE rows. findFileUpdateInfo reads only this list, so
     * each database change below reloads it.
     */
    private List<FileUpdateInfo> fileUpdateInfos;
    private SQLFileUpdateInfo fileUpdateDb;
    private DownLoadFileDefine.eDownLoadFileName downLoadFileName;
    private Constants.FILE_TYPE fileType;
    public DownloadListPresenter(Context context, BookInfoItem bookInfoItem, String _moduleId, DownloadView downloadView) {
        this.groupTag = "";
        this.fileUpdateInfos = new ArrayList<>();

        this.zipMode = false;
        this.groupSelectable = false;
        this.disabled = false;

        this.audioSuffix = "";
        this.zipSuffix = "";

        // Created before bind so that every model request started from this presenter can share
        // one callback.
        this.downloadCallback = new DownloadModel2.DownloadCallback() {
            @Override
            public void onListenListLoaded(List<DownLoadItem> listenList) {
                view.hideLoading();
                if(listenList != null) {
                    for(int i = 0; i < listenList.size(); i++){
                        DownLoadItem item = listenList.get(i);
                        if("101".equals(moduleId)){     //可以全部下载
                            item.setNeedBuy(false);
                        }else{
                            // Outside module 101, an item is free when the book is bought, when it
                            // is one of the first two in the list, or when the module is 13 or 32.
                            // Example: for an unbought book in module 8, items 0 and 1 are free
                            // and item 2 needs purchase.
                            item.setNeedBuy(bookInfo.isBuy() || i<2 || moduleId.equals("13") || moduleId.equals("32") ? false: true);   //超过2个需要购买后才能下载
                        }

                        // Passing false keeps the purchase flag just set, because updateItemState
                        // only recomputes it for picture book items.
                        updateItemState(item, false);
                    }
                }

                view.showListenList(listenList);
            }

            @Override
            public void onUnitListLoaded(List<UnitDownloadListItem> unitList) {
                view.hideLoading();
                if(unitList != null) {
                    for(int i = 0; i < unitList.size(); i++){
                        UnitDownloadListItem unit = unitList.get(i);
                        for(int j=0; j<unit.getResourceList().size(); j++){
                            DownLoadItem item = (DownLoadItem) unit.getResourceList().get(j);
                            // The index i counts units, not resources, so every resource in the
                            // first two units is free. Here only module 13 is exempted by id.
                            item.setNeedBuy(bookInfo.isBuy() || i<2 || moduleId.equals("13") ? false: true);   //超过2个需要购买后才能下载
                            updateItemState(item, false);
                        }
                    }
                }

                view.showUnitList(unitList);
            }

            @Override
            public void onKanTuListLoaded(List<KanTuPeiYinListItem> kanTuPeiYinList) {
                view.hideLoading();
                if(kanTuPeiYinList != null){
                    for(int i=0; i<kanTuPeiYinList.size(); i++){
                        KanTuPeiYinListItem item = kanTuPeiYinList.get(i);

                        // An item is free if the whole book is bought, if it was bought on its
                        // own, or if it is marked free.
                        item.setNeedBuy(bookInfo.isBuy() || item.isBuy() || item.isFree() ? false: true);
                        if(isZipMode()){
                            if( FileUtils.isPathExisting(savePath+item.getId()) ){  //资源已下载
                                File file = new File(savePath+item.getId());
                                // For modules 8 and 32 the directory only counts as downloaded
                                // when it holds more than one entry; other modules accept any
                                // existing directory.
                                if( moduleId.equals("8") || moduleId.equals("32") ){
                                    if (file.listFiles().length > 1){
                                        item.setSaveFilePath(savePath + item.getId() + "/");
                                    }
                                }else {
                                    item.setSaveFilePath(savePath+ item.getId() + "/");
                                }
                            }
                        }else{
                            if( FileUtils.isPathExisting(savePath+item.getId()+item.getSuffix()) ){  //资源已下载
                                item.setSaveFilePath(savePath+item.getId()+item.getSuffix());
                            }
                        }
                        if(!TextUtils.isEmpty(item.getFilePath())){
                            // Unlike updateItemState, this list looks up its FILE_UPDATE row by
                            // the item's remote file path rather than by its id.
                            FileUpdateInfo info = findFileUpdateInfo(item.getFilePath());
                            if(info != null){
                                if( !TextUtils.isEmpty(item.getSaveFilePath()) ){  //资源已下载
                                    item.setSqlId(info.id);
                                    if( !info.updateTime.equals(item.getUpdateTime()) ){
                                        item.setNeedUpdate( true );
                                    }
                                }else{
                                    // A row with no local file is stale, so it is removed and the
                                    // item is given the -1 row id that deleteFileUpdateInfo
                                    // ignores.
                                    deleteFileUpdateInfo(info.id);
                                    item.setSqlId(-1);
                                }
                            }
                        }
                    }
                }

                view.showKanTuList(kanTuPeiYinList);
            }

            @Override
            public void onPictureBookListLoaded(List<PictureBookListItem> pictureBookList) {
                view.hideLoading();
                if(pictureBookList != null){
                    for(int i=0; i<pictureBookList.size(); i++){
                        PictureBookListItem item = pictureBookList.get(i);
                        updateItemState(item, true);
                    }
                }

                view.showPictureBookList(pictureBookList);
            }

            @Override
            public void onPictureBookDetail(PictureBookListItem listItem, List<PictureBookDetailItem> detailItemList) {
                view.hideLoading();

                // Turns the picture book and its detail rows into the item and picture types that
                // showKanTuPictures takes; the detail's audio time becomes the picture's read
                // time.
                KanTuPeiYinListItem item = new KanTuPeiYinListItem();
                item.setId(listItem.getId());
                item.setName(listItem.getName());
                item.setCoverImage(listItem.getImage());

                List<KanTuPeiYinPictureItem> pictureList = new ArrayList<>();
                for(int i=0; i<detailItemList.size(); i++){
                    PictureBookDetailItem detailItem = detailItemList.get(i);

                    KanTuPeiYinPictureItem pictureItem = new KanTuPeiYinPictureItem();
                    pictureItem.setPictureId( detailItem.getId() );
                    pictureItem.setPictureFile( detailItem.getImage() );
                    pictureItem.setPictureName( detailItem.getImageName() );
                    pictureItem.setTranslate( detailItem.getTranslate() );
                    pictureItem.setAudioName( detailItem.getAudioName() );
                    pictureItem.setReadTime( detailItem.getAudioTime() );
                    pictureItem.setSort( detailItem.getSort() );

                    pictureList.add(pictureItem);
                }

                view.showKanTuPictures(item, pictureList);
            }


            @Override
            public void onDownloadDone() {
                view.hideLoading();
                view.showLoading2();
            }

            @Override
            public void onError(String msg) {
                view.hideLoading();

                view.onError3(msg);
            }

            @Override
            public void onFailure(String msg) {
                view.hideLoading();

                view.showMessage2(msg);
            }

            @Override
            public void onCatalogLoaded(List<StudyCatalogItem> list) {
                view.hideLoading();

                // With a null or empty catalog the view gets no list at all, only the hidden
                // loading indicator.
                if(list != null && !list.isEmpty()) {
                    List<OutSideReadingListItem> allList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        StudyCatalogItem item = list.get(i);

                        OutSideReadingListItem readingItem = new OutSideReadingListItem();

                        readingItem.setId(item.getId());
                        readingItem.setName(item.getName());
                        readingItem.setImage(item.getImagePath());

                        readingItem.setStudyCatalogItem(item);
                        allList.add(readingItem);
                    }
                    view.showOutsideReadings(allList);
                }
            }


            @Override
            public void onSectionsLoaded(List<StudySectionItem> list) {
                view.hideLoading();

                List<OutSideReadingListItem> allList = new ArrayList<>();
                for(int i=0; i<list.size(); i++){
                    StudySectionItem item = list.get(i);

                    // Only sections whose fun type reads as "8" become rows; the type is turned
                    // into a string before the compare.
                    if("8".equals(item.getFunType()+"")) {
                        OutSideReadingListItem readingItem = new OutSideReadingListItem();

                        readingItem.setId(item.getId());

                        // The OSS path is preferred, and the server path is used only when the OSS
                        // path is empty.
                        readingItem.setFilePath(TextUtils.isEmpty(item.getOssPath()) ? item.getSvrPath() : item.getOssPath());

                        readingItem.setStudySectionItem(item);
                        // Copied before updateItemState runs, because that method compares the
                        // stored update time with getUpdate_date for this item type.
                        readingItem.setUpdate_date(item.getUpdate_date());

                        readingItem.setName(item.getName());
                        readingItem.setImage(item.getImgPath());

                        allList.add(readingItem);

                        updateItemState(readingItem, true);
                    }

                }

                view.showOutsideReadings(allList);
            }

            @Override
            public void onPictureBookFilesLoaded(List<PictureBookListItem> pictureBookList) {
                view.hideLoading();
                if(pictureBookList != null){
                    for(int i=0; i<pictureBookList.size(); i++){
                        PictureBookListItem item = pictureBookList.get(i);
                        updateItemState(item, true);
                    }
                }

                view.showPictureBookFiles(pictureBookList);
            }


            @Override
            public void onFailMessage(String msg) {
                view.hideLoading();
            }

            @Override
            public void onMessage(String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }

            @Override
            public void onError(HttpErrorItem error) {
                view.showMessage(error.getMsg());
                view.hideLoading();
            }

            @Override
            public void onFileSaved(int position, String itemId, String content) {
                view.hideLoading();

                if(!TextUtils.isEmpty(content)) {
                    // The JSON goes to rectInfo.json in the item's own directory under the book
                    // and module. This is the file that startDownload checks for modules 8, 32 and
                    // 101 before it downloads anything.
                    String dir = DownLoadFileDefine.buildPath(bookInfo.getId(), getDownLoadFileName(), itemId);
                    String downloadFilePath = dir+"rectInfo.json";
                    try {
                        File file = new File(downloadFilePath);
                        // Content is appended to the file rather than replacing it. An empty
                        // content string writes nothing and sends the view no result.
                        CommonUtils.appendLineToFile(content, downloadFilePath);

                        view.showSaveResult( -1, position);
                    } catch (IOException e) {
                        view.showMessage(e.getMessage());
                    }
                }
            }

            @Override
            public void onEmailSent(int groupPosition, int childPosition) {
                // The pair (-1, -1) reports that the whole module was sent; any other pair names
                // the row that was sent.
                if(groupPosition == -1 && childPosition == -1){
                    view.onModuleEmailSent();
                }else {
                    view.onItemEmailSent(groupPosition, childPosition);
                }
            }
        };

        // The database helper is created here; every FILE_UPDATE method below uses it.
        fileUpdateDb = new SQLFileUpdateInfo(context);
        this.bookInfo = bookInfoItem;
        this.moduleId = _moduleId;

        //书籍ID 有可能为空
        if(this.bookInfo == null){
            this.bookInfo = new BookInfoItem();
            this.bookInfo.setId("");
        }

        // A module id without a case leaves zip mode off, the suffixes empty and downLoadFileName
        // null. A null module id makes this string switch throw a NullPointerException.
        switch(this.moduleId){
            case "8":
            case "32":
                zipMode = true;
                this.audioSuffix  = ".mp3";
                this.zipSuffix = ".zip";
                fileType = Constants.FILE_TYPE.WEB;

                this.downLoadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadTuShuDianDu;
                break;
            case "13":
                this.downLoadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadPeiTaoYingYin;
                break;
            case "25":
                zipMode = true;
                this.audioSuffix  = ".mp3";
                this.zipSuffix = ".zip";
                fileType = Constants.FILE_TYPE.WEB;

                this.downLoadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadQuWeiLianXi;
                break;
            case "101":
                zipMode = true;
                this.audioSuffix  = ".mp3";
                this.zipSuffix = ".zip";
                fileType = Constants.FILE_TYPE.WEB;

                this.downLoadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadOutSideReading;
                break;
            case "27":
            case "24":
                zipMode = true;

                this.downLoadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin;
                this.savePath = DownLoadFileDefine.buildPath("", this.downLoadFileName);
                break;
            case "29":
                this.downLoadFileName = DownLoadFileDefine.eDownLoadFileName.eDownLoadWeiKeTang;
                break;
        }

        // Modules 27 and 24 keep their files under an empty book id, so they share one location
        // across books; every other module gets its own paths per book.
        if(this.moduleId.equals("27") || this.moduleId.equals("24")) {
            this.zipSavePath = DownLoadFileDefine.buildPath("", this.downLoadFileName, "zip");
            this.savePath = DownLoadFileDefine.buildPath("", this.downLoadFileName);
        }else{
            this.zipSavePath = DownLoadFileDefine.buildPath(this.bookInfo.getId(), this.downLoadFileName, "zip");
            this.savePath = DownLoadFileDefine.buildPath(this.bookInfo.getId(), this.downLoadFileName);
        }

        //分组ID
        if(this.moduleId.equals("24")){
            // Module 24 rows are grouped without a book id. Any other module joins book id and
            // module id, for example book "B1" and module "13" give "B1_13", or "_13" when no book
            // was given.
            this.groupTag = "PictureBook_"+moduleId;
        }else{
            this.groupTag = this.bookInfo.getId() + "_"+moduleId;
        }

        // Binds the FileDownloader service only when it is not connected yet.
        if(!FileDownloader.getImpl().isServiceConnected()){
            FileDownloader.getImpl().bindService();
        }

        // bind comes last. Until it runs, model and view are unset and no request may be made.
        this.bind(new DownloadModel2(), downloadView);
    }

    public boolean isZipMode(){
        return this.zipMode;
    }

    public boolean isGroupSelectable(){
        return this.groupSelectable;
    }
    public boolean isDisabled() {
        return disabled;
    }

    public DownLoadFileDefine.eDownLoadFileName getDownLoadFileName() {
        return downLoadFileName;
    }

    public String getZipSavePath() {
        return zipSavePath;
    }

    public String getSavePath() {
        return savePath;
    }

    /** Where an item is downloaded to: its id and suffix under the zip save path in zip mode, the plain save path otherwise. */
    public String getItemSavePath(DownLoadPubItem item) {
        // The suffix comes from the item and not from the zipSuffix field. Example in zip mode:
        // zipSavePath + "12" + ".zip".
        return (isZipMode() ? zipSavePath : savePath) + item.getId() + item.getSuffix();
    }

    private BookType bookType;
    /**
     * Needed before loadData for module 101, which returns without loading when params is null.
     */
    public void setParams(DownloadListParamsItem params){
        this.params = params;
    }
    /**
     * Read by loadData for module 24: only a Bundle book type loads the picture book files.
     */
    public void setBookType(BookType bookType){
        this.bookType = bookType;
    }

    /*****************数据加载及处理**************************/
    private DownloadModel2.DownloadCallback downloadCallback;
    private DownloadListParamsItem params;
    public void loadData() {
        //服务器获取所有文件列表，并且和本地文件更新时间对比，如果有更新提醒用户更新
        fileUpdateInfos = queryFileUpdateInfos();
        switch (this.moduleId) {
            case "8":  //图书点读
            case "32":  //图书点读
                model.loadListenList(bookInfo.getId(), downloadCallback);
                break;
            case "13":  //配套影音
                model.loadUnitList(bookInfo.getId(), downloadCallback);
                break;
            case "25":  //趣味练习
                model.loadUnitListByCode(bookInfo.getId(), downloadCallback);
                break;
            case "27":       //看图配音
                model.loadKanTuPeiYinList(SessionCache.getUid(), bookInfo.getId(), downloadCallback);
                break;
            case "24":   //看图配音
                // Without a book id this lists all picture books for the user. With a book id, a
                // book type other than Bundle makes no request.
                if(bookInfo  == null || TextUtils.isEmpty(bookInfo.getId())){
                    model.loadPictureBookList(SessionCache.getUid(), downloadCallback);
                }else{
                    if(bookType == BookType.Bundle) {
                        model.loadPictureBookFiles(bookInfo.getId(), downloadCallback);
                    }
                }
                break;
            case "29":
                //微课堂
                model.loadUnitListBySection(bookInfo.getId(), downloadCallback);
                break;
            case "101":
                if(params == null){
                    Log.e("download list", "DownloadListPresenter->loadListData->case Constants.BOOK_MODULE_ID_OutsideReading need params property");
                    return;
                }

                // A catalog item of type 1 loads its sections; a catalog item of any other type
                // makes no request. With no catalog item the book's catalog loads instead.
                if(params.getStudyCatalogItem() != null){
                    if(params.getStudyCatalogItem().getType() == 1) {
                        //小节列表
                        model.loadStudySections(params.getStudyCatalogItem().getId(), bookInfo.getId(), downloadCallback);
                    }
                }else{
                    model.loadStudyCatalog(bookInfo.getId(), downloadCallback);
                }
                break;
        }
    }

    public void loadPictureBookDetail(PictureBookListItem listItem){
        model.loadPictureBookDetail(listItem, bookInfo.getId(), downloadCallback);
    }

    public void downloadBook(String itemId, int position){
        // The result comes back through onFileSaved with the same position.
        model.loadBookFile(SessionCache.getUid(), this.bookInfo.getId(), itemId, position, downloadCallback);
    }

    public void sendItemByEmail(int groupPosition, int childPosition, String itemId){
        // The model answers through onEmailSent with these two positions.
        model.saveStudyRecord(groupPosition, childPosition, SessionCache.getUid(), this.bookInfo.getId(), itemId, downloadCallback);
    }
    public void sendModuleByEmail(){
        // onEmailSent reports a whole module with the positions -1 and -1.
        model.saveStudyRecordFailure(SessionCache.getUid(), this.bookInfo.getId(), this.moduleId, downloadCallback);
    }

    /*****************单个资源下载处理**************************/
    public void startDownload(Context context, int groupPosition, int childPosition, DownLoadPubItem item, FileDownloadListener downLoadTaskListener) {
        // The checks run in order: purchase first, then an existing local copy, and only then the
        // download itself.
        if (item.isNeedBuy()) {
            view.onExitSuccess();
        }else if( !TextUtils.isEmpty(item.getSaveFilePath()) ){  //资源已下载
            view.showDownloadProgress(groupPosition, childPosition);
        }else{
            // For modules 8, 32 and 101 the item's rectInfo.json must exist first. When it is
            // missing, only that file is requested, and the media download is not started by this
            // call.
            if( (moduleId.equals("8") || moduleId.equals("32")) || moduleId.equals("101") ){
                //get rectInfo.json
                String rectFile = DownLoadFileDefine.buildPath(bookInfo.getId(), getDownLoadFileName(),item.getId()) + "rectInfo.json";
                if(!FileUtils.isPathExisting(rectFile)){
                    downloadBook(item.getId(), childPosition);
                    return;
                }
            }
            // This local savePath hides the field of the same name and holds the full target path
            // for this item.
            String savePath = getItemSavePath(item);
            //-4、-1不处理；1、3、6暂停；其他状态开始下载
            switch (item.getDownLoadStatus()) {
                case -4:
                case -1:
                    break;
                case 1:
                case 3:
                case 6:
                    // The status values 1, 3 and 6 pause the running task by its download id, so
                    // calling this again on a running item acts as a pause.
                    FileDownloader.getImpl().pause(item.getDownLoadId());
                    break;
                default:
                    // Asks the server for an uncompressed body and limits progress callbacks to 50
                    // per download. The tag is the child position alone when the group is -1,
                    // otherwise "group-child", for example "2-5".
                    CommonUtils.startDownloadTask(context, FileDownloader.getImpl().create(item.getFilePath())
                            .setListener(downLoadTaskListener)
                            .addHeader("Accept-Encoding", "identity")
                            .setCallbackProgressTimes(50)
                            .setPath(savePath)
                            .setTag(groupPosition == -1 ? childPosition : (groupPosition + "-" + childPosition)));
                    break;
            }
        }
    }


    public void loadResourceDetail(final String resourceId){
        model.submitBookDownload(resourceId, downloadCallback);
    }

    /*****************FILE_UPDATE数据库记录处理**************************/
    private void updateItemState(DownLoadPubItem item, boolean reCheckBuyState){
        // Picture book items recompute the purchase flag only when asked: an item is free if it is
        // marked free or has more than 0 remaining days.
        if(item instanceof PictureBookListItem && reCheckBuyState) {
            item.setNeedBuy(((PictureBookListItem) item).isFree() || ((PictureBookListItem) item).getHasDay() > 0 ? false:true);
        }

        if( isZipMode() ){
            if( FileUtils.isPathExisting(savePath+item.getId()) ){  //资源已下载
                File file = new File(savePath+item.getId());
                // For modules 8 and 32 the directory only counts as downloaded when it holds more
                // than one entry.
                if( moduleId.equals("8") || moduleId.equals("32")) {
                    if (file.listFiles().length > 1){
                        item.setSaveFilePath(savePath + item.getId() + "/");
                    }
                }else {
                    item.setSaveFilePath(savePath + item.getId() + "/");
                }
            }
        }else{
            if( FileUtils.isPathExisting(savePath+item.getId()+item.getSuffix()) ){  //资源已下载
                item.setSaveFilePath(savePath+item.getId()+item.getSuffix());
            }
        }

        // Items without a remote file path keep their sqlId and update flag unchanged.
        if(!TextUtils.isEmpty(item.getFilePath())){
            // Rows are matched by the item id here, whereas onKanTuListLoaded matches them by file
            // path.
            FileUpdateInfo info = findFileUpdateInfo(item.getId());
            if(info != null){
                if( !TextUtils.isEmpty(item.getSaveFilePath()) ){  //资源已下载
                    item.setSqlId(info.id);

                    // The update date is read from a different getter for each item type: picture
                    // book and outside reading items use getUpdate_date, and all others use
                    // getUpdateTime.
                    String newUpdateDate = item instanceof PictureBookListItem ? ((PictureBookListItem)item).getUpdate_date() :
                            item instanceof OutSideReadingListItem ? ((OutSideReadingListItem)item).getUpdate_date() : item.getUpdateTime();
                    // Any difference in the stored time string, not only a newer date, marks the
                    // item for update.
                    if( !info.updateTime.equals(newUpdateDate) ){
                        item.setNeedUpdate( true );
                    }
                }else{  //本地不存在，删除数据库记录
                    deleteFileUpdateInfo(info.id);

                    item.setSqlId(-1);
                }
            }else{  //数据库不存在
                // Only for module 25, a local copy with no matching row is treated as out of date.
                if("25".equals(moduleId) && !TextUtils.isEmpty(item.getSaveFilePath()))
                    //需要更新
                    item.setNeedUpdate(true);
            }
        }
    }
    /*
    * 从数据库查找FileUpdateInfo
    */
    public FileUpdateInfo findFileUpdateInfo(String fileId){
        // A linear scan of the cached rows only, with no database query; it returns the first row
        // with an equal file id, or null.
        if(fileUpdateInfos != null && fileUpdateInfos.size() > 0){
            for(int i=0; i<fileUpdateInfos.size(); i++){
                if(fileUpdateInfos.get(i).fileId.equals(fileId)){
                    return fileUpdateInfos.get(i);
                }
            }
        }

        return null;
    }
    public List<FileUpdateInfo> queryFileUpdateInfos(){
        // Returns only the rows stored under this presenter's group tag.
        return fileUpdateDb.find("groupId=?", new String[]{ groupTag });
    }
    public FileUpdateInfo addFileUpdateInfo(String fileId, String updateTime){
        FileUpdateInfo info = new FileUpdateInfo();
        info.groupId = groupTag;
        info.fileId = fileId;
        info.updateTime = updateTime;

        // The cache is reloaded after the insert so that later lookups see the new row; the row
        // returned comes from the helper's add.
        FileUpdateInfo _info = fileUpdateDb.add(info);
        fileUpdateInfos = queryFileUpdateInfos();

        return _info;
    }
    public void updateFileUpdateInfo(FileUpdateInfo info){
        fileUpdateDb.updata(info);
        fileUpdateInfos = queryFileUpdateInfos();
    }
    public void deleteFileUpdateInfo(int sqliteId){
        // A row id of -1 is the marker updateItemState gives items without a row, so it deletes
        // nothing and leaves the cache as it is.
        if(sqliteId != -1){
            fileUpdateDb.delete(sqliteId);
            fileUpdateInfos = queryFileUpdateInfos();
        }
    }

    public void deleteFileUpdateInfoByFileId(String fileId){
        // Removes the rows for this file id, then reloads the cache even if nothing was removed.
        fileUpdateDb.deleteByFileId(fileId);

        fileUpdateInfos = queryFileUpdateInfos();
    }
}
