package com.fensano.chinese.book.homework.student;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.homework.model.HomeworkSubmitModel;
import com.fensano.chinese.book.homework.model.item.HomeworkSpeechShowItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSubmitItem;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Photo homework (module 38): one row per question title, each taking one photo (camera or
 * album). Submitting sends all photos with the homework; afterwards the homework list is told to
 * reload and, once the whole homework is done, the report opens.
 */
public class PhotoSubmitActivity extends AppCompatActivity {

    private ArrayList<String> titles;
    private String homeworkId;
    private String resourceId;
    private String[] photoPaths;
    private ImageView[] photoViews;
    private ProgressDialog progressDialog;

    public static Intent newIntent(Context context, ArrayList<String> titles, String homeworkId, String resourceId,
                                   String unitName, String bookName, String clazzId) {
        Intent intent = new Intent(context, PhotoSubmitActivity.class);
        intent.putExtra("clazzId", clazzId);
        intent.putStringArrayListExtra("titles", titles);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("unitName", unitName);
        intent.putExtra("bookName", bookName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titles = getIntent().getStringArrayListExtra("titles");
        if (titles == null) titles = new ArrayList<>();
        homeworkId = getIntent().getStringExtra("homeworkId");
        resourceId = getIntent().getStringExtra("resourceId");
        setTitle(getIntent().getStringExtra("bookName") + " " + getIntent().getStringExtra("unitName"));

        photoPaths = new String[titles.size()];
        photoViews = new ImageView[titles.size()];

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(12);
        content.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < titles.size(); i++) {
            TextView titleView = new TextView(this);
            titleView.setText((i + 1) + ". " + titles.get(i));
            content.addView(titleView);

            final int index = i;
            ImageView photoView = new ImageView(this);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setBackgroundColor(0xFFEEEEEE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(180));
            params.topMargin = dp(6);
            params.bottomMargin = dp(12);
            photoView.setLayoutParams(params);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request code is the row, so the result lands on the tapped question.
                    MultiImageSelector.create().showCamera(true).single().start(PhotoSubmitActivity.this, index);
                }
            });
            photoViews[i] = photoView;
            content.addView(photoView);
        }

        Button submitButton = new Button(this);
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        content.addView(submitButton);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && requestCode >= 0 && requestCode < photoPaths.length) {
            ArrayList<String> selected = data.getStringArrayListExtra("select_result");
            if (selected != null && selected.size() > 0) {
                photoPaths[requestCode] = selected.get(0);
                Glide.with(this).load(photoPaths[requestCode]).into(photoViews[requestCode]);
            }
        }
    }

    private void submit() {
        for (String path : photoPaths) {
            if (path == null) {
                CommonUtils.showToast(this, "请为每道题拍照");
                return;
            }
        }
        HomeworkSubmitItem item = new HomeworkSubmitItem();
        item.setUserId(SessionCache.getUid());
        item.setHomeworkId(homeworkId);
        item.setClazzId(getIntent().getStringExtra("clazzId"));
        item.setResourceId(resourceId);
        item.setStatus("1");
        item.setMp3Files(photoPaths);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("上传作业");
        progressDialog.show();
        new HomeworkSubmitModel().submitHomework(item, new HomeworkSubmitModel.SubmitCallback() {
            @Override
            public void onProgress(String fileName, int curStep, int allStep) {
            }

            @Override
            public void onFinished(boolean unfinished) {
                dismissProgress();
                CommonUtils.showToast(PhotoSubmitActivity.this, "提交成功");
                if (unfinished) {
                    sendBroadcast(new Intent("REFRESH_LIST"));
                } else {
                    startActivity(HomeworkReportActivity.newIntentWithDoHomework(PhotoSubmitActivity.this, homeworkId, true));
                }
                finish();
            }

            @Override
            public void onSpeechShow(List<HomeworkSpeechShowItem> list) {
            }

            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onError(String msg) {
                dismissProgress();
                CommonUtils.showToastIfNotEmpty(PhotoSubmitActivity.this, msg);
            }

            @Override
            public void onFail(HttpErrorItem item) {
                dismissProgress();
                CommonUtils.showToastIfNotEmpty(PhotoSubmitActivity.this, item.getMsg());
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
