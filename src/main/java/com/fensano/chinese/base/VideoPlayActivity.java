/*
 * Plays one video full screen, taking its path, title and an optional cover image and homework
 * context from the launching Intent. initViews reads the extras and creates the controller;
 * initListeners relies on the player and controller set there and either shows an alert and closes
 * when no path was given, or sets up the player and starts it in full screen after a 500 ms delay.
 * A state listener switches the keep-screen-on window flag and, when playback completes with a
 * non-empty homework id, asks the user to confirm submission. Confirming sets result code 3 with
 * the homework ids and closes; onDestroy releases the player.
 */
package com.fensano.chinese.base;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.WindowManager;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.student.StudentHomeworkDetailActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.videoPlayer.MyVideoPlayer;
import com.fensano.chinese.framework.utils.videoPlayer.MyVideoPlayerController;
import com.fensano.chinese.message.AlertDialog;
import com.fensano.chinese.message.ConfirmDialog;

public class VideoPlayActivity extends BaseActivity {
    private String videoPath;
    private String homeworkId;
    private boolean completed = false;
    /**
     * Stays null unless the caller supplied a cover, which selects the cover branch in
     * initListeners.
     */
    String coverPath;
    private MyVideoPlayerController controller;
    private String title;

    /**
     * Plain playback: no homework id is set, so reaching the end of the video just stops without
     * any prompt.
     */
    public static Intent createIntent(Context context, String title, String videoPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("videoPath", videoPath);
        return intent;
    }

    public static Intent createIntentWithCover(Context context, String title, String videoPath, String coverPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("coverPath", coverPath);
        return intent;
    }

    /**
     * resourceId and detailId are not copied into fields; setHomeworkResult re-reads them from
     * this Intent and passes them back with the result.
     */
    public static Intent createIntentWithHomework(Context context, String title, String videoPath, String homeworkId,
                                                  String resourceId, String detailId) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("homeworkId", homeworkId);

        intent.putExtra("resourceId", resourceId);
        intent.putExtra("detailId", detailId);
        return intent;
    }


    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initViews() {
        videoPath = getIntent().getStringExtra("videoPath");
        homeworkId = getIntent().getStringExtra("homeworkId");
        title = getIntent().getStringExtra("title");
        if (getIntent().getStringExtra("coverPath") != null) {
            coverPath = getIntent().getStringExtra("coverPath");
        }
        // The player set here is used by initListeners and the delayed start task, and is set to
        // null by onDestroy.
        player = (MyVideoPlayer) findCachedView(R.id.video_view);

        controller = new MyVideoPlayerController(this);

        controller.setTitle(title);
        // The listener is attached before setUp and start run in initListeners, so the first
        // preparing state already turns the keep-screen-on flag on.
        player.setVideoPlayerListener(playerListener);
        controller.setOnVideoPlayerControllerListener(new MyVideoPlayerController.MyVideoPlayerControllerListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        player.setPlayerType(222);
        // A null or empty path never reaches the player; dismissing the alert finishes the
        // activity.
        if (TextUtils.isEmpty(videoPath)) {
            AlertDialog.show(this, getString(R.string.hint), getString(R.string.videoNotExist), new AlertDialog.AlertCallback() {
                @Override
                public boolean canDismiss() {
                    finish();
                    return true;
                }
            });
        } else {
            // With a cover the controller shows that image and setUp also gets it; otherwise the
            // controller gets image id 0 and the two-argument setUp is used.
            if (!TextUtils.isEmpty(coverPath)) {
                controller.setImage(coverPath);
                player.setUp(videoPath, null, coverPath);
            } else {
                controller.setImage(0);
                player.setUp(videoPath, null);
            }
            player.setController(controller);
            // If the activity is destroyed within the 500 ms, onDestroy has already set player to
            // null and this task does nothing.
            player.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        player.enterFullScreen();
                        player.start();
                    }
                }
            }, 500);
        }
    }

    MyVideoPlayer player;

    /**
     * Does nothing when the player has been released or is not currently playing.
     */
    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private MyVideoPlayer.VideoPlayerListener playerListener = new MyVideoPlayer.VideoPlayerListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
            // Keep the screen on only while the video is playing
            switch (playerState) {
                // Preparing falls through to playing, so the screen stays on while the video loads
                // as well.
                case MyVideoPlayer.STATE_PREPARING:
                case MyVideoPlayer.STATE_PLAYING: {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                }
                case MyVideoPlayer.STATE_PAUSED: {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                }
                // The submit prompt appears only when a non-empty homework id was passed; a plain
                // video just clears the flag.
                case MyVideoPlayer.STATE_COMPLETED: {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    completed = true;
                    if (homeworkId != null && homeworkId.length() > 0) {
                        confirmSubmitHomework();
                    }
                    break;
                }
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        }

        @Override
        public void onBufferingUpdate(MediaPlayer player, int percent) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null after release makes the delayed start task and pausePlayback
        // skip the player.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * The left button closes only the dialog and sets no result; the right button stores the
     * result and then finishes.
     */
    private void confirmSubmitHomework() {
        ConfirmDialog.show(VideoPlayActivity.this, "提示", "提交作业", new ConfirmDialog.ConfirmCallback() {
            @Override
            public boolean onLeftClick() {
                return true;
            }

            @Override
            public boolean onRightClick() {
                setHomeworkResult();
                finish();
                return false;
            }
        });
    }

    /**
     * The Intent names StudentHomeworkDetailActivity but is never started; it is only the data
     * returned to the caller with result code 3. The resource and detail ids are null when the
     * activity was not launched through createIntentWithHomework.
     */
    private void setHomeworkResult() {
        Intent intent = new Intent(this, StudentHomeworkDetailActivity.class);
        intent.putExtra("resourceId", getIntent().getStringExtra("resourceId"));
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("detailId", getIntent().getStringExtra("detailId"));
        setResult(3, intent);
    }
}
