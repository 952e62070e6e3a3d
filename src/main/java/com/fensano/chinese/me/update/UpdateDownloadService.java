/*
 * Background service that downloads an APK to a given path, reports progress in a notification,
 * and can open the system installer when the download is done. onStartCommand reads the URL,
 * target path and auto-install flag from the start intent extras named by the three static keys.
 * It then deletes any existing file at that path and starts a FileDownloader task. The shared
 * listener updates the notification and stops the service on completion, error or warning;
 * completion also calls openInstaller.
 */
package com.fensano.chinese.me.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.FileUtils;

import java.io.File;

/**
 * 下载更新服务
 */

public class UpdateDownloadService extends Service {

    public static String urlKey = "key_url";
    public static String pathKey = "key_path";
    public static String autoInstallKey = "key_autoInstall";

    private String url;

    private String filePath;

    /**
     * Defaults to true, which is also the fallback when the start intent leaves out the flag.
     */
    private boolean autoInstall = true;

    /**
     * Created for each valid start command; the listener and onDestroy use it.
     */
    private DownloadNotification notification;

    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Whole-number percentage; 512 of 2048 bytes gives 25.
            int progress = (int) ((double) soFarBytes / totalBytes * 100.0);
            notification.updateProgress(progress);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            notification.showComplete();
            notification.cancel();
            stopSelf();
            openInstaller();
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            notification.showFailed();
            stopSelf();
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            notification.showFailed();
            stopSelf();
        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return super.onStartCommand(intent, flags, startId);
        url = intent.getStringExtra(urlKey);
        filePath = intent.getStringExtra(pathKey);
        autoInstall = intent.getBooleanExtra(autoInstallKey,true);
        // Without a URL or a path nothing is downloaded and no notification is created.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return super.onStartCommand(intent, flags, startId);
        }
        // An old file at the path is removed so the download starts from an empty target.
        if (FileUtils.isPathExisting(filePath)) {
            FileUtils.deleteFile(filePath);
        }
        //下载提示
        notification = new DownloadNotification(this, 1, null);
        notification.showDownloading(R.mipmap.ic_launcher, R.layout.layout_update_download_notification);

        //开始下载
        FileDownloader.getImpl().create(url).addHeader("Accept-Encoding", "identity").setCallbackProgressTimes(100).setListener(downloadListener).setPath(filePath).start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 打开安装器
     */
    private void openInstaller() {
        // Installs only when auto-install was requested and the downloaded file is actually there.
        if (!autoInstall) return;
        if(TextUtils.isEmpty(filePath))return;
        if (FileUtils.isPathExisting(filePath)) {
            File apkFile = new File(filePath);
            Intent localIntent = new Intent("android.intent.action.VIEW");
            localIntent.setFlags(268435456);
            // From API 24 a FileProvider content URI replaces the file URI when the APK is handed
            // to the installer.
            if (Build.VERSION.SDK_INT >= 24) {
                Uri contentUri = FileProvider.getUriForFile(this, getResources().getString(R.string.fileprovider_authority), apkFile);
                localIntent.addFlags(1);
                localIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                localIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            startActivity(localIntent);
        }
    }




    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes a notification still in the downloading state if the service is destroyed during
        // a download.
        if(notification != null && notification.isDownloading()){
            notification.cancel();
        }
        super.onDestroy();
    }
}
