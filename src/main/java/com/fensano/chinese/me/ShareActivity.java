/*
 * Share screen that shows a QR code for the app's share link and shares the same link to five
 * platforms. initViews encodes the QR bitmap on a worker thread and passes it in a Bundle under
 * "img" to a UI-thread handler, which swaps the progress bar for the image. Results from the share
 * SDK arrive through the PlatformActionListener methods. Results returned through onActivityResult
 * go to ShareUiListener. Both paths show the same success, error and cancel strings. The link
 * carries the user id only while a user is logged in.
 */
package com.fensano.chinese.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.zxing.WriterException;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.loginModel.PlatformType;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.point.model.SignInView;
import com.fensano.chinese.point.model.SignPointInfo;
import com.fensano.chinese.point.model.SignPresenter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

public class ShareActivity extends BaseActivity<SignPresenter> implements PlatformActionListener, SignInView {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ShareActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share;
    }

    private ImageView qrImage;

    private ProgressBar progressBar;

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.moduleShareCenter));
        // The presenter is created but this screen makes no calls on it, and showSignInfo ignores
        // its data.
        presenter = new SignPresenter(this);
        findCachedView(R.id.buttonWeChatFriend).setOnClickListener(this);
        findCachedView(R.id.buttonWeChatTimeLine).setOnClickListener(this);
        findCachedView(R.id.buttonQQ).setOnClickListener(this);
        findCachedView(R.id.buttonFaceBook).setOnClickListener(this);
        findCachedView(R.id.buttonTwitter).setOnClickListener(this);
        qrImage = (ImageView) findCachedView(R.id.imageQR);
        progressBar = (ProgressBar) findCachedView(R.id.progressQR);
        // Created on the UI thread, so the view changes in handleMessage run there. Returning
        // false also lets the Handler run its own handleMessage. A null bitmap from a failed
        // encode just clears the image.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Bitmap bitmap = msg.getData().getParcelable("img");
                qrImage.setImageBitmap(bitmap);
                qrImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        // handler is assigned before this thread starts, so it is already set when the message is
        // sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = createShareQrCode();
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putParcelable("img", bitmap);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }).start();
    }

    private Handler handler;

    private Bitmap createShareQrCode() {
        // The side length comes from the image view's declared layout width passed through dpToPx.
        // A WriterException while encoding yields null, which is still sent on to the handler.
        int width = CommonUtils.dpToPx(this, qrImage.getLayoutParams().width);
        Bitmap bitmap;
        try {
            bitmap = CommonUtils.createQrCode(getShareUrl(), width);
        } catch (WriterException e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void initListeners() {

    }

    private BroadcastReceiver receiver;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonFaceBook: {
                shareTo(PlatformType.FaceBook);
                break;
            }
            case R.id.buttonTwitter: {
                shareTo(PlatformType.Twitter);
                break;
            }
            case R.id.buttonQQ: {
                shareTo(PlatformType.QQ);
                break;
            }
            case R.id.buttonWeChatFriend: {
                shareTo(PlatformType.WeChat);
                break;
            }
            case R.id.buttonWeChatTimeLine: {
                shareTo(PlatformType.WeChatTimeLine);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to Tencent.onActivityResultData with a new ShareUiListener, which
        // shows the matching toast.
        Tencent.onActivityResultData(requestCode, resultCode, data, new ShareUiListener());
    }

    @Override
    protected void onDestroy() {
        // receiver is only unregistered when it is non-null.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void showSignInfo(SignPointInfo signInfo) {

    }

    private void shareTo(PlatformType type) {
        // Sends the title, the link, the description with the link appended, the link again and an
        // empty string, with this activity as the result listener.
        CommonUtils.shareContent(type, 4, getString(R.string.share_title), getShareUrl(), getString(R.string.share_desc) + getShareUrl(), getShareUrl(), "", this);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        showMessage(getString(R.string.shareSuccess));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        showMessage(getString(R.string.shareError));
    }

    @Override
    public void onCancel(Platform platform, int i) {
        showMessage(getString(R.string.shareCancel));
    }

    /**
     * The link is built anew on each call, so the QR code and each share use the login state at
     * that moment.
     */
    private String getShareUrl() {
        String url = "";
        if (AppHelper.isLoggedIn(this)) {
            url = "http://res.host.example/shareDownload.html" + "?id=" + SessionCache.getUid();
        } else {
            url = "http://res.host.example/shareDownload.html";
        }
        return url;
    }

    /**
     * Receives results forwarded from onActivityResult and shows the same three strings as the
     * PlatformActionListener methods.
     */
    private class ShareUiListener implements IUiListener {

        @Override
        public void onCancel() {
            CommonUtils.showToastIfNotEmpty(ShareActivity.this, getString(R.string.shareCancel));
        }

        @Override
        public void onComplete(Object response) {
            CommonUtils.showToastIfNotEmpty(ShareActivity.this, getString(R.string.shareSuccess));
        }

        @Override
        public void onError(UiError e) {
            CommonUtils.showToastIfNotEmpty(ShareActivity.this, getString(R.string.shareError));
        }
    }
}
