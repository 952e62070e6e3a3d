/*
 * A touch layer over a MyVideoPlayer: this class turns gestures into player actions, and
 * subclasses draw the UI through the abstract show, hide and update methods. A double tap toggles
 * pause and play. A drag of at least 80 px decides the mode: horizontal drags seek, vertical drags
 * on the left half change window brightness, and vertical drags on the right half change volume. A
 * Timer posts updateProgress to the UI thread every 300 ms. It is stopped when a seek drag starts
 * and restarted when the seek is released. setNiceVideoPlayer must be called before any touch
 * arrives, because onTouch uses player without a null check.
 */
package com.fensano.chinese.framework.utils.videoPlayer;

import android.content.Context;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fensano.chinese.R;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseVideoPlayerController extends FrameLayout implements View.OnTouchListener {

    protected MyVideoPlayer player;
    private Context context;

    private Timer updateTimer;
    private TimerTask updateTimerTask;

    private long seekPosition;
    private float startX;
    private float startY;
    private int startVolume;
    private int startBrightness;
    // 是否在滑动调节进度
    private boolean isSeeking;
    private boolean isChangingVolume;
    private boolean isChangingBrightness;
    private long seekStartPosition;
    // 判定为双击的时间间隔
    private final int clickTimeout = 200;
    // 上次按下和抬起的事件
    private MotionEvent lastDownEvent;
    private MotionEvent lastUpEvent;

    public BaseVideoPlayerController(Context context) {
        super(context);
        this.context = context;

        setOnTouchListener(this);
    }

    public void setNiceVideoPlayer(MyVideoPlayer niceVideoPlayer) {
        player = niceVideoPlayer;
    }

    protected void startUpdateTimer() {
        // Cancelling first sets both fields to null, so the checks below create a new Timer and
        // TimerTask on every call. A cancelled Java Timer or TimerTask can't be scheduled again.
        cancelUpdateTimer();

        if (updateTimer == null) {
            updateTimer = new Timer();
        }

        if (updateTimerTask == null) {
            updateTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's background thread, and post moves
                    // updateProgress onto this view's UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }

        // Runs at once, then every 300 ms until cancelUpdateTimer is called.
        updateTimer.schedule(updateTimerTask, 0, 300);
    }

    protected void cancelUpdateTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }

        if (updateTimerTask != null) {
            updateTimerTask.cancel();
            updateTimerTask = null;
        }
    }

    /**
     * 重置控制器，将控制器恢复到初始状态。
     */
    protected abstract void resetControls();

    protected abstract void onPlayerStateChanged(int playerState);

    // 更新进度，包括进度条进度，展示的当前播放位置时长，总时长等。
    protected abstract void updateProgress();

    // 显示缓冲进度
    protected abstract void showBufferProgress(int progress);

    // 显示播放进度
    protected abstract void showSeekProgress(long duration, int seekBarProgress);

    // 显示亮度修改进度
    protected abstract void showBrightnessProgress(int newBrightness);

    // 显示音量修改进度
    protected abstract void showVolumeProgress(int newVolume);

    protected abstract void hideSeekView();

    protected abstract void hideBrightnessView();

    protected abstract void hideVolumeView();

    protected abstract void showTip(String message);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In full screen a tiny-window state also blocks gestures. Both branches hide the three
        // overlays and return false, so the event is not consumed.
        if (player.isFullScreen()) {
            if (player.isError() || player.isCompleted() || player.isIdle() || player.isTinyWindow() || player.isPreparing()) {
                hideSeekView();
                hideBrightnessView();
                hideVolumeView();
                return false;
            }
        } else {
            if (player.isError() || player.isCompleted() || player.isIdle() || player.isPreparing()) {
                hideSeekView();
                hideBrightnessView();
                hideVolumeView();
                return false;
            }
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Recorded before the isTouchEnabled check, so double taps still toggle playback
                // when drag gestures are disabled.
                lastUpEvent = MotionEvent.obtain(event);
                if (!player.isTouchEnabled()) {
                    break;
                }
                // MOVE sets at most one of these three flags per gesture. A seek applies
                // seekPosition on release and restarts the timer that stopped when the drag began.
                if (isSeeking) {
                    player.seekTo(seekPosition);
                    hideSeekView();
                    startUpdateTimer();
                    return true;
                }
                if (isChangingBrightness) {
                    hideBrightnessView();
                    return true;
                }
                if (isChangingVolume) {
                    hideVolumeView();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // isClick measures only the gap between the previous up and this down.
                // lastDownEvent only has to be non-null. A double tap returns before lastDownEvent
                // and the drag state are updated.
                if (lastUpEvent != null && lastDownEvent != null) {
                    // 根据两次点击的时间间隔，判断是否是双击
                    if (isClick(lastDownEvent, lastUpEvent, event)) {
                        if (player.isPlaying() || player.isBufferingPlaying()) {
                            showTip(context.getString(R.string.videoPlayPause));
                            player.pause();
                        } else if (player.isPaused() || player.isBufferingPaused()) {
                            showTip(context.getString(R.string.videoPlayPlay));
                            player.start();
                        }
                        return true;
                    }
                }
                lastDownEvent = MotionEvent.obtain(event);
                if (!player.isTouchEnabled()) {
                    break;
                }
                // Each new press resets the start point and clears every drag mode.
                startX = x;
                startY = y;
                isSeeking = false;
                isChangingVolume = false;
                isChangingBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:// 滑动的时候，实现视频快进、快退、亮度调节和声音调节
                if (!player.isTouchEnabled()) {
                    break;
                }
                float endX = x;
                float endY = y;
                float distanceX = endX - startX;
                float distanceY = endY - startY;
                float absDistanceX = Math.abs(distanceX);
                float absDistanceY = Math.abs(distanceY);
                // Once a mode is chosen, it stays for the rest of the gesture. The horizontal
                // threshold is checked first, so a diagonal drag that passes 80 px both ways
                // seeks.
                if (!isSeeking && !isChangingVolume && !isChangingBrightness) {// 防止来回切换
                    if (absDistanceX >= 80) {// 横向滑动调节进度
                        cancelUpdateTimer();
                        isSeeking = true;
                        seekStartPosition = player.getCurrentPosition();
                    } else if (absDistanceY >= 80) {
                        if (startX < getWidth() * 0.5f) {// 左侧改变亮度
                            isChangingBrightness = true;
                            try {
                                float windowBrightness = VideoPlayerUtils.findActivity(context).getWindow().getAttributes().screenBrightness;
                                // A negative window brightness means the window has no override,
                                // so the 0 to 255 system setting is read instead. A window value
                                // from 0 to 1 is scaled to that range: 0.5 becomes
                                // Math.round(127.5) = 128.
                                startBrightness = windowBrightness >= 0 ? Math.round(windowBrightness * 255) : Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                            } catch (Settings.SettingNotFoundException e) {
                                e.printStackTrace();
                                // With every flag false again, the next MOVE tries to choose a
                                // mode again.
                                isChangingBrightness = false;
                                LogUtil.e("获取当前亮度失败", e.getMessage());
                            }
                        } else {// 右侧改变声音
                            isChangingVolume = true;
                            startVolume = player.getVolume();
                        }
                    }
                }

                if (isSeeking) {
                    long duration = player.getDuration();
                    // A drag across the full view width moves through the whole duration. For
                    // example, with duration 100000, width 1000 and a start at 30000, a 250 px
                    // drag to the right gives 55000. That value is clamped to between 0 and
                    // duration and shown as 55.
                    long newPosition = (long) (seekStartPosition + duration * distanceX / getWidth());
                    seekPosition = Math.max(0L, Math.min(duration, newPosition));
                    int newPositionProgress = (int) (100f * seekPosition / duration);
                    showSeekProgress(duration, newPositionProgress);
                }
                if (isChangingBrightness) {
                    // Dragging up makes distanceY negative and raises brightness, and a third of
                    // the view height covers the full range. For example, with height 900 and
                    // start 100, a 150 px drag up adds 127.5, giving 227.5. That becomes 0.89 of
                    // full brightness, shown as 89. The lower clamp is 1, not 0.
                    float newBrightness = 255 * -distanceY * 3 / getHeight() + startBrightness;
                    if (newBrightness < 1) {
                        newBrightness = 1;
                    } else if (newBrightness > 255) {
                        newBrightness = 255;
                    }
                    newBrightness = newBrightness / 255;
                    WindowManager.LayoutParams lpa = VideoPlayerUtils.findActivity(context).getWindow().getAttributes();
                    lpa.screenBrightness = newBrightness;
                    VideoPlayerUtils.findActivity(context).getWindow().setAttributes(lpa);
                    int newBrightnessPercentage = (int) (newBrightness * 100);
                    showBrightnessProgress(newBrightnessPercentage);
                }
                if (isChangingVolume) {
                    int maxVolume = player.getMaxVolume();
                    // Uses the same scale as brightness: a third of the height spans maxVolume.
                    // For example, with max 15, height 900 and start 5, a 150 px drag up gives
                    // 7.5, which truncates to 7. The new volume is 12, shown as 80.
                    float deltaV = -distanceY * maxVolume * 3 / getHeight();
                    int newVolume = (int) deltaV + startVolume;
                    newVolume = Math.max(0, Math.min(maxVolume, newVolume));
                    player.setVolume(newVolume);
                    int newVolumePercentage = (int) (100f * newVolume / maxVolume);
                    showVolumeProgress(newVolumePercentage);
                }
                break;
            default:
                break;
        }
        // Returns false for DOWN, MOVE and unhandled releases, so they are not consumed.
        return false;
    }

    /**
     * Counts as a double tap when this down comes within 200 ms of the last up and within 100 px
     * of it, since the squared distance must be under 10000.
     */
    private boolean isClick(MotionEvent lastDownEvent, MotionEvent lastUpEvent, MotionEvent thisDownEvent) {
        int deltaX = (int) lastUpEvent.getX() - (int) thisDownEvent.getX();
        int deltaY = (int) lastUpEvent.getY() - (int) thisDownEvent.getY();
        return (thisDownEvent.getEventTime() - lastUpEvent.getEventTime() <= clickTimeout) &&
                deltaX * deltaX + deltaY * deltaY < 10000;
    }

}
