package com.fensano.chinese.framework.utils.videoPlayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fensano.chinese.R;

/**
 * Player overlay: title and back on top, cover and a large start button in the middle, and
 * play/pause, position, seek bar and duration at the bottom. The bars hide themselves 3 s after
 * they are shown while the video plays; a tap on the video shows or hides them.
 */
public class MyVideoPlayerController extends BaseVideoPlayerController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public interface MyVideoPlayerControllerListener {
        void onBack();
    }

    private static final long HIDE_BARS_DELAY = 3000;

    private ImageView imageView;
    private ImageView startView;
    private LinearLayout topBar;
    private ImageView backView;
    private TextView titleView;
    private LinearLayout bottomBar;
    private ImageView restartPauseView;
    private TextView positionView;
    private TextView durationView;
    private SeekBar seekBar;
    private LinearLayout loadingView;
    private LinearLayout errorView;
    private TextView retryView;
    private LinearLayout completedView;
    private TextView replayView;
    private LinearLayout changePositionView;
    private TextView changePositionCurrent;
    private ProgressBar changePositionProgress;
    private LinearLayout changeBrightnessView;
    private ProgressBar changeBrightnessProgress;
    private LinearLayout changeVolumeView;
    private ProgressBar changeVolumeProgress;

    private boolean barsVisible;
    private MyVideoPlayerControllerListener controllerListener;

    private final Runnable hideBarsRunnable = new Runnable() {
        @Override
        public void run() {
            setBarsVisible(false);
        }
    };

    public MyVideoPlayerController(Context context) {
        this(context, R.layout.my_video_player_controller);
    }

    protected MyVideoPlayerController(Context context, int layoutResId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResId, this, true);

        imageView = (ImageView) findViewById(R.id.vp_image);
        startView = (ImageView) findViewById(R.id.vp_start);
        topBar = (LinearLayout) findViewById(R.id.vp_top);
        backView = (ImageView) findViewById(R.id.vp_back);
        titleView = (TextView) findViewById(R.id.vp_title);
        bottomBar = (LinearLayout) findViewById(R.id.vp_bottom);
        restartPauseView = (ImageView) findViewById(R.id.vp_restart_pause);
        positionView = (TextView) findViewById(R.id.vp_position);
        durationView = (TextView) findViewById(R.id.vp_duration);
        seekBar = (SeekBar) findViewById(R.id.vp_seek);
        loadingView = (LinearLayout) findViewById(R.id.vp_loading);
        errorView = (LinearLayout) findViewById(R.id.vp_error);
        retryView = (TextView) findViewById(R.id.vp_retry);
        completedView = (LinearLayout) findViewById(R.id.vp_completed);
        replayView = (TextView) findViewById(R.id.vp_replay);
        changePositionView = (LinearLayout) findViewById(R.id.vp_change_position);
        changePositionCurrent = (TextView) findViewById(R.id.vp_change_position_current);
        changePositionProgress = (ProgressBar) findViewById(R.id.vp_change_position_progress);
        changeBrightnessView = (LinearLayout) findViewById(R.id.vp_change_brightness);
        changeBrightnessProgress = (ProgressBar) findViewById(R.id.vp_change_brightness_progress);
        changeVolumeView = (LinearLayout) findViewById(R.id.vp_change_volume);
        changeVolumeProgress = (ProgressBar) findViewById(R.id.vp_change_volume_progress);

        startView.setOnClickListener(this);
        backView.setOnClickListener(this);
        restartPauseView.setOnClickListener(this);
        retryView.setOnClickListener(this);
        replayView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Cover from a url or file path; an empty path leaves the cover blank.
     */
    public void setImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            imageView.setImageDrawable(null);
        } else {
            Glide.with(getContext()).load(imagePath).into(imageView);
        }
    }

    /**
     * Cover from a drawable resource; 0 clears it.
     */
    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setOnVideoPlayerControllerListener(MyVideoPlayerControllerListener listener) {
        controllerListener = listener;
    }

    /**
     * The large start button and the replay/retry buttons start playback; subclasses may route
     * them elsewhere.
     */
    protected void onStartClick(View view) {
        player.start();
    }

    @Override
    public void onClick(View v) {
        if (v == startView || v == retryView || v == replayView) {
            onStartClick(v);
        } else if (v == backView) {
            if (controllerListener != null) {
                controllerListener.onBack();
            } else if (player.isFullScreen()) {
                player.exitFullScreen();
            }
        } else if (v == restartPauseView) {
            if (player.isPlaying() || player.isBufferingPlaying()) {
                player.pause();
            } else if (player.isPaused() || player.isBufferingPaused()) {
                player.start();
            }
        } else if (v == this) {
            if (player.isPlaying() || player.isPaused()
                    || player.isBufferingPlaying() || player.isBufferingPaused()) {
                setBarsVisible(!barsVisible);
            }
        }
    }

    private void setBarsVisible(boolean visible) {
        removeCallbacks(hideBarsRunnable);
        topBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        barsVisible = visible;
        // While paused the bars stay until tapped away.
        if (visible && !player.isPaused() && !player.isBufferingPaused()) {
            postDelayed(hideBarsRunnable, HIDE_BARS_DELAY);
        }
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        switch (playerState) {
            case MyVideoPlayer.STATE_IDLE:
                resetControls();
                break;
            case MyVideoPlayer.STATE_PREPARING:
                startView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                completedView.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case MyVideoPlayer.STATE_PREPARED:
                startUpdateTimer();
                break;
            case MyVideoPlayer.STATE_PLAYING:
                loadingView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                restartPauseView.setImageResource(R.drawable.ic_player_pause);
                startUpdateTimer();
                setBarsVisible(true);
                break;
            case MyVideoPlayer.STATE_PAUSED:
                loadingView.setVisibility(View.GONE);
                restartPauseView.setImageResource(R.drawable.ic_player_start);
                setBarsVisible(true);
                break;
            case MyVideoPlayer.STATE_BUFFERING_PLAYING:
                loadingView.setVisibility(View.VISIBLE);
                restartPauseView.setImageResource(R.drawable.ic_player_pause);
                break;
            case MyVideoPlayer.STATE_BUFFERING_PAUSED:
                loadingView.setVisibility(View.VISIBLE);
                restartPauseView.setImageResource(R.drawable.ic_player_start);
                setBarsVisible(true);
                break;
            case MyVideoPlayer.STATE_ERROR:
                cancelUpdateTimer();
                setBarsVisible(false);
                topBar.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                break;
            case MyVideoPlayer.STATE_COMPLETED:
                cancelUpdateTimer();
                setBarsVisible(false);
                topBar.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                completedView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void resetControls() {
        cancelUpdateTimer();
        removeCallbacks(hideBarsRunnable);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        positionView.setText(VideoPlayerUtils.formatTime(0));
        durationView.setText(VideoPlayerUtils.formatTime(0));
        restartPauseView.setImageResource(R.drawable.ic_player_start);

        startView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        barsVisible = false;
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        completedView.setVisibility(View.GONE);
        changePositionView.setVisibility(View.GONE);
        changeBrightnessView.setVisibility(View.GONE);
        changeVolumeView.setVisibility(View.GONE);
    }

    @Override
    protected void updateProgress() {
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        seekBar.setSecondaryProgress(player.getBufferPercentage());
        seekBar.setProgress(duration > 0 ? (int) (100f * position / duration) : 0);
        positionView.setText(VideoPlayerUtils.formatTime(position));
        durationView.setText(VideoPlayerUtils.formatTime(duration));
    }

    @Override
    protected void showBufferProgress(int progress) {
        seekBar.setSecondaryProgress(progress);
    }

    @Override
    protected void showSeekProgress(long duration, int seekBarProgress) {
        changePositionView.setVisibility(View.VISIBLE);
        long newPosition = (long) (duration * seekBarProgress / 100f);
        changePositionCurrent.setText(VideoPlayerUtils.formatTime(newPosition)
                + " / " + VideoPlayerUtils.formatTime(duration));
        changePositionProgress.setProgress(seekBarProgress);
        seekBar.setProgress(seekBarProgress);
        positionView.setText(VideoPlayerUtils.formatTime(newPosition));
    }

    @Override
    protected void showBrightnessProgress(int newBrightness) {
        changeBrightnessView.setVisibility(View.VISIBLE);
        changeBrightnessProgress.setProgress(newBrightness);
    }

    @Override
    protected void showVolumeProgress(int newVolume) {
        changeVolumeView.setVisibility(View.VISIBLE);
        changeVolumeProgress.setProgress(newVolume);
    }

    @Override
    protected void hideSeekView() {
        changePositionView.setVisibility(View.GONE);
    }

    @Override
    protected void hideBrightnessView() {
        changeBrightnessView.setVisibility(View.GONE);
    }

    @Override
    protected void hideVolumeView() {
        changeVolumeView.setVisibility(View.GONE);
    }

    @Override
    protected void showTip(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        removeCallbacks(hideBarsRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (player.isBufferingPaused() || player.isPaused()) {
            player.start();
        }
        long position = (long) (player.getDuration() * seekBar.getProgress() / 100f);
        player.seekTo(position);
        setBarsVisible(true);
    }
}
