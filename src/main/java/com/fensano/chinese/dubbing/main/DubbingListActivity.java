/*
 * Shows a three-column grid of items that the presenter loads, and handles each item's download,
 * unzip and open steps. showList builds a new adapter with click and long-click handlers. loadList
 * runs on the first setup, on pull-to-refresh and when a broadcast with the list action arrives. A
 * tap on a bought or free item either opens its saved copy, pauses or resets its download, or
 * starts a new download; any other item leads to login or payment. The shared download listener
 * finds each row by the position stored as the task tag, updates its status and progress, and on
 * completion unzips the file and opens the reader if that row was the last one tapped.
 */
package com.fensano.chinese.dubbing.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.dubbing.DubbingdActivity;
import com.fensano.chinese.dubbing.main.model.DubbingListAdapter;
import com.fensano.chinese.dubbing.main.model.DubbingListPresenter;
import com.fensano.chinese.dubbing.main.model.DubbingListView;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.ZipUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.pay.PayActivity;
import com.tencent.open.utils.Global;

import java.io.IOException;
import java.util.List;

public class DubbingListActivity extends BaseActivity<DubbingListPresenter> implements DubbingListView {

    /**
     * Builds a plain explicit intent with no extras, because the screen fetches its own list.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DubbingListActivity.class);
        return intent;
    }

    /**
     * Registered in initViews and unregistered in onDestroy, where the null check skips
     * unregistering if it was never created.
     */
    private BroadcastReceiver receiver;
    private PullDownListView pullDownListView;
    private MyRecyclerView recyclerView;
    private DubbingListAdapter adapter;
    private final int initialIndex = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dubbing_list;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("绘本阅读");
        // The presenter gets the context from Global.getContext() instead of the activity, and
        // this activity as its view.
        presenter = new DubbingListPresenter(Global.getContext(), this);

