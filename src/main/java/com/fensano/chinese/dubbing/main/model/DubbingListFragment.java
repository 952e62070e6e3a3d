/*
 * Shows the picture-dubbing list in a three-column grid and turns taps into opening, downloading,
 * pausing, resetting or buying an item. Downloads run as FileDownloader tasks tagged with the list
 * position. One shared listener uses that tag to update the item and the adapter, and it unzips
 * each completed archive into the item's cache directory. The presenter supplies the list and
 * keeps the stored update records. The list is reloaded on the first lazy load, on pull-to-refresh
 * and on a "com.fensano.chinese.dubbing.list" broadcast. The broadcast receiver is registered in
 * initView and unregistered in onPageStop.
 */
package com.fensano.chinese.dubbing.main.model;

import android.app.AlertDialog;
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
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.ZipUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.pay.PayActivity;

import java.io.IOException;
import java.util.List;

public class DubbingListFragment extends BaseFragment<DubbingListPresenter> implements DubbingListView {
    private final int defaultPosition = 0;
    private DubbingListAdapter adapter;
    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    /**
     * Position of the last tapped cell, or -1 before any tap. A completed download opens its item
     * immediately only when its tag equals this value.
     */
    private int selectedPosition = -1;

    private BroadcastReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dubbing_list;
    }

    @Override
    protected void initView(View contentView) {
        // The presenter is created before anything loads. Its constructor reads the stored update
        // records and the zip path that startDownload depends on.
        presenter = new DubbingListPresenter(getContext(), this);
        IntentFilter filter = new IntentFilter("com.fensano.chinese.dubbing.list");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.fensano.chinese.dubbing.list".equals(intent.getAction())) {
                    tryLoadData();
                }
            }
        };
        getActivity().registerReceiver(receiver, filter);
        pullDownView = (PullDownListView) contentView.findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 500 ms later and only if the activity is still alive. All
                // running downloads are paused first, because showList then replaces the adapter
                // that their callbacks write into.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            FileDownloader.getImpl().pauseAll();
                            tryLoadData();
                        }
                    }
                }, 500);
            }
        });
        recyclerView = findView(R.id.recyclerview);
        // Removing the item animator lets the frequent replaceAt calls made by progress callbacks
        // redraw cells without change animations.
        recyclerView.setItemAnimator(null);
        showEmptyViewFull(recyclerView, null, "暂无绘本", R.drawable.icon_no_data, null);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, R.drawable.bookshelf_bg, CommonUtils.dpToPx(activity, 10), 0));
    }

    @Override
    protected void onLazyLoad() {
        showLoading();
        tryLoadData();
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected void onPageStop() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void showList(List<KanTuPeiYinListItem> items) {
        // Every load builds a new adapter, which also starts with an empty set of downloading
        // positions.
        adapter = new DubbingListAdapter(activity, items);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                selectedPosition = position;
                final KanTuPeiYinListItem item = adapter.getItem(position);
                // For a free or bought item: if its files are on disk, open it or offer the
                // update. Otherwise act on the current download status.
                if (item.isBuy() || item.isFree()) {
                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        // needUpdate is set by the presenter when the stored update time differs
                        // from the server's. Choosing update deletes the cache and downloads
                        // again, and choosing the old content just opens it.
                        if (item.isNeedUpdate()) {
                            new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("当前内容有更新，是否更新？").setPositiveButton("更新新内容", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteCache(position);
                                    startDownload(position);
                                }
                            }).setNegativeButton("使用旧内容", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = DubbingdActivity.newIntent(getActivity(), item);
                                    startActivity(intent);
                                }
                            }).show();
                        } else {
                            Intent intent = DubbingdActivity.newIntent(getActivity(), item);
                            startActivity(intent);
                        }
                    } else {
                        switch (item.getDownLoadStatus()) {
                            case -1:
                                // failed download or unzip: reset so the next click starts over
                                FileDownloader.getImpl().clear(item.getDownLoadId(), presenter.zipPath + item.getId());
                                item.setSaveFilePath("");
                                item.setDownLoadStatus(0);
                                adapter.replaceAt(position, item);
                                break;
                            // A pending or progressing task is paused. The paused callback then
                            // writes -2, so the next tap falls to default and starts the download
                            // again.
                            case 1:
                            case 3:
                            case 6:
                                FileDownloader.getImpl().pause(item.getDownLoadId());
                                break;
                            default:
                                startDownload(position);
                                break;
                        }
                    }
                } else {
                    // Unowned items need a logged-in user. The position is sent with the payment
                    // intent so onActivityResult can find the cell again.
                    if (!AppHelper.isLoggedIn(getContext())) {
                        Intent intent = ManyLoginActivity.newIntent(getContext(), "", false);
                        startActivity(intent);
                    } else {
                        Intent intent = PayActivity.newIntent(getActivity(), 1, item.getId(), item.getName(), "" + item.getPayMoney(), "5.0", item.getCoverImage());
                        intent.putExtra("position", position);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });

        // A long press offers cache deletion, and only for free or bought items that have files on
        // disk.
        adapter.setOnItemLongClickListener(new BaseAdapter2.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                KanTuPeiYinListItem item = adapter.getItem(position);
                if (item.isBuy() || item.isFree()) {
                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                        new AlertDialog.Builder(getActivity()).setTitle("删除缓存").setMessage("是否删除缓存？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCache(position);
                            }

                        }).setNegativeButton("取消", null).show();
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // Stops the pull-to-refresh spinner once the new adapter is attached.
        pullDownView.setRefreshing(false);
    }

    private void tryLoadData() {
        presenter.loadList();
    }

    /**
     * The archive is downloaded to presenter.zipPath followed by the item id, the same path that
     * completed later unzips from. CommonUtils.confirmDownloadOnMobile receives the task rather
     * than a started download.
     */
    private void startDownload(final int position) {
        KanTuPeiYinListItem item = adapter.getItem(position);
        String path = presenter.zipPath + item.getId();
        // the list position is kept as the task tag
        BaseDownloadTask task = FileDownloader.getImpl().create(item.getFilePath()).setListener(downloadListener).addHeader("Accept-Encoding", "identity").setPath(path).setCallbackProgressTimes(50).setTag(position);
        CommonUtils.confirmDownloadOnMobile(getActivity(), task);
    }

    /**
     * Removes the unpacked files and the stored update record and resets the item's fields. After
     * replaceAt, the cell falls back to the undownloaded state and shows download controls again.
     */
    private void deleteCache(final int position) {
        KanTuPeiYinListItem item = adapter.getItem(position);
        FileUtils.deleteFile(item.getSaveFilePath());
        item.setSaveFilePath("");
        presenter.deleteUpdateInfo(item.getFilePath());
        item.setSqlId(-1);
        item.setNeedUpdate(false);
        adapter.replaceAt(position, item);
    }

    /**
     * One listener serves every task. Each callback recovers the cell from the Integer tag set in
     * startDownload and writes the new state back through adapter.replaceAt.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Stores the task id on the item so that later pause and clear calls can address the
            // task, and sets status 1.
            int index = (int) task.getTag();
            KanTuPeiYinListItem item = adapter.getItem(index);
            item.setDownLoadProgress(0);
            item.setDownLoadId(task.getId());
            item.setDownLoadStatus(1);
            adapter.replaceAt(index, item);
        }

        @Override
        protected void connected(BaseDownloadTask task, String eTag, boolean isSupperRange, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            int index = (int) task.getTag();
            adapter.addDownloading(index);
            KanTuPeiYinListItem item = adapter.getItem(index);
            item.setDownLoadStatus(3);
            // The double cast avoids integer division. For example, 512 of 2048 bytes gives 0.25 ×
            // 100 = 25, where integer division would give 0.
            item.setDownLoadProgress((int) ((soFarBytes / (double) totalBytes) * 100));
            adapter.replaceAt(index, item);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable throwable, int soFarBytes, int totalBytes) {
        }

        // Unzips the archive into the item's cache directory and deletes the zip. It then strips
        // the ".jpg" and ".mp3" suffixes from the extracted files and stores a new update record.
        @Override
        protected void completed(BaseDownloadTask task) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            int index = (int) task.getTag();
            adapter.removeDownloading(index);
            KanTuPeiYinListItem item = adapter.getItem(index);
            String sourceFilePath = presenter.zipPath + item.getId();
            String targetFilePath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, item.getId());
            // -3 is set before unpacking. On success it stays, and because the save path is then
            // non-empty the adapter hides every control for this cell.
            item.setDownLoadStatus(-3);
            try {
                ZipUtils.unzip(sourceFilePath, targetFilePath);
                FileUtils.deleteFile(sourceFilePath);
                FileUtils.renameFilesStrippingSuffix(targetFilePath, ".jpg");
                FileUtils.renameFilesStrippingSuffix(targetFilePath, ".mp3");
                item.setSaveFilePath(targetFilePath);
                // The new record's id is kept on the item. insertUpdateInfo also re-queries the
                // presenter's cached records so later lookups see this one.
                item.setSqlId(presenter.insertUpdateInfo(item.getFilePath(), item.getUpdateTime()).id);
                // open the item right away if it is the one the user clicked last
                if (selectedPosition == index) {
                    Intent intent = DubbingdActivity.newIntent(getActivity(), item);
                    startActivity(intent);
                }
            } catch (IOException e) {
                FileUtils.deleteFile(sourceFilePath);
                item.setSaveFilePath("");
                item.setMsg("解压失败");
                item.setDownLoadStatus(-1);
            }
            // Runs on both the success and failure paths so the cell redraws with the final state.
            adapter.replaceAt(index, item);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            int index = (int) task.getTag();
            adapter.removeDownloading(index);
            KanTuPeiYinListItem item = adapter.getItem(index);
            // -2 makes the cell show the play icon on the progress ring.
            item.setDownLoadStatus(-2);
            adapter.replaceAt(index, item);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable throwable) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            int index = (int) task.getTag();
            adapter.removeDownloading(index);
            KanTuPeiYinListItem item = adapter.getItem(index);
            // -1 shows the play icon, and a tap then clears the failed task and resets the item.
            item.setDownLoadStatus(-1);
            item.setMsg("下载失败");
            adapter.replaceAt(index, item);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on the result code, not the request code, and only 2003 is handled. A
        // non-negative "position" extra in the returned data marks that item bought, so it gains
        // the bought tag and download controls.
        switch (resultCode) {
            case 2003: {
                if (data != null) {
                    int index = data.getIntExtra("position", -1);
                    if (index >= 0) {
                        KanTuPeiYinListItem item = adapter.getItem(index);
                        item.setBuy(true);
                        adapter.replaceAt(index, item);
                    }
                }
            }
            break;
        }
    }
}
