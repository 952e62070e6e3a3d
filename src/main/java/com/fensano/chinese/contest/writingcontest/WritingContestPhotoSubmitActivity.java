/*
 * Shows a contest writing photo, lets the user pick or shoot a single picture, and uploads it for
 * a grade. When the launching intent carries a WritingContestUserItem, initListeners fetches the
 * user's existing photo and switches the screen into resubmit mode. Otherwise the screen starts
 * empty until the picker returns. The selectedPhotos list is shared by the click handler, the
 * picker result and uploadPhoto, and the upload always sends its first entry. Submission goes
 * through a confirmation dialog when a photo already exists, then compresses the image and posts
 * it as a multipart part.
 */
package com.fensano.chinese.contest.writingcontest;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.SimplePhotoViewActivity;
import com.fensano.chinese.contest.module.bean.WritingContestUserItem;
import com.fensano.chinese.contest.module.bean.WritingPhotoShowItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.message.ConfirmDialog;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WritingContestPhotoSubmitActivity extends BaseActivity {
    /**
     * Holds at most the one picked or fetched photo. Index 0 is what gets previewed and uploaded.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private Button submitButton;
    private Button getPhotoButton;
    private ImageView photoView;
    private LinearLayout buttonLayout;
    private String gradeId;
    private String selectedPhotoPath;
    private ImageView photoPlaceholderView;
    /**
     * When true, the first submission still asks for confirmation, because it replaces an existing
     * entry.
     */
    private boolean isJoined;
    private WritingContestUserItem myItem;
    /**
     * Set only when an existing item was passed in. It makes submission depend on hasNewPhoto.
     */
    private boolean isResubmit = false;;
    /**
     * Becomes true after any picker result, so a resubmit cannot re-send the fetched remote image.
     */
    private boolean hasNewPhoto = false;

    /**
     * A non-null item puts the screen into resubmit mode. If the caller leaves out isJoined, it is
     * read back as true.
     */
    public static Intent createIntent(Context context, String gradeId, WritingContestUserItem item, boolean isJoined) {
        Intent intent = new Intent(context, WritingContestPhotoSubmitActivity.class);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("myItem", item);
        intent.putExtra("isJoined", isJoined);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_writing_contest_photo_submit;
    }

    @Override
    protected void initViews() {
        submitButton = getButton(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        getButton(R.id.btn_restart).setOnClickListener(this);
        photoView = getImageView(R.id.imageChannel);
        photoView.setOnClickListener(this);
        getPhotoButton = getButton(R.id.btn_get_photo);
        getPhotoButton.setOnClickListener(this);
        buttonLayout = getLinearLayout(R.id.ll_btn);
        photoPlaceholderView = getImageView(R.id.iv_get_photo);
        photoPlaceholderView.setOnClickListener(this);

        setToolbarTitle("拍照上传");
        // Tapping the preview is disabled until a photo is shown. Both the fetch success path and
        // the picker result turn it back on.
        photoView.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Three outcomes. A resubmit without a new photo only shows a prompt. A resubmit with
            // a new photo, or a first upload by someone already joined, goes through the dialog. A
            // first upload by someone not yet joined uploads straight away.
            case R.id.btn_submit:
                if (isResubmit) {
                    if (hasNewPhoto)
                        confirmUpload();
                    else
                        showMessage("请选择新的照片！");
                } else {
                    if (isJoined)
                        confirmUpload();
                    else
                        uploadPhoto();
                }
                break;
            case R.id.imageChannel:
                // With a photo, this opens it full screen. With an empty list, tapping the preview
                // closes the screen instead.
                if (selectedPhotos != null && selectedPhotos.size() > 0)
                    startActivity(SimplePhotoViewActivity.createIntent(this, selectedPhotos.get(0)));
                else
                    finish();
                break;
            case R.id.iv_get_photo:
            case R.id.btn_get_photo:
            case R.id.btn_restart:
                // All three pick controls open the same single-image picker, with the camera
                // allowed. Request code 10 is matched in onActivityResult.
                MultiImageSelector.create()
                        .showCamera(true) // 是否显示拍摄图片
                        .single()
                        .start(this, 10); // 发起选择
                break;
        }
    }

    private void confirmUpload() {
        // The dialog warns that the earlier photo, likes and comments will be cleared. Only the
        // right-hand button uploads, and both buttons return true.
        ConfirmDialog.show(this, "提示", "重新发布后，前面的照片及点赞、评论都会被清空哦！", new ConfirmDialog.ConfirmCallback() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                uploadPhoto();
                return true;
            }
        });
    }

    @Override
    protected void initListeners() {
        gradeId = getIntent().getStringExtra("gradeId");
        // Without an item there is nothing to fetch, and the screen waits for the picker.
        isJoined = getIntent().getBooleanExtra("isJoined", true);
        myItem = (WritingContestUserItem) getIntent().getSerializableExtra("myItem");
        if (myItem != null) {
            showLoading();
            final String uid = SessionCache.getUid();
            isResubmit = true;
            // Asks for the photo of the current uid under the item's grade id. The uid is passed
            // twice.
            ApiClient.getInstance().createService().getWritingPhoto(uid, myItem.getGradeId(), uid).enqueue(new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel model) throws JSONException {
                    WritingPhotoShowItem item = null;
                    // A null obj is treated as failure, which closes the screen before anything is
                    // shown.
                    if (model.obj != null ) {
                        item = JSON.parseObject(model.obj.toString(), WritingPhotoShowItem.class);
                    } else {
                        finish();
                        showMessage("图片获取失败！");
                        return;
                    }

                    submitButton.setText("重新发布我的作品");
                    String url = "http://storage.example/" + item.getImgFile();
                    // The remote URL goes into selectedPhotos so that tapping the preview can open
                    // it. The submit rules above keep it from being uploaded unless a new photo
                    // replaces it.
                    selectedPhotos.add(url);
                    Glide.with(WritingContestPhotoSubmitActivity.this).load(url).placeholder(R.drawable.default_error).error(R.drawable.default_error).into(photoView);
                    buttonLayout.setVisibility(View.VISIBLE);
                    getPhotoButton.setVisibility(View.GONE);
                    photoPlaceholderView.setVisibility(View.GONE);
                    photoView.setClickable(true);
                    hideLoading();
                }

                @Override
                public void onFail(BaseCallModel model) {
                    // On a failed fetch the screen closes, because resubmit mode has no photo to
                    // work with.
                    hideLoading();
                    showMessage(model.msg);
                    finish();
                }

                @Override
                public void onError(String errorMessage) {
                    hideLoading();
                    showMessage(errorMessage);
                    finish();
                }
            });
        }
    }

    private void uploadPhoto() {
        // Returns silently with nothing selected, so the submit tap does nothing.
        if (selectedPhotos == null || selectedPhotos.size() < 1)
            return;
        showLoading();
        final String uid = SessionCache.getUid();
        Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
        // Compresses the first selected image with Tiny's default file options. The callback gets
        // the path of the compressed output.
        Tiny.getInstance().source(selectedPhotos.get(0)).asFile().withOptions(compressOptions).compress(new FileCallback() {
            @Override
            public void callback(boolean isSuc, String outfile) {
                if (isSuc) {
                    File file = new File(outfile);
                    // An empty output file counts as a compression failure, and gets the same
                    // message as the isSuc == false branch.
                    if (file != null && file.length() > 0) {
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // The server reads the image from the form field "imageFile", and the
                        // compressed file's own name is used as the filename.
                        MultipartBody.Part filePart = MultipartBody.Part.createFormData("imageFile", file.getName(), requestFile);
                        ApiClient.getInstance().createService().uploadWritingPhoto(uid, gradeId, filePart).enqueue(new HttpCallback<JSONObject>() {
                            @Override
                            public void onSuccess(BaseCallModel model) throws JSONException {
                                showMessage("上传成功！");
                                hideLoading();
                                // Result code 2 tells the caller a new photo was posted. On
                                // failure the screen stays open so the user can retry.
                                setResult(2);
                                finish();
                            }

                            @Override
                            public void onFail(BaseCallModel model) {
                                hideLoading();
                                showMessage(model.msg);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                hideLoading();
                                showMessage(errorMessage);
                            }
                        });
                    } else {
                        hideLoading();
                        showMessage("图片压缩失败！请重新上传！");
                    }
                } else {
                    hideLoading();
                    showMessage("图片压缩失败！请重新上传！");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回调
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    // Replaces the whole list, including the remote URL added on load, and may set
                    // it to null. With a null or empty result, selectedPhotoPath keeps its
                    // previous value, but hasNewPhoto is still set. uploadPhoto then returns
                    // without uploading.
                    selectedPhotos = data
                            .getStringArrayListExtra("select_result");
                    if (selectedPhotos != null && selectedPhotos.size() > 0)
                        selectedPhotoPath = selectedPhotos.get(0);
                    buttonLayout.setVisibility(View.VISIBLE);
                    getPhotoButton.setVisibility(View.GONE);
                    photoPlaceholderView.setVisibility(View.GONE);
                    photoView.setClickable(true);
                    // Shows the new pick with the picker's own error drawable, unlike the drawable
                    // used for the fetched photo.
                    Glide.with(this).load(selectedPhotoPath).placeholder(R.drawable.mis_default_error).error(R.drawable.mis_default_error).into(photoView);
                    hasNewPhoto = true;
                    break;
                case 20:
                    // 预览图片返回
                    data.getStringArrayListExtra("preview_result");
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
