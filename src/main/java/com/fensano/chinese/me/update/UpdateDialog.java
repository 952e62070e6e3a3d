/*
 * Dialog that checks for an app update, shows its details, and downloads and installs the new APK
 * in place with its own progress bar. When no UpdateItem is supplied it asks UpdatePresenter to
 * check, and showUpdateItem runs tryLoadData again to show the result. The OK button carries an
 * integer tag that the download listener updates, so one button starts, pauses and resumes the
 * download. Declining a needed update stores its version number in a preference as ignored. A
 * mandatory update clears that preference, hides the cancel button and swallows the back key.
 */
package com.fensano.chinese.me.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.App;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 更新
 */
public class UpdateDialog extends BaseDialogFragment<UpdatePresenter> implements View.OnClickListener, UpdateView {


    private boolean showIgnore = false;

    /**
     * Null until it is supplied through the item argument or delivered by showUpdateItem;
     * tryLoadData branches on it.
     */
    private UpdateItem updateItem;
    private LinearLayout messageLayout;
    private LinearLayout progressLayout;
    private TextView titleView;
    private TextView contentView;
    private Button okButton;
    private Button cancelButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private FileDownloadListener downloadListener;
    private BaseDownloadTask downloadTask;
    /**
     * apk文件所在路径以及文件名字
     */
    private String filePath;

    /**
     * Only the ignore flag is put into the arguments, so a dialog opened here starts without an
     * item and runs an update check.
     */
    public static void  show(Activity activity,boolean isShowIgnore){
            UpdateDialog updateDialog = new UpdateDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowIgnore", isShowIgnore);
            updateDialog.setArguments(bundle);
            updateDialog.showFragment(activity,updateDialog);
    }

