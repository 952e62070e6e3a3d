/*
 * A bottom-anchored share dialog sends a title, summary, link and image to WeChat chat, WeChat
 * timeline or QQ through CommonUtils.shareContent, and passes itself as the ShareSDK
 * PlatformActionListener. initViews reads the texts from the arguments that newInstance stored.
 * ShareSDK results arrive in onComplete, onError and onCancel, and each shows a message and
 * forwards the result to the caller's IUiListener. Separately, onStart registers a receiver for a
 * WeChat-finish broadcast, and a success code there sets shareCompleted so the next onStart
 * dismisses the dialog. onDestroyCleanup unregisters that receiver.
 */
package com.fensano.chinese.base;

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

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.base.loginModel.PlatformType;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class ShareDialog extends BaseDialogFragment implements PlatformActionListener {
    private String title = "";
    private String summary = "快来给我点赞！";
    private String shareUrl = "";
    private String imageUrl = "";
    private String defaultImageUrl = "http://assets.example/app_download/icon_90.png";
    /**
     * Set to true only by the broadcast receiver on success code 0, and read in onStart to dismiss
     * the dialog.
     */
    private boolean shareCompleted = false;
    /**
     * Created on the first onStart and kept for the dialog's life. Null means it was never
     * registered, which onDestroyCleanup relies on.
     */
    private BroadcastReceiver shareReceiver;
    /**
     * Held only in this field and not in the arguments, so every use below is null-checked.
     */
    public IUiListener shareListener;
    /**
     * Passed unchanged to CommonUtils.shareContent for every target.
     */
    private int shareType = 1;
    /**
     * The four texts go into the arguments Bundle, which the fragment framework keeps across
     * re-creation; initViews reads them back.
     */
    public static ShareDialog newInstance(String title, String summary, String shareUrl, String imageUrl, IUiListener shareListener) {
        ShareDialog dialog = new ShareDialog();
        dialog.shareListener=shareListener;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("shareUrl", shareUrl);
        bundle.putString("imageUrl", imageUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void initViews(View rootView) {
        // Arguments replace the field defaults. newInstance always puts all four keys, so passing
        // a null summary makes summary null instead of keeping its default text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            summary = bundle.getString("summary");
            shareUrl = bundle.getString("shareUrl");
            imageUrl = bundle.getString("imageUrl");

            if (!TextUtils.isEmpty(shareUrl) && !shareUrl.startsWith("http://") && !shareUrl.startsWith("https://")) {
                shareUrl = "http://" + shareUrl;
            }
            // newInstance never puts this key, so the default of 1 applies unless the arguments
            // were built some other way.
            shareType = bundle.getInt("shareType", 1);
        }
        findCachedView(R.id.share_btn_cancel).setOnClickListener(this);
        findCachedView(R.id.weichat_friend).setOnClickListener(this);
        findCachedView(R.id.weichat_timeline).setOnClickListener(this);
        findCachedView(R.id.qq).setOnClickListener(this);
        findCachedView(R.id.qzone).setOnClickListener(this);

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
    public void setDialogWidth() {
        // Pins the window to the bottom edge at full screen width, which matches the bottom-sheet
        // style set in onCreateDialog.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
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
    public void onClick(View v) {
        // WeChat target 0 means chat and 1 means timeline, as shareToWeChat maps them. The QQ and
        // QZone buttons both go through shareToQQ.
        switch (v.getId()) {
            case R.id.weichat_friend:
                shareToWeChat(0);
                break;
            case R.id.weichat_timeline:
                shareToWeChat(1);
                break;
            case R.id.qq:
                shareToQQ(false);
                break;
            case R.id.qzone:
                shareToQQ(true);
                break;
            case R.id.share_btn_cancel:
                dismissDialog();
                break;
        }
    }

    @Override
    protected void onDestroyCleanup() {
        // The receiver exists only once onStart has run. The null check covers a dialog destroyed
        // before that.
        if(shareReceiver!=null) {
            getActivity().unregisterReceiver(shareReceiver);
        }
    }

    @Override
    public int getWindowAnimations() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain Dialog with the BottomDialog theme. A touch outside cancels it because
        // isCancelable returns true.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.setCanceledOnTouchOutside(isCancelable());
        return dialog;
    }

    private void shareToQQ(boolean qQZone) {
        // shareUrl fills both link positions of shareContent, and this is passed as the callback,
        // so the result comes back to onComplete, onError or onCancel.
        CommonUtils.shareContent(PlatformType.QQ, shareType, title, shareUrl, summary, shareUrl, imageUrl, this);
    }

    private void shareToWeChat(final int wxTarget) {
        // Target 0 maps to WeChat and any other value maps to the timeline.
        CommonUtils.shareContent(wxTarget == 0 ? PlatformType.WeChat : PlatformType.WeChatTimeLine, shareType,
                title, shareUrl, summary, shareUrl, imageUrl, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Shows the message first, then hands ShareSDK's result map straight to
        // IUiListener.onComplete.
        showMessage(getString(R.string.shareSuccess));
        if (shareListener != null)
            shareListener.onComplete(hashMap);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        showMessage(getString(R.string.shareError));
        // The listener receives a new empty UiError, and the Throwable is not passed on.
        if (shareListener != null)
            shareListener.onError(new UiError());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        showMessage(getString(R.string.shareCancel));
        if (shareListener != null)
            shareListener.onCancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers only once, so a later onStart cannot register a second receiver.
        if(shareReceiver==null){
            IntentFilter intentFilter=new IntentFilter("com.fensano.chinese.after_weixin_SHARE_finish");
            // Receives the WeChat share result broadcast
            shareReceiver=new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if("com.fensano.chinese.after_weixin_SHARE_finish".equals(intent.getAction())){
                        // A missing extra reads as 1, which matches no case and is ignored. Code 0
                        // reports success with null data, and -2 reports a cancel.
                        int wxCallBackCode = intent.getIntExtra("weixin_code", 1);
                        switch (wxCallBackCode){
                            case 0:
                                if (shareListener != null)
                                    shareListener.onComplete(null);
                                // Only marks success here; the dismissal waits for the next
                                // onStart.
                                shareCompleted = true;
                                break;
                            case -2:
                                if (shareListener != null)
                                    shareListener.onCancel();
                                break;
                        }
                    }
                }
            };
            getActivity().registerReceiver(shareReceiver,intentFilter);
        }
        // After a success broadcast, the dialog closes itself once it is started again.
        if(shareCompleted){
            dismissDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