        // Any broadcast with this action reloads the list, so other screens can trigger a refresh
        // here.
        IntentFilter filter = new IntentFilter("com.fensano.chinese.dubbing.list");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.fensano.chinese.dubbing.list".equals(intent.getAction())) {
                    loadList();
                }
            }
        };
        registerReceiver(receiver, filter);

        pullDownListView = (PullDownListView) findCachedView(R.id.pull_down_view);
        pullDownListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits 500 ms, and isFinishing stops it if the screen closes
                // meanwhile. Pausing all downloads first matters because showList then replaces
                // the adapter, and running tasks would keep updating rows by position.
                pullDownListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            //强制刷新
                            FileDownloader.getImpl().pauseAll();
                            loadList();
                        }
                    }
                }, 500);
            }
        });
        recyclerView = getRecyclerView(R.id.recyclerview);
        // With no item animator, the frequent replaceAt calls from progress callbacks redraw rows
        // without a change animation.
        recyclerView.setItemAnimator(null);
        showEmptyView(recyclerView, null, "暂无绘本", R.drawable.icon_no_data, null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, R.drawable.bookshelf_bg, CommonUtils.dpToPx(this, 10), 0));
    }

    @Override
    protected void initListeners() {
        // Runs the first load, and later loads come from pull-to-refresh and the broadcast.
        loadList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void showList(List<KanTuPeiYinListItem> list) {
        // Each load builds a new adapter, so per-row state kept in the old adapter, such as its
        // downloading marks, is not carried over.
        adapter = new DubbingListAdapter(DubbingListActivity.this, list);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Set before any branch, so a download that later completes for this same position
                // opens the reader; tapping another item moves it.
                pendingPosition = position;
                final KanTuPeiYinListItem item = adapter.getItem(position);
                // A saved path takes priority over any download status, so an extracted item
                // opens, or offers an update, rather than starting another download.
                if (item.isBuy() || item.isFree()) {  //已购买或者免费是直接进入阅读
                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        if (item.isNeedUpdate()) {
                            // If an update exists, "更新新内容" deletes the local files and record
                            // through deleteCache and downloads again, while "使用旧内容" opens the
                            // saved copy unchanged.
                            new android.support.v7.app.AlertDialog.Builder(DubbingListActivity.this)
                                    .setTitle("提示").setMessage("当前内容有更新，是否更新？")
                                    .setPositiveButton("更新新内容", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteCache(position);
                                            startDownload(position);
                                        }
                                    })
                                    .setNegativeButton("使用旧内容", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = DubbingdActivity.newIntent(DubbingListActivity.this, item);
                                            startActivity(intent);
                                        }
                                    })
                                    .show();
                        } else {
                            Intent intent = DubbingdActivity.newIntent(DubbingListActivity.this, item);
                            startActivity(intent);
                        }
                        return;
                    }

                    // Reached only when there is no saved path. Statuses 1, 3 and 6 pause the task
                    // by its stored id, and the paused callback then sets -2. Status -1 clears the
                    // task and its file at the same zip path that startDownload uses, then resets
                    // to 0 so the next tap downloads. Any other status falls through to
                    // startDownload.
                    switch (item.getDownLoadStatus()) {
                        case 1:
                        case 3:
                        case 6: {
                            FileDownloader.getImpl().pause(item.getDownLoadId());
                        }
                        return;
                        case -1: {
                            //清除失败的任务并重置状态
                            FileDownloader.getImpl().clear(item.getDownLoadId(), presenter.zipPath + item.getId());
                            item.setSaveFilePath("");
                            item.setDownLoadStatus(0);
                            adapter.replaceAt(position, item);
                        }
                        return;
                    }

                    startDownload(position);
                } else {
                    // An item that is neither bought nor free needs a logged-in user, so the login
                    // screen opens and the tap stops there.
                    if (!AppHelper.isLoggedIn(DubbingListActivity.this)) {
                        Intent intent = ManyLoginActivity.newIntent(DubbingListActivity.this, "", false);
                        startActivity(intent);
                        return;
                    }
                    Intent intent = PayActivity.newIntent(DubbingListActivity.this, 1, item.getId(), item.getName(), item.getPayMoney() + "", "5.0", item.getCoverImage());
                    // onActivityResult reads a position back from the returned data to mark that
                    // row as bought.
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 0);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseAdapter2.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                KanTuPeiYinListItem item = adapter.getItem(position);
                // A long press acts only on bought or free items that have a saved path, and is
                // ignored otherwise.
                if (item.isBuy() || item.isFree()) {  //已购买或者免费是删除缓存
                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        new android.support.v7.app.AlertDialog.Builder(DubbingListActivity.this)
                                .setTitle("删除缓存").setMessage("是否删除缓存？")
                                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteCache(position);
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Stops the refresh spinner once the new adapter is set, which ends a pull-to-refresh.
        pullDownListView.setRefreshing(false);
    }

    private void loadList() {
        presenter.loadList();
    }

    /**
     * Downloads to presenter.zipPath plus the item id, the same path that completed unzips and the
     * -1 branch clears. The boxed position as tag lets the callbacks find the row, progress is
     * reported up to 50 times, and the identity header asks the server for an uncompressed body.
     * confirmDownloadOnMobile receives the task before it is started.
     */
    private void startDownload(int position) {
        KanTuPeiYinListItem item = adapter.getItem(position);
        String path = presenter.zipPath + item.getId();
        CommonUtils.confirmDownloadOnMobile(DubbingListActivity.this, FileDownloader.getImpl().create(item.getFilePath())
                .setListener(downloadListener).addHeader("Accept-Encoding", "identity").setPath(path).setCallbackProgressTimes(50).setTag(Integer.valueOf(position)));
    }

    /**
     * Starts at -1, which matches no position, so completed opens nothing until a tap sets it.
     */
    private int pendingPosition = -1;

    /**
     * One listener serves every task from startDownload, and each callback takes its row from the
     * task tag rather than from pendingPosition.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The cast needs getTag() to return an Integer; startDownload passes the item's position
            // as one.
            int position = (int) task.getTag();
            KanTuPeiYinListItem item = adapter.getItem(position);
            // Stores the task id so a later tap can pause or clear this exact task, and status 1
            // is the value set while the task is pending.
            item.setDownLoadProgress(0);
            item.setDownLoadId(task.getId());
            item.setDownLoadStatus(1);
            adapter.replaceAt(position, item);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (!isFinishing()) {
                int position = (int) task.getTag();
                // Marks the row as downloading in the adapter; completed, paused and error remove
                // the mark.
                adapter.addDownloading(position);
                KanTuPeiYinListItem item = adapter.getItem(position);
                item.setDownLoadStatus(3);
                // Uses double division to avoid an integer result of 0. For example, 1,500,000 of
                // 3,000,000 bytes gives 0.5 × 100 = 50. If totalBytes is 0, the result is NaN or
                // infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                item.setDownLoadProgress((int) ((soFarBytes / (double) totalBytes) * 100));
                adapter.replaceAt(position, item);
            }
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {

        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if (!isFinishing()) {
                int position = (int) task.getTag();
                adapter.removeDownloading(position);
                KanTuPeiYinListItem item = adapter.getItem(position);
                String fileName = item.getId();
                // This must match the path built in startDownload, or unzip reads a file that
                // was never written.
                String saveFilePath = presenter.zipPath + fileName;
                //下载完成，解压到保存目录
                String path = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, item.getId());
                // Set before extraction, and the catch block overwrites it with -1, so -3 remains
                // only when extraction succeeds.
                item.setDownLoadStatus(-3);
                try {
                    // Extracts into the folder from DownLoadFileDefine, deletes the zip, and then
                    // runs renameFilesStrippingSuffix for ".jpg" and ".mp3" on that folder.
                    ZipUtils.unzip(saveFilePath, path);
                    FileUtils.deleteFileOrDirectory(saveFilePath);
                    FileUtils.renameFilesStrippingSuffix(path, ".jpg");
                    FileUtils.renameFilesStrippingSuffix(path, ".mp3");
                    item.setSaveFilePath(path);
                    // Stores the file URL with its update time and keeps the returned record id as
                    // sqlId; deleteCache later removes the record by the same URL and resets sqlId
                    // to -1.
                    item.setSqlId(presenter.insertUpdateInfo(item.getFilePath(), item.getUpdateTime()).id);
                    // Opens the reader only for the row tapped last; downloads started by earlier
                    // taps only update their rows.
                    if (pendingPosition == position) {
                        Intent intent = DubbingdActivity.newIntent(DubbingListActivity.this, item);
                        startActivity(intent);
                    }
                } catch (IOException e) {
                    // After a failed unzip the zip is removed and the path cleared, so the row
                    // shows "解压失败" with status -1, and the next tap takes the clearing branch.
                    FileUtils.deleteFileOrDirectory(saveFilePath);
                    item.setSaveFilePath("");
                    item.setMsg("解压失败");
                    item.setDownLoadStatus(-1);
                }
                adapter.replaceAt(position, item);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (!isFinishing()) {
                int position = (int) task.getTag();
                adapter.removeDownloading(position);
                KanTuPeiYinListItem item = adapter.getItem(position);
                // A tap on a row with status -2 falls through to startDownload, which creates a
                // new task for the same path.
                item.setDownLoadStatus(-2);
                adapter.replaceAt(position, item);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            if (!isFinishing()) {
                int position = (int) task.getTag();
                adapter.removeDownloading(position);
                KanTuPeiYinListItem item = adapter.getItem(position);
                // After an error, the first tap clears the task and resets the status to 0, and a
                // second tap downloads again.
                item.setDownLoadStatus(-1);
                item.setMsg("下载失败");
                adapter.replaceAt(position, item);
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };

    /**
     * Deletes the extracted folder and its database record, and clears needUpdate so no update
     * prompt follows. The row then has no saved path, so the next tap downloads. Both the update
     * dialog and the long-press dialog call this.
     */
    private void deleteCache(int position) {
        KanTuPeiYinListItem item = adapter.getItem(position);
        FileUtils.deleteFileOrDirectory(item.getSaveFilePath());
        item.setSaveFilePath("");
        presenter.deleteUpdateInfo(item.getFilePath());
        item.setSqlId(-1);
        item.setNeedUpdate(false);
        adapter.replaceAt(position, item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2003 is handled, and the request code is not checked. The returned row
        // is marked bought in place without a reload, and a missing or negative position is
        // skipped.
        switch (resultCode) {
            case 2003:{
                if (data != null){
                    int position = data.getIntExtra("position", -1);
                    if (position >= 0){
                        KanTuPeiYinListItem item = adapter.getItem(position);
                        item.setBuy(true);
                        adapter.replaceAt(position, item);
                    }
                }
            }
        }
    }
}
