/*
 * Settings screen that shows three storage sizes (app cache, downloaded files, network response
 * cache) and lets the user clear each one after a confirmation dialog, or log out. initViews wires
 * the clicks and creates the UI-thread handler and the SQLFileUpdateInfo, and initListeners then
 * fills the size labels through refreshSizes. Every clear path calls refreshSizes again once it
 * has deleted its data. Clearing the app cache is split in two: the image disk cache is cleared on
 * a worker thread, and message 0 hands the rest back to the handler. Clearing downloads stops
 * transfers, drops their records, deletes the folder and sends a broadcast.
 */
package com.fensano.chinese.me;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.db.SQLFileUpdateInfo;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.utils.cache.DiskCache;
import com.fensano.chinese.framework.utils.ActivityCollector;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileDownloadManager;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.main.MainActivity;
import com.fensano.chinese.message.ConfirmDialog;

import java.io.File;
import java.io.IOException;

public class SettingActivity extends BaseActivity {

    /**
     * Builds an explicit intent with no extras; the screen needs nothing from its caller.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        return intent;
    }

    /**
     * Created in initViews; only the clear-download path uses it, to delete every stored record.
     */
    private SQLFileUpdateInfo updateInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.moduleSettings));
        findCachedView(R.id.clear_cache).setOnClickListener(this);
        findCachedView(R.id.clear_download).setOnClickListener(this);
        findCachedView(R.id.logout_btn).setOnClickListener(this);
        findCachedView(R.id.clear_net_cache).setOnClickListener(this);
        // INVISIBLE keeps the button's space in the layout when no user is logged in, so the rows
        // around it do not shift.
        findCachedView(R.id.logout_btn).setVisibility(AppHelper.isLoggedIn(this) ? View.VISIBLE : View.INVISIBLE);
        updateInfo = new SQLFileUpdateInfo(this);
        // This handler is created on the UI thread, so message 0 sent from the worker thread in
        // confirmClearCache runs clearAppCache here. The deletions and the label refresh therefore happen
        // on the UI thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: {
                        clearAppCache();
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Assigned in initViews; the cache-clear worker posts message 0 to it, so it must exist before
     * any click reaches confirmClearCache.
     */
    private Handler handler;

    @Override
    protected void initListeners() {
        refreshSizes();
    }

    /**
     * All three labels are set in one try block. An exception from an earlier lookup is printed
     * and skips the labels after it, so a failed cache-size read leaves the download and network
     * labels showing their old text.
     */
    private void refreshSizes() {
        try {
            getTextView(R.id.cache_size).setText(getCacheSize(this));
            getTextView(R.id.download_size).setText(getDownloadSize(this));
            getTextView(R.id.net_cache_size).setText(FileUtils.formatSize(ApiClient.getInstance().getDiskCache().getSize()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the internal cache directory, the external cache directory (only while external storage
     * reports MEDIA_MOUNTED) and the image loader's cache size, then formats the byte total. It is
     * static and needs only a Context.
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = FileUtils.getDirectorySize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += FileUtils.getDirectorySize(context.getExternalCacheDir());
        }
        size += ImageLoadHelper.getCacheSize();
        return FileUtils.formatSize(size);
    }

    public static String getDownloadSize(Context context) throws Exception {
        // Measures the same "/YiChan" folder under external storage that the clear-download path
        // deletes.
        long size = FileUtils.getDirectorySize(new File(FileUtils.getExternalStoragePath() + "/YiChan"));
        return FileUtils.formatSize(size);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cache: {
                confirmClearCache();
                break;
            }
            case R.id.clear_download: {
                confirmClearDownload();
                break;
            }
            case R.id.clear_net_cache: {
                confirmClearNetCache();
                break;
            }
            case R.id.logout_btn: {
                // Logout order: end the session, store false under "setJpushAliasAndTag", clear
                // the collected activities, then bring MainActivity forward.
                AppHelper.logout(this, true);
                CommonUtils.putBoolean(getApplicationContext(), "setJpushAliasAndTag", false);
                ActivityCollector.INSTANCE.clear();
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity
                // in the task; otherwise a new MainActivity starts.
                startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            }
        }
    }

    private void confirmClearCache() {
        ConfirmDialog.show(this, getString(R.string.clearCache), getString(R.string.clearCacheConfirm), new ConfirmDialog.ConfirmCallback() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                // The image disk cache clear runs off the UI thread. Message 0 then hands the
                // memory clear, the disk deletion and the refresh back to the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoadHelper.clearDiskCache();
                        handler.sendEmptyMessage(0);
                    }
                }).start();
                return true;
            }
        });
    }

    private void clearAppCache() {
        ImageLoadHelper.clearMemory();
        // Both the cache directory and the whole files directory are deleted, so anything the app
        // keeps under files is removed too, not only cached data.
        FileUtils.deleteFileOrDirectory(getCacheDir().getAbsolutePath());
        FileUtils.deleteFileOrDirectory(getFilesDir().getAbsolutePath());
        CommonUtils.showToastIfNotEmpty(this, getString(R.string.clearCacheSuccess));
        refreshSizes();
    }

    private void confirmClearDownload() {
        ConfirmDialog.show(this, getString(R.string.clearDownload), getString(R.string.clearDownloadConfirm), new ConfirmDialog.ConfirmCallback() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                // Downloads are stopped and paused before their records and the "/YiChan" folder
                // are removed.
                CommonUtils.stopUpdateDownload(SettingActivity.this);
                FileDownloadManager.getInstance().pauseAll();
                FileDownloadManager.getInstance().deleteAllCacheInfo();
                FileDownloader.getImpl().clearAllTaskData();
                FileUtils.deleteFileOrDirectory(FileUtils.getExternalStoragePath() + "/YiChan");
                // Empties the SQLFileUpdateInfo store, so the records match the folder that was
                // just deleted.
                updateInfo.deleteAll();
                CommonUtils.showToastIfNotEmpty(SettingActivity.this, getString(R.string.clearDownloadSuccess));
                Intent intent = new Intent();
                // The broadcast carries only this action and no extras. Receivers registered for
                // it are told that downloads were cleared.
                intent.setAction("com.fensano.chinese.dubbing.list");
                sendBroadcast(intent);
                refreshSizes();
                return true;
            }
        });
    }

    private void confirmClearNetCache() {
        ConfirmDialog.show(this, getString(R.string.clearNetCache), getString(R.string.clearNetCacheConfirm), new ConfirmDialog.ConfirmCallback() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                try {
                    // If clear throws an IOException, the trace is printed and the labels are not
                    // refreshed, so the old size stays on screen.
                    DiskCache diskCache = ApiClient.getInstance().getDiskCache();
                    if (diskCache != null) {
                        diskCache.clear();
                    }
                    refreshSizes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }
}
