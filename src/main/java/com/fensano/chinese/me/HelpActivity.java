/*
 * Shows a help QR image fetched from the server and lets the user save a snapshot of it to
 * external storage. Setup hides the save button, shows a loading indicator and starts a request
 * for the help info. The callback clears the indicator whether the call succeeds, fails or errors.
 * Only when the response carries an object does it load that value as an image URL and reveal the
 * save button. Saving renders the on-screen container view to a bitmap, writes it as a PNG under
 * the app's directory and tells the gallery about the new file.
 */
package com.fensano.chinese.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fensano.chinese.AppUtils;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.DisplayUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.image.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity {
    private View qrCodeView;
    private ImageView qrCodeImage;
    private View saveButton;

    public static Intent newIntent(Context context) {
        return new Intent(context, HelpActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_help;
    }

    @Override
    protected int getTitleResId() {
        return R.string.module_help;
    }

    @Override
    protected void initViews() {
        this.qrCodeView = findView(R.id.viewBack);
        this.qrCodeImage = (ImageView) findView(R.id.imageQrCode);
        this.saveButton = findView(R.id.buttonSave);
        // Kept INVISIBLE, which still takes its layout space, until an image is requested, so the
        // user cannot save an empty view.
        this.saveButton.setVisibility(View.INVISIBLE);
        this.saveButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // The loading indicator is paired with a hideLoading call in each of the three callback
        // branches.
        showLoading();
        loadHelpInfo();
    }

    private void loadHelpInfo() {
        ApiClient.getInstance().getApiService().getHelpInfo().enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel result) throws JSONException {
                hideLoading();
                // A null obj leaves the image empty and the save button hidden.
                if (result.obj != null) {
                    showQrCode(result.obj.toString());
                }
            }

            @Override
            public void onFail(BaseCallModel result) {
                hideLoading();
            }

            @Override
            public void onError(String msg) {
                hideLoading();
            }
        });
    }

    private void showQrCode(String qrCode) {
        ImageLoader.showImage(qrCodeImage, AppUtils.getImageUrl(qrCode));
        // The button is revealed as soon as the image load starts, not when it finishes.
        saveButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.buttonSave:
                saveQrCode();
                break;
        }
    }

    private void saveQrCode() {
        // Captures the whole container view rather than only the ImageView. A null bitmap means
        // nothing is written and no toast appears.
        Bitmap bitmap = DisplayUtils.getViewBitmap(qrCodeView);
        if (bitmap != null) {
            String saveDirStr = FileUtils.getExternalStoragePath() + "/" + DisplayUtils.getAppDirName() + "/";
            // The directory is created before writing, because the save path sits inside it.
            FileUtils.createDirectory(saveDirStr);

            // The same file name is used on every save, so a later save targets the same path.
            String qrCodeSavePath = saveDirStr + "YiChanHelpQr.png";
            FileUtils.saveBitmap(bitmap, qrCodeSavePath);
            // The gallery is notified of the written path so the saved image can be listed there.
            DisplayUtils.notifyGallery(this, qrCodeSavePath);
            showToast(getString(R.string.help_save_success));
        }
    }
}