    @Override
    public boolean isNoTitle() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_dialog_update;
    }

    @Override
    protected void initViews(View view) {
        // The presenter must exist before tryLoadData runs, because that method calls
        // checkForUpdate when no item is present.
        presenter = new UpdatePresenter(this);
        Bundle bundle = getArguments();
        if(bundle != null){
            showIgnore = bundle.getBoolean("isShowIgnore", false);
            if (bundle.get("item") != null){
                updateItem = (UpdateItem) getArguments().getSerializable("item");
            }
        }

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean b = false;
                // For a mandatory update the back key is consumed so the dialog stays open.
                // Otherwise only the key-up event runs the cancel path, so one press is handled
                // once.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (updateItem != null && updateItem.ismustupdate()) {
                        b = true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        onClick(cancelButton);
                    }
                }
                return b;
            }
        });
        tryLoadData();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }


    /**
     * Looks up the views and shows the dialog for the current updateItem. It runs once from
     * initViews and again each time showUpdateItem delivers a result, so it has to work when
     * called more than once.
     */
    private void tryLoadData() {

        titleView = getTextView(R.id.update_title);
        contentView = getTextView(R.id.update_content);
        messageLayout = (LinearLayout) findCachedView(R.id.update_msg);
        progressLayout = (LinearLayout) findCachedView(R.id.update_progress);
        progressBar = (ProgressBar) findCachedView(R.id.update_progressbar);
        progressText = getTextView(R.id.update_progress_text);
        okButton = getButton(R.id.update_ok);
        // Tag 0 means no download yet; the listener moves it to 1 when the download is pending and
        // to 2 when it is paused or has failed.
        okButton.setTag(0);
        cancelButton = getButton(R.id.update_cancel);
        cancelButton.setOnClickListener(this);


        titleView.setText(getString(R.string.versionUpdate));
        // Without an item the OK button is hidden, and the check result arrives later through
        // showUpdateItem.
        if(updateItem==null){
            contentView.setText(getString(R.string.checkingUpdate));
            okButton.setVisibility(View.GONE);
            presenter.checkForUpdate();
        } else {
            if (updateItem.isneedupdate()){
                titleView.setText(String.format(getString(R.string.foundNewVersionxx), updateItem.getVersion()));
                okButton.setVisibility(View.VISIBLE);
                contentView.setText(updateItem.getDesc());
                okButton.setOnClickListener(this);


                if(updateItem.ismustupdate()){//如果是强制升级 清空之前忽略的版本号
                    CommonUtils.removePref(getActivity(),"IGNORE_VERSION_CODE");
                    cancelButton.setVisibility(View.GONE);
                }else if( !isVersionIgnored(updateItem)){
                    CommonUtils.removePref(getActivity(),"IGNORE_VERSION_CODE");
                }


                // The available version is kept in SessionCache.sessionKey and broadcast to the
                // host activity, unless that activity is gone or finishing. An up-to-date result
                // resets the key to null.
                SessionCache.sessionKey = updateItem.getVersion();
                if (hostActivity == null || hostActivity.isFinishing()) {
                } else {
                    Intent i = new Intent();
                    i.setAction("com.fensano.chinese.me.update");
                    i.putExtra("version",updateItem.getVersion());
                    hostActivity.sendBroadcast(i);
                }

            }else {//不需要升级
                SessionCache.sessionKey = null;
                contentView.setText(getString(R.string.allReadyNewestVersion));
                cancelButton.setText(getResources().getString(R.string.btn_sure));
            }
        }

    }



    @Override
    public void onClick(View v) {
      // Cancel also runs from the back key, so declining by either route pauses any download and,
      // when an update is needed, records its version as ignored.
      switch(v.getId()){
          case R.id.update_cancel:
              if(downloadTask!=null) {
                  downloadTask.pause();
              }
              if(updateItem!=null && updateItem.isneedupdate() ) {
                //使用sp类来保存要忽略的版本
                CommonUtils.putString(getActivity(), "IGNORE_VERSION_CODE", updateItem.getVersionNum());
              }
              dismissDialog();
              break;
          case  R.id.update_ok:
              int tag = (Integer) v.getTag();
              // A worked cycle: tag 0 starts a download, pending sets tag 1, a tap then pauses it,
              // paused sets tag 2, and the next tap restarts it on the same path.
              switch (tag) {
                  case 0: {
                      CommonUtils.removePref(getActivity(),"IGNORE_VERSION_CODE");
                      // The listener must exist before the task is built, because setListener
                      // receives it.
                      initDownloadListener();

                      final String pattern ="yyyyMMdd";
                      SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                      String timetamp = sdf.format(new Date());

                      filePath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileZiDongShengJi);
                      // The file name is the download day as yyyyMMdd, an underscore and the
                      // version number, for example yyyyMMdd_<versionNum>.apk, appended to the
                      // path from DownLoadFileDefine.buildPath.
                      filePath +=  timetamp +"_"+  updateItem.getVersionNum()+".apk";
                      // Identity encoding asks the server not to compress the body, so the byte
                      // counts match the file; progress callbacks are limited to about 100.
                      downloadTask = FileDownloader.getImpl().create(updateItem.getRemoteurl()).addHeader("Accept-Encoding", "identity").setCallbackProgressTimes(100).setListener(downloadListener).setPath(filePath);
                      downloadTask.start();
                      break;
                  }
                  case 1: {
                      downloadTask.pause();
                      break;
                  }
                  case 2: {
                      // Resuming rebuilds the task with the same URL, listener and filePath that
                      // were saved at the first start.
                      downloadTask = FileDownloader.getImpl().create(updateItem.getRemoteurl()).addHeader("Accept-Encoding", "identity").setCallbackProgressTimes(100).setListener(downloadListener).setPath(filePath);
                      downloadTask.start();
                      break;
                  }
              }
              break;
      }
    }

    @Override
    protected void onDestroyCleanup() {

    }

    private void initDownloadListener() {
        this.downloadListener = new FileDownloadListener() {

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Percentage of bytes received; for example, 512 of 2048 bytes gives 0.25 times
                // 100, shown as 25%.
                int progress = (int) ((double) soFarBytes / totalBytes * 100.0);
                UpdateDialog.this.progressBar.setProgress(progress);
                UpdateDialog.this.progressText.setText(progress + "%");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                UpdateDialog.this.okButton.setTag(2);
                UpdateDialog.this.okButton.setText(UpdateDialog.this.getString(R.string.continueStr));
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                UpdateDialog.this.progressBar.setProgress(100);
                UpdateDialog.this.progressText.setText("100%");
                installApk();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                CommonUtils.showToastIfNotEmpty(getActivity(), e.getMessage());
                UpdateDialog.this.okButton.setTag(2);
                UpdateDialog.this.okButton.setText(UpdateDialog.this.getString(R.string.continueStr));
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }


            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Pending swaps the message area for the progress area and turns OK into a pause
                // button with tag 1.
                UpdateDialog.this.messageLayout.setVisibility(View.GONE);
                UpdateDialog.this.progressLayout.setVisibility(View.VISIBLE);
                UpdateDialog.this.okButton.setTag(1);
                UpdateDialog.this.okButton.setText(UpdateDialog.this.getString(R.string.pause));
            }
        };
    }

    /**
     * 安装下载完成的APK
     */
    private void installApk() {
        // Returns without installing when the host activity is gone or finishing, or when no file
        // path was ever set.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if(TextUtils.isEmpty(filePath)){
            return;
        }
        File apkFile = new File(filePath);
        Intent localIntent = new Intent("android.intent.action.VIEW");
        localIntent.setFlags(268435456);
        // From API 24 the APK is shared as a content URI through the FileProvider authority,
        // because file URIs may not be passed to other apps there; older versions use a file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(getActivity(), getResources().getString(R.string.fileprovider_authority), apkFile);
            localIntent.addFlags(1);
            localIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            localIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        getActivity().startActivity(localIntent);
        // The app process is ended right after the installer is launched.
        Process.killProcess(Process.myPid());
        if (!updateItem.ismustupdate())
        {
            dismissDialog();
        }
    }




    /**
     * 检查当前更新的版本是否为忽略的版本
     */
    public boolean isVersionIgnored(UpdateItem updateItem) {
        // True only when the stored ignored version equals this item's version number; a null
        // version number never matches.
        if (CommonUtils.getString(App.getAppContext(), "IGNORE_VERSION_CODE", "").equals(updateItem.getVersionNum())) {
                return true;
        }
        return false;
    }

    @Override
    public void showUpdateItem(UpdateItem updateItem) {
        // Presenter callback after checkForUpdate; storing the item and running tryLoadData again
        // redraws the dialog with the result.
        this.updateItem = updateItem;
        tryLoadData();
    }
}
