/*
 * A bottom-anchored share dialog offers WeChat chat, WeChat timeline, QQ, Facebook and Twitter.
 * show and newInstance put the texts in the argument Bundle and keep the listener, toast flag and
 * shareType in fields. initViews reads the arguments back and wires the buttons. onClick checks
 * that WeChat or QQ is installed before calling shareTo, which hands everything to
 * CommonUtils.shareContent with this as the callback. The three ShareSDK callbacks act only on
 * share actions: each can show a message, then logs, then reports to ShareResultListener with a
 * PlatformType looked up by platform name.
 */
package com.fensano.chinese.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fensano.chinese.R;
import com.fensano.chinese.base.loginModel.PlatformType;
import com.fensano.chinese.framework.base.BaseDialogFragment;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.HashMap;

public class ShareDialogNew extends BaseDialogFragment implements PlatformActionListener {

    private String title;
    private String titleUrl;
    private String text;
    private String textUrl;
    private String imageUrl;
    /**
     * Defaults to true. newInstance always overwrites it, and it controls only the result
     * messages, not logging or listener calls.
     */
    private boolean showToast = true;
    /**
     * This field and the two next to it live only on the instance, not in the arguments Bundle.
     */
    private ShareResultListener shareListener;
    private int shareType;

    /**
     * Texts go into the arguments. The listener, toast flag and share type are set directly on the
     * new instance.
     */
    public static ShareDialogNew newInstance(String title, String titleUrl, String text, String textUrl, String imageUrl, int shareType, boolean showToast, ShareResultListener shareResultListener) {
        ShareDialogNew dialog = new ShareDialogNew();
        dialog.shareListener = shareResultListener;
        dialog.showToast = showToast;
        dialog.shareType = shareType;

        Bundle bundle = new Bundle();
        bundle.putString("key_title", title);
        bundle.putString("key_titleUrl", titleUrl);
        bundle.putString("key_text", text);
        bundle.putString("key_textUrl", textUrl);
        bundle.putString("key_imageUrl", imageUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Returns null without showing anything when activity is null. Otherwise it shows the dialog
     * through showFragment and returns it.
     */
    public static ShareDialogNew show(Activity activity, String title, String titleUrl, String text, String textUrl, String imageUrl, int shareType, boolean showToast, ShareResultListener shareResultListener) {
        if(activity == null)
            return null;

        ShareDialogNew shareDialog = newInstance(title, titleUrl, text, textUrl, imageUrl, shareType, showToast, shareResultListener);
        shareDialog.showFragment(activity, shareDialog);
        return shareDialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_share_new;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("key_title");
            titleUrl = bundle.getString("key_titleUrl");
            text = bundle.getString("key_text");
            textUrl = bundle.getString("key_textUrl");
            imageUrl = bundle.getString("key_imageUrl");

            if (!TextUtils.isEmpty(textUrl) && !textUrl.startsWith("http://") && !textUrl.startsWith("https://")) {
                textUrl = "http://" + textUrl;
            }
        }
        findCachedView(R.id.share_btn_cancel).setOnClickListener(this);
        findCachedView(R.id.buttonWeChatFriend).setOnClickListener(this);
        findCachedView(R.id.buttonWeChatTimeLine).setOnClickListener(this);
        findCachedView(R.id.buttonQQ).setOnClickListener(this);
        findCachedView(R.id.buttonFaceBook).setOnClickListener(this);
        findCachedView(R.id.buttonTwitter).setOnClickListener(this);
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

    @Override
    public boolean isNoTitle() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonWeChatFriend:
                // When the app is missing, a message is shown and the dialog stays open.
                // hostActivity comes from the base class.
                if(CommonUtils.isWeChatInstalled(hostActivity))
                    shareTo(PlatformType.WeChat);
                else
                    showMessage(getString(R.string.weChatNotInstalled));
                break;
            case R.id.buttonWeChatTimeLine:
                if(CommonUtils.isWeChatInstalled(hostActivity))
                    shareTo(PlatformType.WeChatTimeLine);
                else
                    showMessage(getString(R.string.weChatNotInstalled));
                break;
            case R.id.buttonQQ:
                if(CommonUtils.isQQInstalled(hostActivity))
                    shareTo(PlatformType.QQ);
                else
                    showMessage(getString(R.string.qqNotInstalled));
                break;
            // Facebook and Twitter are shared without any install check.
            case R.id.buttonFaceBook:
                shareTo(PlatformType.FaceBook);
                break;
            case R.id.buttonTwitter:
                shareTo(PlatformType.Twitter);
                break;
            case R.id.share_btn_cancel:
                dismissDialog();
                break;
        }
    }

    @Override
    public int getWindowAnimations() {
        return R.style.dialogUpDownAnim;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.setCanceledOnTouchOutside(isCancelable());
        return dialog;
    }

    @Override
    public void setDialogWidth() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Changes the layout only when the window returns attributes.
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    private void shareTo(PlatformType platformType) {
        // Unlike the older dialog, titleUrl and textUrl go to shareContent separately.
        CommonUtils.shareContent(platformType, shareType, title, titleUrl, text, textUrl, imageUrl, this);
    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Results for any other ShareSDK action are dropped without a message, log or listener
        // call.
        if (action == Platform.ACTION_SHARE) {
            if (showToast)
                showMessage(getString(R.string.shareSuccess));
            Log.i("ShareResult", "Share complete platform=" + platform.getName());
            if (shareListener != null)
                shareListener.onSuccess(toPlatformType(platform));
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == Platform.ACTION_SHARE) {
            // Logs the throwable itself. The listener gets only the platform type.
            Log.e("ShareResult", "Share error platform=" + platform.getName(), throwable);
            if (showToast)
                showMessage(getString(R.string.shareError));
            if (shareListener != null)
                shareListener.onError(toPlatformType(platform));
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_SHARE) {
            if (showToast)
                showMessage(getString(R.string.shareCancel));
            Log.i("ShareResult", "Share cancel platform=" + platform.getName());
            if (shareListener != null)
                shareListener.onCancel(toPlatformType(platform));
        }
    }

    private PlatformType toPlatformType(Platform platform){
        // Checks these five types in order and returns the first whose name equals the platform's
        // name. WeChatTimeLine is not in the list, so a result is null whenever no listed name
        // matches, and listeners must accept null.
        PlatformType[] values = {PlatformType.FaceBook, PlatformType.Twitter, PlatformType.Google, PlatformType.WeChat, PlatformType.QQ};

        for(PlatformType platformType : values){
            if(platform.getName().equals(platformType.getName())) return platformType;
        }
        return null;
    }

    /**
     * Gets one call per finished share, with the PlatformType from toPlatformType, which may be
     * null.
     */
    public interface ShareResultListener {
        void onSuccess(PlatformType platformType);

        void onError(PlatformType platformType);

        void onCancel(PlatformType platformType);
    }
}
