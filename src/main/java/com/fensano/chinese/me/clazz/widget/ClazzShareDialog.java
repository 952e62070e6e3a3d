/*
 * Shows a bottom-sheet dialog that invites people to a class through WeChat friends, QQ, or a copy
 * action left to the host. newInstance puts the texts and share type into arguments, initViews
 * reads them back and wires the buttons, and the share buttons call CommonUtils.shareContent with
 * this dialog as the ShareSDK listener. Results go to showMessage and are forwarded to uiListener.
 * WeChat results can also come as a broadcast, whose receiver is registered in onStart and
 * unregistered in onDestroyCleanup. A successful broadcast sets shared, which dismisses the dialog
 * at the next onStart.
 */
package com.fensano.chinese.me.clazz.widget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.base.loginModel.PlatformType;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class ClazzShareDialog extends BaseDialogFragment implements PlatformActionListener {
    /**
     * These defaults apply only when the fragment has no arguments; newInstance always supplies
     * arguments, so fragments built through it replace these values, even with null.
     */
    private String title = "示例应用";
    private String summary = "";
    private String shareUrl = "";
    private String imageUrl = "";
    private String defaultImageUrl = "http://cdn.example/app_download/icon_90.png";
    /**
     * Set only by a WeChat success broadcast; once it is true, onStart dismisses the dialog.
     */
    private boolean shared = false;

    /**
     * Compared with 2 and 4 in initViews, the same values ClazzListModel checks against the user
     * type, to choose the title text.
     */
    private int shareType = 0;

    public static ClazzShareDialog newInstance(String title, String summary, String shareUrl, String imageUrl, int shareType, IUiListener uiListener) {
        ClazzShareDialog fragment = new ClazzShareDialog();
        // The listener is kept in a field, not in the arguments, so a fragment the system
        // recreates from its arguments starts with uiListener null and registers no broadcast
        // receiver.
        fragment.uiListener = uiListener;
        Bundle arg = new Bundle();
        arg.putString("title", title);
        arg.putString("summary", summary);
        arg.putString("shareUrl", shareUrl);
        arg.putString("imageUrl", imageUrl);
        arg.putInt("type", shareType);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.clazz_share_dialog;
    }

    @Override
    protected void initViews(View view) {
        if (getArguments() != null) {
            title = getArguments().getString("title");
            summary = getArguments().getString("summary");
            shareUrl = getArguments().getString("shareUrl");
            imageUrl = getArguments().getString("imageUrl");
            shareType = getArguments().getInt("type");
        }
        TextView tvTitle = (TextView) findCachedView(R.id.tv_title);
        if (tvTitle != null){
            // Types 2 and 4 get the invite-students title; every other type, including the default
            // 0, gets the invite-classmates title.
            if (shareType == 2 || shareType == 4) {
                tvTitle.setText("邀请学生加入班级");
            } else {
                tvTitle.setText("邀请同学加入班级");
            }
        }
        findCachedView(R.id.share_btn_cancel).setOnClickListener(this);
        findCachedView(R.id.weichat_friend).setOnClickListener(this);
        findCachedView(R.id.qq).setOnClickListener(this);
        findCachedView(R.id.iv_copy).setOnClickListener(this);
    }

    @Override
    public void setDialogWidth() {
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
    public int getWindowAnimations() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    public boolean isNoTitle() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Bottom gravity with full width makes the window sit as a sheet along the bottom edge of
        // the screen.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only when a listener exists, and only once per instance,
        // since the receiver field is checked first.
        if (uiListener != null && shareReceiver == null) {
            IntentFilter filter = new IntentFilter("com.fensano.chinese.after_weixin_SHARE_finish");
            shareReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.fensano.chinese.after_weixin_SHARE_finish".equals(intent.getAction())) {
                        // A missing extra defaults to 1, which matches neither case, so the
                        // broadcast is ignored; any code other than 0 or -2 is ignored too.
                        // Example: code 0 calls onComplete(null) and sets shared.
                        int weixinCode = intent.getIntExtra("weixin_code", 1);
                        // 0: shared successfully, -2: cancelled by the user
                        switch (weixinCode) {
                            case 0:
                                uiListener.onComplete(null);
                                shared = true;
                                break;
                            case -2:
                                uiListener.onCancel();
                                break;
                        }
                    }
                }
            };
            getActivity().registerReceiver(shareReceiver, filter);
        }
        // If the success broadcast arrived while the user was in WeChat, returning to the app runs
        // onStart and closes the dialog; a broadcast that arrives after onStart leaves it open
        // until the next onStart.
        if (shared) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn_cancel:
                dismiss();
                break;
            case R.id.weichat_friend:
                // Scene 0 selects WeChat friends; this dialog never passes any other scene.
                shareToWeChat(0);
                break;
            case R.id.qq:
                shareToQQ();
                break;
            case R.id.iv_copy:
                // Copying is left to the host; with no callback set, the tap does nothing.
                if (copyCallback != null){
                    copyCallback.onCopy();
                }
                break;
        }
    }

    @Override
    protected void onDestroyCleanup() {
        if (shareReceiver != null) {
            getActivity().unregisterReceiver(shareReceiver);
        }
    }

    private void shareToQQ() {
        // Checks that the app is installed first; if it is not, only a message is shown and no
        // share starts.
        if (CommonUtils.isQQInstalled(getActivity())) {
            share(PlatformType.QQ);
        } else {
            showMessage(getString(R.string.qqNotInstalled));
        }
    }

    private void shareToWeChat(int scene) {
        if (CommonUtils.isWeChatInstalled(getActivity())) {
            share(scene == 0 ? PlatformType.WeChat : PlatformType.WeChatTimeLine);
        } else {
            showMessage(getString(R.string.weChatNotInstalled));
        }
    }

    /** The invitation as a web page: title, text and link, with the app's icon when no image is given. */
    private void share(PlatformType platformType) {
        // Null and empty imageUrl both fall back to defaultImageUrl, since TextUtils.isEmpty
        // treats them alike.
        CommonUtils.shareContent(platformType, 4, title, shareUrl, summary, shareUrl,
                TextUtils.isEmpty(imageUrl) ? defaultImageUrl : imageUrl, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        showMessage(getString(R.string.shareSuccess));
        // A ShareSDK success passes its result map on, unlike the WeChat broadcast path, which
        // passes null.
        if (uiListener != null)
            uiListener.onComplete(hashMap);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        showMessage(getString(R.string.shareError));
        // The throwable is not passed on; uiListener gets a new, empty UiError.
        if (uiListener != null)
            uiListener.onError(new UiError());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        showMessage(getString(R.string.shareCancel));
        if (uiListener != null)
            uiListener.onCancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public IUiListener uiListener;

    //微信分享回调
    private BroadcastReceiver shareReceiver;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private CopyCallback copyCallback;

    public void setCopyCallback(CopyCallback copyCallback) {
        this.copyCallback = copyCallback;
    }

    public interface CopyCallback {
        void onCopy();
    }
}
