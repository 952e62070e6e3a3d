/*
 * Shows a book module's units as an expandable list of downloadable items, and moves each item
 * through download, unzip, open and delete. DownloadListPresenter loads the units and starts
 * downloads. showUnitList wraps the units in a DownloadExpandableAdapter, which holds the per-item
 * state; every handler reads that state and writes it back by group and child position.
 * FileDownloader callbacks find their row through the task tag "group-child", update the item's
 * status and refresh the expanded group. selectedGroup and selectedChild record the last item the
 * user opened or started, so a finished download opens only if it is still that item.
 */
package com.fensano.chinese.book.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.base.VideoPlayActivity;
import com.fensano.chinese.base.WebViewActivity;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.book.BookModelItem;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.download.model.DownLoadPubItem;
import com.fensano.chinese.book.download.model.DownloadListPresenter;
import com.fensano.chinese.book.download.model.DownloadView;
import com.fensano.chinese.book.download.model.UnitDownloadListItem;
import com.fensano.chinese.dubbing.DubbingdActivity;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinPictureItem;
import com.fensano.chinese.dubbing.model.PictureBookListItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.ZipUtils;
import com.fensano.chinese.main.book.model.OutSideReadingListItem;
import com.fensano.chinese.pay.PayActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DownLoadExpandableActivity extends BaseActivity<DownloadListPresenter> implements DownloadView {

    /**
     * 传入书本信息和书本模块
     */
    public static Intent newIntent(Context context, BookInfoItem bookItem, BookModelItem bookModelItem) {
        // Both items go in as Serializable extras under the keys "bookItem" and "bookModelItem",
        // which initViews reads back, so the keys in both places must match.
        Intent intent = new Intent(context, DownLoadExpandableActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bookItem", bookItem);
        bundle.putSerializable("bookModelItem", bookModelItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_expandable_list_view_new;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    /**
     * Both are read from the intent in initViews, and the presenter, the adapter and the click
     * handlers all read them afterwards.
     */
    private BookInfoItem bookInfoItem;
    private BookModelItem bookModelItem;


    private ExpandableListView expandableListView;
    /**
     * These hold the last item the user opened or started downloading, and are -1 until then.
     * confirmAndOpen compares against them, so when a download finishes only the item still
     * selected is opened.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        bookInfoItem = (BookInfoItem) intent.getSerializableExtra("bookItem");
        bookModelItem = (BookModelItem) intent.getSerializableExtra("bookModelItem");

        setToolbarTitle(bookModelItem.getName());

        expandableListView = (ExpandableListView) findViewById(R.id.expandlistview);
        showEmptyView(expandableListView, null, getString(R.string.commingSoon));
        // A null indicator removes the default expand arrow from group headers.
        expandableListView.setGroupIndicator(null);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                boolean handled = false;
                //如果组没展开，则展开组了，再去判断是否收起组
                if ( ! expandableListView.isGroupExpanded(groupPosition)){
                    // Every other open group is collapsed first, so at most one group stays open
                    // at a time.
                    for (int i = 0;i<downLoadAdapter.getGroupCount();i++){
                        if (groupPosition != i){
                            if(expandableListView.isGroupExpanded(i)){
                                expandableListView.collapseGroup(i);
                            }
                        }
                    }
                    expandableListView.expandGroup(groupPosition);
                    // This scrolls the list so the header of the newly opened group is shown at
                    // the top.
                    expandableListView.setSelectedGroup(groupPosition);
                    handled = true;
                }

                // After expanding, true consumes the click. For a group that is already open,
                // false is returned, so the list's default handling collapses it.
                return handled;
            }
        });
        expandableListView.setOnItemLongClickListener(itemLongClickListener);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                DownLoadPubItem downLoadItem = downLoadAdapter.getDownLoadItem(groupPosition, childPosition);
                // Groups from index 2 on are locked until the book is bought, except in module
                // "13". For example, on an unbought book group 1 opens freely, while a tap in
                // group 2 goes to login or payment.
                if (!bookInfoItem.isBuy() && groupPosition >= 2 && !"13".equals(bookModelItem.getId())) {//如果书本没有购买直接转向支付页面
                    if (!AppHelper.isLoggedIn(DownLoadExpandableActivity.this)) {
                        Intent intent = ManyLoginActivity.newIntent(DownLoadExpandableActivity.this, "", false);
                        startActivity(intent);
                    } else {
                        Intent intent = PayActivity.newIntent(DownLoadExpandableActivity.this, 0, bookInfoItem.getId(),
                                bookInfoItem.getName(), bookInfoItem.getPayMoney() + "", getString(R.string.defaultBookPrice), bookInfoItem.getImage());
                        // onActivityResult handles PayActivity's result and treats result code
                        // 2001 with data as a completed purchase.
                        startActivityForResult(intent, 2001);
                    }
                } else {
                    // A saved path means the item is already on disk, so it is opened. Otherwise
                    // the tap goes to downLoadActionListener, which starts the download or resets
                    // a failed one.
                    if (!TextUtils.isEmpty( downLoadItem.getSaveFilePath())) {
                        selectedGroup = groupPosition;
                        selectedChild = childPosition;
                        confirmAndOpen(groupPosition, childPosition);//打开学习内容
                    } else {
                        downLoadActionListener.onActionClick(groupPosition, childPosition);//下载学习内容
                    }
                }
                // Returning false leaves the click to the list's default handling.
                return false;
            }
        });
    }
    /**
     * An item opens only while it is still the selected one and the app is in the foreground. A
     * download that finishes after the user picked another item, or left the app, therefore
     * launches nothing. Items flagged isNeedUpdate first ask which content to use. Choosing new
     * content removes the stored update record and deletes the local copy through onActionClick,
     * which leaves the row ready for a fresh download. Choosing old content opens the existing
     * copy.
     */
    private void confirmAndOpen(int groupPosition, int childPosition) {
        //只有选中项与当前项一致时才打开内容
        if (selectedGroup == groupPosition && selectedChild == childPosition && !CommonUtils.isAppInBackground(this)) {
            final DownLoadPubItem downLoadItem = downLoadAdapter.getDownLoadItem(groupPosition, childPosition);
            if (downLoadItem.isNeedUpdate()) {
                new AlertDialog.Builder(DownLoadExpandableActivity.this).setTitle(getString(R.string.hint))
                        .setMessage(getString(R.string.updateTips)).setPositiveButton(getString(R.string.useNewContent), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //删除已存更新信息
                        presenter.deleteFileUpdateInfoByFileId(downLoadItem.getFilePath());
                        downLoadActionListener.onActionClick(groupPosition, childPosition);
                    }
                }).setNegativeButton(getString(R.string.useOldContent), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showDownloadProgress(selectedGroup, selectedChild);
                    }
                }).show();
            } else {
                showDownloadProgress(selectedGroup, selectedChild);
            }
        }
    }

    /**
     * Long-pressing a child that has a saved path offers deletion. onActionClick then deletes it,
     * because the item still has that path.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The flat list position is converted to a packed group/child position.
            // getPackedPositionChild gives -1 for a group header, so headers are ignored.
            long pos = expandableListView.getExpandableListPosition(position);
            final int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
            final int childPosition = ExpandableListView.getPackedPositionChild(pos);
            if (childPosition != -1) {
                DownLoadItem item = downLoadAdapter.getDownLoadItem(groupPosition, childPosition);
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    AlertDialog updateConfirmDialog = new AlertDialog.Builder(DownLoadExpandableActivity.this)
                            .setTitle(getString(R.string.operationConfirm))
                            .setMessage(getString(R.string.deleteConfirm))
                            .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    downLoadActionListener.onActionClick(groupPosition, childPosition);
                                }
                            }).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }).show();
                }
            }
            // The long press is always consumed, so no click follows it.
            return true;
        }
    };
    /**
     * The adapter is null until showUnitList runs, and every handler below reads and writes items
     * through it.
     */
    private DownloadExpandableAdapter downLoadAdapter;
    /**
     * One action acts by state. A saved item is deleted from disk and reset. An item with status
     * -4 or -1 has its download task and file cleared. Anything else starts downloading through
     * showSaveResult.
     */
    private DownloadExpandableAdapter.ItemActionListener downLoadActionListener = new DownloadExpandableAdapter.ItemActionListener() {
        @Override
        public void onActionClick(int parentPosition, int childPosition) {
            DownLoadItem downLoadItem = downLoadAdapter.getDownLoadItem(parentPosition, childPosition);
            if (!TextUtils.isEmpty(downLoadItem.getSaveFilePath())) {
                // Item state is reset only if the delete succeeded. On failure the row keeps its
                // path and can still be opened.
                final boolean delete = FileUtils.deleteFileOrDirectory(downLoadItem.getSaveFilePath());
                if (delete) {
                    downLoadItem.setSaveFilePath("");
                    downLoadItem.setDownLoadStatus(0);
                    // -1 drops the link to the update record that completed() stored in sqlId.
                    downLoadItem.setSqlId(-1);
                    downLoadItem.setNeedUpdate(false);
                    downLoadAdapter.setDownLoadItem(parentPosition, childPosition, downLoadItem);
                    //通知Adapter更新
                    refreshGroup(parentPosition);
                }
            } else {
                switch (downLoadItem.getDownLoadStatus()) {
                    case -4:
                    case -1:
                        //清除下载任务并重置状态
                        FileDownloader.getImpl().clear(downLoadItem.getDownLoadId(), presenter.getItemSavePath(downLoadItem));
                        downLoadItem.setSaveFilePath("");
                        downLoadItem.setDownLoadStatus(0);
                        downLoadAdapter.setDownLoadItem(parentPosition, childPosition, downLoadItem);
                        //通知Adapter更新
                        refreshGroup(parentPosition);
                        break;
                    default:
                        showSaveResult(parentPosition, childPosition);//开始下载
                        break;
                }
            }
        }

        @Override
        public void onEmailClick(int parentPosition, int childPosition) {
            // The presenter sends the item by its id, and onItemEmailSent later marks the row as
            // sent.
            DownLoadPubItem downLoadItem = downLoadAdapter.getDownLoadItem(parentPosition, childPosition);
            AppHelper.showLoading(DownLoadExpandableActivity.this);
            presenter.sendItemByEmail(parentPosition, childPosition, downLoadItem.getId());
        }
    };

    @Override
    protected void initListeners() {
        // This reads bookInfoItem and bookModelItem set in initViews. onActivityResult also calls
        // it after a purchase, so each call builds a fresh presenter and loads the data again.
        presenter = new DownloadListPresenter(this, bookInfoItem, bookModelItem.getId(), this);
        AppHelper.showLoading(this);
        presenter.loadData();
    }


    /**
     * One listener serves every download started from this screen. Each callback maps the task
     * back to its row through the tag. progress, completed, paused and error do nothing once the
     * activity is finishing.
     */
    private FileDownloadListener fileDownloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected void started(BaseDownloadTask downloadTask) {
            super.started(downloadTask);
            int groupPosition =getGroupPosition(downloadTask.getTag());
            int childPosition = getChildPosition(downloadTask.getTag());

            DownLoadItem downLoadItem = downLoadAdapter.getDownLoadItem(groupPosition, childPosition);
            // The task id is stored so that a later reset in onActionClick can clear this exact
            // task.
            downLoadItem.setDownLoadId(downloadTask.getId());
            downLoadItem.setDownLoadStatus(1);
            downLoadAdapter.setDownLoadItem(groupPosition, childPosition, downLoadItem);
            refreshGroup(groupPosition);
        }

        @Override
        protected void warn(BaseDownloadTask downloadTask) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (!isFinishing()) {
                // For example, 512 of 2048 bytes gives 25.0, stored as 25. A value above 100 means
                // more bytes arrived than the reported total, so the task data is cleared and the
                // user is asked to retry.
                double percent = (double) soFarBytes / totalBytes * 100.0;
                if (percent > 100) {
                    showMessage(getString(R.string.downloadFailedPleaseRetry));
                    FileDownloader.getImpl().clear(task.getId(), task.getTargetFilePath());//删除并重下
                } else {
                    int groupPosition =getGroupPosition(task.getTag());
                    int childPosition = getChildPosition(task.getTag());
                    DownLoadItem downLoadItem = downLoadAdapter.getDownLoadItem(groupPosition, childPosition);
                    downLoadItem.setDownLoadStatus(3);
                    downLoadItem.setDownLoadProgress((int) percent);
                    downLoadAdapter.setDownLoadItem(groupPosition, childPosition, downLoadItem);

                    // The visible bar is updated directly by tag instead of calling refreshGroup,
                    // which would collapse and re-expand the group on every tick. findViewWithTag
                    // returns null when no on-screen row has that tag; the stored progress then
                    // appears at the next bind.
                    ProgressBar progressBar = (ProgressBar) expandableListView.findViewWithTag("pb" + groupPosition + "-" + childPosition);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(downLoadItem.getDownLoadProgress());
                        TextView progressBarTv = (TextView) expandableListView.findViewWithTag("pbTv" + groupPosition + "-" + childPosition);
                        // The text view is looked up only after its bar was found, so both are
                        // expected to share the same row.
                        progressBarTv.setText(downLoadItem.getDownLoadProgress() + "%");
                    }
                }
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {

        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int errorCode, int downloadedBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if (!isFinishing()) {
                int groupPosition =getGroupPosition(task.getTag());
                int childPosition = getChildPosition(task.getTag());
                DownLoadItem downLoadItem = downLoadAdapter.getDownLoadItem(groupPosition, childPosition);

                String tempPath;
                String filePath;
                tempPath = presenter.getItemSavePath(downLoadItem);
                filePath = DownLoadFileDefine.buildPath(bookInfoItem.getId(), presenter.getDownLoadFileName(), downLoadItem.getId());
                // -3 is set before unpacking, and the zip failure path overwrites it with -1.
                downLoadItem.setDownLoadStatus(-3);
                // In zip mode the download is an archive at the temp path. It is unpacked into the
                // folder from DownLoadFileDefine.buildPath and then removed. Otherwise the
                // downloaded file stays where it is and becomes the save path.
                if( presenter.isZipMode()){
                    //解压文件
                    try {
                        ZipUtils.unzipFile(tempPath, filePath);
                        FileUtils.deleteFileOrDirectory(tempPath);
                        downLoadItem.setSaveFilePath( filePath);
                        // The item's update time is recorded, and the returned row id is kept as
                        // sqlId; delete or update handling uses it later.
                        downLoadItem.setSqlId(presenter.addFileUpdateInfo(downLoadItem.getFilePath(), downLoadItem.getUpdateTime()).id);
                    } catch (IOException e) { //解压失败
                        // On an unzip failure the archive is still removed and the item marked -1.
                        // The next tap then clears the task instead of starting again.
                        FileUtils.deleteFileOrDirectory(tempPath);
                        downLoadItem.setSaveFilePath("");
                        downLoadItem.setMsg(getString(R.string.unzipFailed));
                        downLoadItem.setDownLoadStatus(-1);
                    }
                }else{
                    downLoadItem.setSaveFilePath(tempPath);
                    downLoadItem.setSqlId(presenter.addFileUpdateInfo(downLoadItem.getFilePath(), downLoadItem.getUpdateTime()).id);
                }

                downLoadAdapter.setDownLoadItem(groupPosition, childPosition, downLoadItem);
                //通知Adapter更新
                refreshGroup(groupPosition);
                // The item opens at once only if a path was saved, and confirmAndOpen further
                // requires it to be the selected item.
                if (!TextUtils.isEmpty(downLoadItem.getSaveFilePath())) {
                    confirmAndOpen(groupPosition, childPosition);
                }
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int errorCode, int downloadedBytes) {
            if (!isFinishing()) {
                int groupPosition =getGroupPosition(task.getTag());
                int childPosition = getChildPosition(task.getTag());
                DownLoadItem downLoadItem = downLoadAdapter.getDownLoadItem(groupPosition, childPosition);
                downLoadItem.setDownLoadStatus(-2);
                downLoadAdapter.setDownLoadItem(groupPosition, childPosition, downLoadItem);
                refreshGroup(groupPosition);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            if (!isFinishing()) {
                int groupPosition =getGroupPosition(task.getTag());
                int childPosition = getChildPosition(task.getTag());
                DownLoadItem downLoadItem = downLoadAdapter.getDownLoadItem(groupPosition, childPosition);
                // -1 makes the next tap clear the task in onActionClick rather than start a new
                // download.
                downLoadItem.setDownLoadStatus(-1);
                downLoadItem.setMsg(getString(R.string.downloadFailed));
                downLoadAdapter.setDownLoadItem(groupPosition, childPosition, downLoadItem);
                //通知Adapter更新
                refreshGroup(groupPosition);
            }
        }
    };

    /**
     * 下载、删除Item后刷新已展开的组
     */
    private void refreshGroup(int groupPosition) {
        // Collapsing and re-expanding forces the group's child rows to bind again from the
        // adapter. Collapsed groups are left alone, since they bind when opened.
        if (  expandableListView.isGroupExpanded(groupPosition)){
            expandableListView.collapseGroup(groupPosition);
            expandableListView.expandGroup(groupPosition);
        }
    }

    /***
     * tag 格式为 group-child，需要用-分割取得位置
     */
    private int getGroupPosition(Object pos) {
        // The tag has the form "group-child", so "3-7" gives 3. A tag that does not begin with a
        // number throws NumberFormatException.
        String posTemp = pos.toString();
        String[] poss = posTemp.split("-");
        return Integer.valueOf(poss[0]);
    }

    private int getChildPosition(Object pos) {
        String posTemp = pos.toString();
        String[] poss = posTemp.split("-");
        // For "3-7" this gives 7. A tag without "-" throws ArrayIndexOutOfBoundsException.
        return Integer.valueOf(poss[1]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This switches on the result code. 400 retries the selected download. 2001 with data
        // marks the book bought, returns 2001 with "success" to this screen's caller, and reloads
        // so that the locked groups open.
        switch (resultCode) {
            case 400:
                retryDownload();
                break;
            case 2001:
                if (data != null) {
                    setResult(2001, getIntent().putExtra("success", true));
                    bookInfoItem.setBuy(true);
                    initListeners();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showListenList(List<DownLoadItem> units) {

    }

    @Override
    public void showKanTuList(List<KanTuPeiYinListItem> units) {

    }

    @Override
    public void showUnitList(List<UnitDownloadListItem> unitList) {
        // A null list becomes an empty one, so the adapter always gets a list. Each call replaces
        // the adapter, which drops any state the old one held.
        List<UnitDownloadListItem> downloadListItems = unitList == null ? new ArrayList<UnitDownloadListItem>() : unitList;
        downLoadAdapter = new DownloadExpandableAdapter(this, bookInfoItem, bookModelItem.getId(), downloadListItems, downLoadActionListener);
        // Edit mode follows whether the presenter allows groups to be selected.
        downLoadAdapter.setEditMode(presenter.isGroupSelectable());
        expandableListView.setAdapter(downLoadAdapter);
    }

    @Override
    public void showPictureBookList(List<PictureBookListItem> kanHuaOrYueDuList) {

    }

    @Override
    public void showKanTuPictures(KanTuPeiYinListItem downloadItem, List<KanTuPeiYinPictureItem> pictureItems) {

    }

    @Override
    public void showLoading2() {

    }

    @Override
    public void onError3(String message) {

    }

    @Override
    public void showMessage2(String message) {

    }

    @Override
    public void showOutsideReadings(List<OutSideReadingListItem> unitList) {

    }

    @Override
    public void showPictureBookFiles(List<PictureBookListItem> lists) {

    }

    @Override
    public void onExitSuccess() {
        // This is the same branch as a tap on a locked child: logged-in users go to payment with
        // request code 2001, and others go to login.
        if (AppHelper.isLoggedIn(this)) {
            Intent intent = PayActivity.newIntent(this, 0, bookInfoItem.getId(),
                    bookInfoItem.getName(), bookInfoItem.getPayMoney() + "", getString(R.string.defaultBookPrice), bookInfoItem.getImage());
            startActivityForResult(intent, 2001);
        } else {
            Intent intent = ManyLoginActivity.newIntent(this, "", false);
            startActivity(intent);
        }
    }

    @Override
    public void showDownloadProgress(int groupPosition, int childPosition) {

        String saveFilePath = "";
        // How the item is opened depends on the module id. "25" opens saveFilePath plus
        // "index.html" in a web view, so the saved path must end with a separator. "29" and "13"
        // play saveFilePath as a video. "27" opens dubbing, or without a saved path goes back to
        // onActionClick. Any other id does nothing.
        Object downLoadObject = downLoadAdapter.getDownLoadItem(groupPosition, childPosition);
        String webAddress;
        if (downLoadObject != null) {
            DownLoadItem downLoadItem = (DownLoadItem) downLoadObject;
            saveFilePath = downLoadItem.getSaveFilePath();
            webAddress = downLoadItem.getId();
        }
        switch (bookModelItem.getId()) {
            case "25":
                startActivityForResult(WebViewActivity.createIntent(this, ((DownLoadItem) downLoadObject).getName(), saveFilePath + "index.html", true, false, 0), 500);
                break;
            case "29":
                Intent intent = VideoPlayActivity.createIntent(this, ((DownLoadItem) downLoadObject).getName(), saveFilePath);
                startActivity(intent);
                break;
            case "13":
                Intent videoIntent = VideoPlayActivity.createIntent(this, ((DownLoadItem) downLoadObject).getName(), saveFilePath);
                startActivity(videoIntent);
                break;

            case "27"://看图配音
                KanTuPeiYinListItem groupItem = (KanTuPeiYinListItem) downLoadObject;
                if (!TextUtils.isEmpty(groupItem.getSaveFilePath())) {
                    startActivity(DubbingdActivity.newIntent(DownLoadExpandableActivity.this, groupItem));
                } else {
                    downLoadActionListener.onActionClick(groupPosition, childPosition);
                }
                break;
        }
    }



    @Override
    public void showSaveResult(int parentPosition, int childPosition) {
        // The item is marked as selected before the download starts, so completed() opens it if it
        // is still selected at that point.
        selectedGroup = parentPosition;
        selectedChild = childPosition;
        DownLoadItem downLoadItem = downLoadAdapter.getDownLoadItem(parentPosition, childPosition);
        //开始下载
        presenter.startDownload(this, parentPosition, childPosition, downLoadItem, fileDownloadListener);
    }

    @Override
    public void onModuleEmailSent() {

    }

    @Override
    public void onItemEmailSent(int groupPosition, int childPosition) {
        // Only the sent flag changes. refreshGroup then redraws the row if its group is open.
        DownLoadItem downLoadItem = downLoadAdapter.getDownLoadItem(groupPosition, childPosition);
        downLoadItem.setSendEmail(true);
        downLoadAdapter.setDownLoadItem(groupPosition, childPosition, downLoadItem);
        refreshGroup(groupPosition);
    }

    @Override
    protected void onDestroy() {
        // All FileDownloader tasks are paused when this screen is destroyed, so no download keeps
        // running for rows that are gone.
        if (FileDownloader.getImpl() != null) {
            FileDownloader.getImpl().pauseAll();
        }
        super.onDestroy();
    }

    public void retryDownload() {
        // onActionClick runs first and resets a saved or failed item. showSaveResult then starts
        // the download for the same selection.
        downLoadActionListener.onActionClick(selectedGroup, selectedChild);
        showSaveResult(selectedGroup, selectedChild);
    }
}
