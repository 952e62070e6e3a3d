/*
 * Shows a five-column grid of one directory's videos, lets the user start downloads one at a time
 * or all together, and keeps the grid and counters in step with a shared DownloadManager.
 * newIntent packs the list, items and play position. initViews unpacks them, builds the presenter
 * and registers the download listener. initListeners hands the list to the presenter, and the view
 * callbacks showPlayItems and showWaitingList build the adapter and reconcile waiting records.
 * cachedFileIds, rebuilt in adapter order, is how download events find their grid cell, and the
 * listener must be removed in onDestroy.
 */
package com.fensano.chinese.expand.expandCache;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.expand.expandCache.model.ExpandCachePresenter;
import com.fensano.chinese.expand.expandCache.model.ExpandCacheView;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.expand.model.ExpandDirectoryItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.db.entity.VideoCacheInfo;
import com.fensano.chinese.framework.utils.DownloadManager;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.main.expand.model.ExpandItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ExpandPlayCacheActivity extends BaseActivity<ExpandCachePresenter> implements ExpandCacheView {

    private MyRecyclerView recyclerView;
    private TextView downloadNumView, downloadSizeView, sdSizeView;
    private ImageView downloadAnimView;
    private ExpandItem expandItem;
    private ExpandDirectoryItem directoryItem;
    /**
     * Handed to the adapter when it is built; it stays 0 if the intent carries no "playPosition"
     * extra.
     */
    private int playPosition = 0;

    private boolean loaded = false;

    /**
     * The bundle keys here must match the ones read in initViews. The list must be an ArrayList
     * because it travels as a parcelable array list.
     */
    public static Intent newIntent(Context context, ArrayList<ExpandVideoItem> list, ExpandItem expandItem, ExpandDirectoryItem item, int playPosition) {
        Intent intent = new Intent(context, ExpandPlayCacheActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", list);
        bundle.putParcelable("expandItem", expandItem);
        bundle.putParcelable("item", item);
        bundle.putInt("playPosition", playPosition);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.expand_play_cache_activity;
    }

    @Override
    protected void initViews() {
        // The activity expects to be launched through newIntent: directoryItem is dereferenced at
        // once for the toolbar title.
        expandItem = getIntent().getParcelableExtra("expandItem");
        videoList = getIntent().getParcelableArrayListExtra("list");
        directoryItem = getIntent().getParcelableExtra("item");

        setToolbarTitle(directoryItem.getName());
        playPosition = getIntent().getIntExtra("playPosition", 0);

        // The activity is passed both as context and as the view that receives the show callbacks.
        presenter = new ExpandCachePresenter(this, expandItem, directoryItem, this);


        findCachedView(R.id.expand_cache_all).setOnClickListener(this);
        findCachedView(R.id.expand_cache).setOnClickListener(this);

        downloadNumView = getTextView(R.id.download_num);
        downloadSizeView = getTextView(R.id.download_size);
        sdSizeView = getTextView(R.id.sd_size);
        // Free space is read once, at creation, and is not refreshed as downloads complete.
        sdSizeView.setText(FileUtils.getAvailableSpace(this));

        downloadAnimView = getImageView(R.id.download_anim_view);

        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);

        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        // This manager is set last, so the grid uses five equal columns.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(mGridLayoutManager);

        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 1, ContextCompat.getColor(this, R.color.gray2)));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 1, ContextCompat.getColor(this, R.color.gray2)));
        // With no item animator, the frequent replaceAt calls from download events redraw cells
        // without a change animation.
        recyclerView.setItemAnimator(null);
        showEmptyView((ViewGroup) recyclerView, (ViewGroup) null);

        // Registered before any adapter exists, so the listener checks adapter for null before
        // using it.
        DownloadManager.getInstance().addListener(downloadListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expand_cache_all:
                // Starts every item without a save path whose downLoadId is -1. Unlike a tap, it
                // does not check the remote path.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ExpandVideoItem videoItem = adapter.getItem(i);
                    if (TextUtils.isEmpty(videoItem.getSaveFilePath())
                            && videoItem.getDownLoadId() == -1) {
                        // The loop index is passed as the position, which matches the adapter row
                        // that replaceAt will update.
                        startDownload(videoItem, i);
                    }
                }
                break;
            case R.id.expand_cache:
                Intent intent = ExpandPlayCacheManagerActivity.newIntent(this, expandItem, directoryItem);
                // Request code 100 is the one handled in onActivityResult.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void initListeners() {
        showLoading();
        // The badge shows the manager's total task count, which can include tasks from other
        // directories.
        if (DownloadManager.getInstance().getTasks().size() > 0) {
            downloadNumView.setVisibility(View.VISIBLE);
            downloadNumView.setText("" + DownloadManager.getInstance().getTasks().size());
        } else {
            downloadNumView.setVisibility(View.GONE);
        }

        presenter.bindCacheStatus(videoList);
    }

    private ArrayList<ExpandVideoItem> videoList;
    private List<String> cachedFileIds = new ArrayList<>();

    @Override
    public void showPlayItems(final List<ExpandVideoItem> list) {
        // Rebuilt in list order so that an id's index here equals its adapter position. For
        // example, ids [a, b, c] put b at position 1, which the listener finds with indexOf.
        cachedFileIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            cachedFileIds.add(list.get(i).getId());
        }
        adapter = new ExpandCacheAdapter(this, list, playPosition);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ExpandVideoItem videoItem = adapter.getItem(position);
                // A tap starts a download only if the item has no local file, has a remote path
                // and has no task id (-1). Taps on items that are finished or already running do
                // nothing.
                if (TextUtils.isEmpty(videoItem.getSaveFilePath()) &&
                        !TextUtils.isEmpty(videoItem.getOssFilePath())
                        && videoItem.getDownLoadId() == -1) {

                    recyclerView.getChildAt(position);
                    startDownload(videoItem, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        presenter.loadWaitingInfos();
    }

    @Override
    public void showIncompleteList(List<VideoCacheInfo> list) {

    }

    @Override
    public void showCompletedList(List<VideoCacheInfo> list) {

    }

    @Override
    public void showWaitingList(List<VideoCacheInfo> list) {
        // With no waiting records, the method skips straight to the downloaded-size label.
        if (list.size() > 0) {
            List<String> waitingFileIdList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                VideoCacheInfo info = list.get(i);
                // Only records belonging to this directory protect grid items from the reset
                // below.
                if (info.getDirId().equals(directoryItem.getId())) {
                    waitingFileIdList.add(info.getFileId());
                }

                // Records whose file id is not in this grid are queued again, with the remote URL
                // built from a fixed prefix plus dPath. Records for files shown here are left as
                // they are.
                if (!cachedFileIds.contains(info.getFileId())) {
                    DownloadManager.getInstance().enqueueDownload("http://media-bucket.example/" + info.getdPath(),
                            info.getPath(), info);
                }
            }

            // Every grid item whose id has no waiting record is cleared: empty save path, sqlId -1
            // and status 0.
            for (int i = 0; i < adapter.getItems().size(); i++) {
                ExpandVideoItem videoItem = adapter.getItems().get(i);
                if (waitingFileIdList.indexOf(videoItem.getId()) == -1) {
                    videoItem.setSaveFilePath("");
                    videoItem.setSqlId(-1);
                    videoItem.setDownLoadStatus(0);
                    adapter.replaceAt(i, videoItem);
                }
            }

            downloadNumView.setVisibility(View.VISIBLE);
            downloadNumView.setText("" + DownloadManager.getInstance().getTasks().size());
        }

        // Runs even for an empty list, so the size label is always refreshed.
        downloadSizeView.setText(Formatter.formatFileSize(this, DownloadManager.getDownloadedBytes()));
    }

    @Override
    public void onDeleteFinished() {

    }

    private void startDownload(ExpandVideoItem videoItem, int position) {
        // The directory path and id are joined as they are. A directory ".../cache/" and id "42"
        // give ".../cache/42".
        String path = presenter.getDirPath() + videoItem.getId();
        VideoCacheInfo videoCacheInfo = new VideoCacheInfo();
        videoCacheInfo.setType(expandItem.getId());
        videoCacheInfo.setFileId(videoItem.getId());
        videoCacheInfo.setName(videoItem.getName());
        videoCacheInfo.setPath(path);
        videoCacheInfo.setdPath(videoItem.getOssFilePath());
        videoCacheInfo.setState(0);
        videoCacheInfo.setSort(videoItem.getSort());
        videoCacheInfo.setThumbnail(videoItem.getBgkImg());
        videoCacheInfo.setRemark(videoItem.getSubName());
        videoCacheInfo.setDirId(directoryItem.getId());
        videoCacheInfo.setDirRemark(directoryItem.getSubName());
        videoCacheInfo.setDirName(directoryItem.getName());
        videoCacheInfo.setDirThumbnail(directoryItem.getBgkImg());
        videoCacheInfo.setFileTime(videoItem.getUpdateDate());
        videoCacheInfo.setDownloadTime(Calendar.getInstance().getTimeInMillis());
        videoCacheInfo.setUserId(SessionCache.getUid());

        // A null result means no record was stored, so the item is left unchanged and no download
        // starts.
        videoCacheInfo = presenter.addCacheInfo(videoCacheInfo);
        if (videoCacheInfo != null) {
            // The sqlId links the grid item to its stored record.
            videoItem.setSqlId(videoCacheInfo.getId());
            adapter.replaceAt(position, videoItem);

            // The record rides along as the task tag, and the listener reads the file id back from
            // it.
            DownloadManager.getInstance().startDownload(videoItem.getOssFilePath(), path, videoCacheInfo);
        }

    }

    /**
     * Maps each task to a grid cell through its VideoCacheInfo tag. The tag's file id is looked up
     * in cachedFileIds. Tasks for files not in this grid give position -1, so for them only the
     * counters change.
     */
    DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onTaskRemoved(BaseDownloadTask task) {

        }

        @Override
        public void onTaskUpdated(BaseDownloadTask task) {
            if (task != null) {
                Object tag = task.getTag();
                if (tag != null && tag instanceof VideoCacheInfo) {
                    VideoCacheInfo videoCacheInfo = (VideoCacheInfo) tag;
                    int position = cachedFileIds.indexOf(videoCacheInfo.getFileId());
                    ExpandVideoItem videoItem = null;
                    if (position >= 0 && adapter != null) {
                        videoItem = adapter.getItem(position);

                    }
                    // -3 completed, -1 error, 1/2/6 pending, connected, started
                    switch (task.getStatus()) {
                        case 1:
                        case 2:
                        case 6:
                            // Storing the task id takes the item out of the -1 state, so taps and
                            // "cache all" skip it while it runs.
                            downloadSizeView.setText(Formatter.formatFileSize(ExpandPlayCacheActivity.this, DownloadManager.getDownloadedBytes()));
                            if (videoItem != null) {
                                videoItem.setDownLoadId(task.getId());
                                adapter.replaceAt(position, videoItem);
                            }

                            if (DownloadManager.getInstance().getTasks().size() > 0) {
                                downloadNumView.setVisibility(View.VISIBLE);
                                downloadNumView.setText("" + DownloadManager.getInstance().getTasks().size());
                            }

                            break;
                        case -1:
                            // On error the stored record is deleted and downLoadId goes back to
                            // -1, so the item can be started again. The error cause's message is
                            // then shown to the user.
                            videoCacheInfo.setState(1);
                            presenter.deleteCacheInfo(videoCacheInfo.getId());
                            if (videoItem != null) {
                                videoItem.setDownLoadId(-1);
                                adapter.replaceAt(position, videoItem);
                            }
                            showMessage(task.getErrorCause().getMessage());

                            break;
                        case -3:
                            // Tells the launching screen that at least one file finished while
                            // this screen was open.
                            setResult(RESULT_OK);
                            if (videoItem != null) {
                                videoItem.setDownLoadId(-1);
                                // Once the save path is set, both start paths skip this item for
                                // good.
                                videoItem.setSaveFilePath(task.getPath());
                                adapter.replaceAt(position, videoItem);
                            }
                            videoCacheInfo.setState(1);
                            // Saves the record with state 1 through the presenter instead of
                            // deleting it, as the error branch does.
                            presenter.updateCacheInfo(videoCacheInfo);

                            // The badge is hidden once the manager reports no remaining tasks.
                            if (DownloadManager.getInstance().getTasks().size() > 0) {
                                downloadNumView.setVisibility(View.VISIBLE);
                                downloadNumView.setText("" + DownloadManager.getInstance().getTasks().size());
                            } else {
                                downloadNumView.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }
        }
    };

    private ExpandCacheAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // After the cache manager screen returns OK, initListeners runs again to rebind
                // the cache status. The OK result is then passed on to this screen's own caller.
                if (resultCode == RESULT_OK) {

                    initListeners();

                    setResult(RESULT_OK);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later download events from updating this screen's views after it is
        // destroyed.
        DownloadManager.getInstance().removeListener(downloadListener);
    }
}
