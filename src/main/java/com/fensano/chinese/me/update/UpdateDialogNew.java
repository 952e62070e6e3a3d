/*
 * Lighter update prompt that hands the download to CommonUtils.startUpdateDownload instead of
 * downloading the file itself. show sets the item and the auto-install flag through setters before
 * the fragment is shown. If no item was given, initViews asks UpdatePresenter to check, and
 * showUpdateItem later refreshes the buttons. Any button click closes the dialog, and a mandatory
 * update hides the cancel button and makes the dialog non-cancelable.
 */
package com.fensano.chinese.me.update;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 版本更新
 */

public class UpdateDialogNew extends BaseDialogFragment<UpdatePresenter> implements View.OnClickListener, UpdateView {

    /**
     * 更新对象
     */
    private UpdateItem updateItem;

    /**
     * 下载完成后是否自动安装
     */
    private boolean autoInstall = false;

    /**
     * The item and the flag are stored in fields, not in fragment arguments.
     */
    public static void show(Activity activity,UpdateItem updateItem,boolean autoInstall) {
        UpdateDialogNew updateDialog = new UpdateDialogNew();
        updateDialog.setUpdateItem(updateItem);
        updateDialog.setAutoInstall(autoInstall);
        updateDialog.showFragment(activity,updateDialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_update_new;
    }

    @Override
    protected void initViews(View view) {
        presenter = new UpdatePresenter(this);
        // An item that was passed in skips the network check.
        if (updateItem == null) {
            presenter.checkForUpdate();
        }
        findCachedView(R.id.buttonUpdate).setOnClickListener(this);
        findCachedView(R.id.buttonCancel).setOnClickListener(this);
        updateButtons();
    }

    private void updateButtons() {
        // While no item is known both buttons are invisible but keep their space; for a mandatory
        // update the cancel button is removed entirely.
        findCachedView(R.id.buttonUpdate).setVisibility(updateItem == null ? View.INVISIBLE : View.VISIBLE);
        findCachedView(R.id.buttonCancel).setVisibility(updateItem == null ? View.INVISIBLE : (updateItem.ismustupdate() ? View.GONE : View.VISIBLE));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.loadingDialog);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buttonUpdate:
                // Without an item the click only dismisses the dialog. With one, the APK path is
                // the download day as yyyyMMdd, an underscore and the version number, appended to
                // the update path.
                if(updateItem != null) {
                    //文件保存路径
                    final String pattern = "yyyyMMdd";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    String timetamp = sdf.format(new Date());
                    String filePath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileZiDongShengJi);
                    filePath += timetamp + "_" + updateItem.getVersionNum() + ".apk";
                    //开始下载
                    CommonUtils.startUpdateDownload(getActivity(),updateItem.getRemoteurl(),filePath,autoInstall);
                    showMessage(getString(R.string.updateStartDownload));
                }
                break;
        }
        // Reached for both buttons, so cancel simply closes the dialog and update closes it after
        // the download has been handed off.
        dismissDialog();
    }

    @Override
    public boolean isCancelable() {
        // Only a known mandatory update blocks cancelling; while the check is pending the dialog
        // can still be cancelled.
        return updateItem == null || !updateItem.ismustupdate();
    }

    @Override
    public int getWindowAnimations() {
        return 0;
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

    @Override
    protected void onDestroyCleanup() {

    }

    /**
     * 设置版本更新项
     */
    public void setUpdateItem(UpdateItem updateItem) {
        this.updateItem = updateItem;
    }

    /**
     * 设置是否下载完成后自动安装
     */
    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    @Override
    public void showUpdateItem(UpdateItem updateItem) {
        this.updateItem = updateItem;
        updateButtons();
    }
}
