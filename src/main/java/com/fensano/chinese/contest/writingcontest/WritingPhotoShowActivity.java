/*
 * Shows one contestant's writing photo and lets the viewer like it or open a reply screen. The
 * intent extras give a first like state and count. The photo details are then fetched from the
 * server using the viewer's session uid, the grade and the contestant's id. A like is shown at
 * once and undone if the request fails. If it succeeds, a RECEIVER_REFRESH broadcast carrying the
 * list position lets the list screen raise the same row.
 */
package com.fensano.chinese.contest.writingcontest;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.SimplePhotoViewActivity;
import com.fensano.chinese.contest.module.bean.WritingPhotoShowItem;
import com.fensano.chinese.contest.widget.WritingPiaiseView;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import org.json.JSONException;

public class WritingPhotoShowActivity extends BaseActivity {
    private ImageView imageView;
    private WritingPiaiseView likeView;
    private TextView likesView;
    private TextView commentView;
    /**
     * Stays null until the fetch succeeds. Reply and like both do nothing while it is null.
     */
    WritingPhotoShowItem item;
    private String userId;
    private String userName;
    private String gradeId;
    private int likes;
    /**
     * The list row position, -1 if missing. It is sent back in the like broadcast so the list
     * knows which row to update.
     */
    private int position;
    private boolean isLike;


    public static Intent newIntent(Context context, String gradeId, String userId, String userName, int position, boolean isLike, int likes) {
        Intent intent = new Intent(context, WritingPhotoShowActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("gradeId", gradeId);
        intent.putExtra("userName", userName);
        intent.putExtra("position", position);
        intent.putExtra("isLike", isLike);
        intent.putExtra("likes", likes);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_writing_photo_show;
    }

    @Override
    protected void initViews() {
        imageView = getImageView(R.id.imageChannel);
        getLinearLayout(R.id.btn_reply).setOnClickListener(this);
        getLinearLayout(R.id.btn_like).setOnClickListener(this);
        likeView = (WritingPiaiseView) findViewById(R.id.iv_do_like);
        commentView = getTextView(R.id.tv_comment);
        likesView = getTextView(R.id.tv_do_like);
    }

    @Override
    protected void initListeners() {
        gradeId = getIntent().getStringExtra("gradeId");
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        position = getIntent().getIntExtra("position", -1);
        // The count from the list is shown until a like. After that, the number is taken from the
        // fetched item instead.
        likes = getIntent().getIntExtra("likes", -1);
        // A missing extra counts as already liked, which blocks the like button.
        isLike = getIntent().getBooleanExtra("isLike", true);
        // The checked state is set only when it differs from the intent value.
        if (likeView.isChecked() != isLike) {
            likeView.setChecked(isLike);
        }
        likesView.setText("" + likes);
        String selfId = SessionCache.getUid();
        if (userId != null) {
            boolean isSelf = userId.equals(selfId);
            // The title says "我" when the entry belongs to the session user, and shows the
            // contestant's name otherwise.
            setToolbarTitle((isSelf ? "我" : userName) + "的参赛作品");
        } else {
            setToolbarTitle(userName + "的参赛作品");
        }


        ApiClient.getInstance().createService().getWritingPhoto(selfId,
                gradeId, userId
        ).enqueue(new HttpCallback<org.json.JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) throws JSONException {
                // A reply that comes after the screen is destroyed is dropped: Glide refuses a load
                // for a destroyed activity. A reply with no object, a failure or an error each
                // close the screen with the same message.
                if (isDestroyed()) return;
                if (model.obj != null) {
                    item = JSON.parseObject(model.obj.toString(), WritingPhotoShowItem.class);
                } else {
                    finish();
                    showMessage("图片获取失败！");
                    return;
                }
                // The link is normalized once and reused for the thumbnail and for the full-screen
                // viewer opened on tap.
                String imageUrl = AppHelper.normalizeLink(item.getImgFile());
                Glide.with(WritingPhotoShowActivity.this).load(imageUrl).placeholder(R.drawable.default_error).error(R.drawable.default_error).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = SimplePhotoViewActivity.createIntent(WritingPhotoShowActivity.this, imageUrl);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFail(BaseCallModel model) {
                finish();
                showMessage("图片获取失败！");
            }

            @Override
            public void onError(String errorMsg) {
                finish();
                showMessage("图片获取失败！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reply:
                if (item != null) {
                    // The reply screen is keyed by the puser id from the fetched item, not by the
                    // userId extra.
                    startActivity(WritingContestReplyActivity.createIntent(this, gradeId, item.getPuserId()));
                }
                break;
            case R.id.btn_like:
                // A like is ignored before the photo loads and after it has been liked once.
                if (item == null || isLike) {
                    break;
                }
                // Optimistic like; reverted if the request fails
                likeView.updateChecked(true, true);
                item.setLike(true);
                isLike = true;
                // The shown number is the fetched count plus one. For example, 7 from the server
                // shows 8, and a failure puts 7 back.
                likesView.setText("" + (item.getLikes() + 1));
                ApiClient.getInstance().createService().likeWriting(SessionCache.getUid(), item.getPuserId(), gradeId).enqueue(
                        new HttpCallback<org.json.JSONObject>() {
                            @Override
                            public void onSuccess(BaseCallModel model) throws JSONException {
                                // Sent only on success, so the list is never told about a like the
                                // server did not take.
                                Intent intent = new Intent();
                                intent.setAction("RECEIVER_REFRESH");
                                intent.putExtra("position", position);
                                sendBroadcast(intent);
                            }

                            @Override
                            public void onFail(BaseCallModel model) {
                                // A failure or error puts back the flag, the icon and the fetched
                                // count, so another tap can try again.
                                likeView.updateChecked(false, false);
                                item.setLike(false);
                                isLike = false;
                                likesView.setText("" + item.getLikes());
                            }

                            @Override
                            public void onError(String errorMsg) {
                                likeView.updateChecked(false, false);
                                isLike = false;
                                item.setLike(false);
                                likesView.setText("" + item.getLikes());
                            }
                        });
                break;
        }
    }
}
