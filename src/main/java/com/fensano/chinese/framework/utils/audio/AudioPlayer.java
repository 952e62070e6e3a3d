package com.fensano.chinese.framework.utils.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * 音频播放: 本地文件或网络地址, 支持区间播放、倍速和进度回调.
 * 回调的附加参数由 setArgs 设置, 原样传给 AudioPlayerListener.
 */
public class AudioPlayer {

    private static final String TAG = AudioPlayer.class.getSimpleName();

    public enum PlayerType {
        eAndroidPlayer, eExoPlayer
    }

    private Context context;
    private AudioPlayerListener listener;
    private PlayerType playerType;
    private MediaPlayer player;
    private String dataSource;
    private Object[] args = new Object[0];
    private int updateInterval = 1000;
    private float speed = 1.0f;

    private boolean prepared = false;
    private boolean preparing = false;
    private boolean playing = false;
    private boolean paused = false;
    /**
     * 准备完成后从此位置开始播放, -1 表示从当前位置
     */
    private int pendingStart = -1;
    /**
     * 播放到此位置(毫秒)暂停, 0 表示播放到结尾
     */
    private int endPosition = 0;
    private boolean startWhenPrepared = false;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && playing) {
                int position = player.getCurrentPosition();
                int duration = player.getDuration();
                if (endPosition > 0 && position >= endPosition) {
                    pauseInternal();
                    paused = false;
                    player.seekTo(0);
                    notifyComplete();
                    return;
                }
                notifyProgress(position, duration);
                handler.postDelayed(this, updateInterval);
            }
        }
    };

    public AudioPlayer(Context context, AudioPlayerListener listener) {
        this(context, false, listener);
    }

    /**
     * @param exoPlayer true 时按 eExoPlayer 类型工作(低版本系统的倍速播放)
     */
    public AudioPlayer(Context context, boolean exoPlayer, AudioPlayerListener listener) {
        this.context = context;
        this.listener = listener;
        this.playerType = exoPlayer ? PlayerType.eExoPlayer : PlayerType.eAndroidPlayer;
    }

    /**
     * Player for one file: with autoPlay it starts at once, else it waits for play().
     */
    public AudioPlayer(Context context, String path, AudioPlayerListener listener, boolean autoPlay, Object... args) {
        this(context, false, listener);
        setDataSource(path);
        setArgs(args);
        if (autoPlay) {
            play();
        }
    }

    public PlayerType getPlayerType() {
        return playerType;
    }

    //region 数据源与参数
    public void setDataSource(String path) {
        if (player != null && TextUtils.equals(path, dataSource) && (prepared || preparing)) {
            return;
        }
        releasePlayer();
        dataSource = path;
    }

    public void setSource(String path) {
        setDataSource(path);
    }

    public void setPath(String path) {
        setDataSource(path);
    }

    public void setAudioPath(String path) {
        setDataSource(path);
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getPath() {
        return dataSource;
    }

    public void setArgs(Object... args) {
        this.args = args == null ? new Object[0] : args;
    }

    public void setExtras(Object... args) {
        setArgs(args);
    }

    public void setTags(Object... args) {
        setArgs(args);
    }

    public void setParams(Object... args) {
        setArgs(args);
    }

    public Object[] getArgs() {
        return args;
    }

    public Object[] getExtras() {
        return args;
    }

    public void setUpdateInterval(int intervalMs) {
        this.updateInterval = intervalMs > 0 ? intervalMs : 1000;
    }

    public void setProgressInterval(int intervalMs) {
        setUpdateInterval(intervalMs);
    }
    //endregion

    //region 播放控制
    /**
     * 从头或暂停处继续播放
     */
    public void play() {
        if (paused && prepared && player != null) {
            resume();
            return;
        }
        endPosition = 0;
        startAt(-1);
    }

    public void start() {
        play();
    }

    public void resume() {
        if (player != null && prepared && !playing) {
            startPlayer();
            paused = false;
            listener.onResume(args);
        } else if (player == null || !prepared) {
            play();
        }
    }

    /**
     * 播放 start 到 end (毫秒) 的片段, end 为 0 时播放到结尾
     */
    public void play(int start, int end) {
        endPosition = end;
        startAt(start);
    }

    public void playRange(int start, int end) {
        play(start, end);
    }

    public void playSegment(int start, int end) {
        play(start, end);
    }

    private void startAt(int start) {
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }
        if (player != null && prepared) {
            if (start >= 0) {
                player.seekTo(start);
            }
            startPlayer();
            paused = false;
            return;
        }
        pendingStart = start;
        startWhenPrepared = true;
        if (!preparing) {
            preparePlayer();
        }
    }

    private void preparePlayer() {
        releasePlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparing = false;
                prepared = true;
                applySpeed(false);
                listener.onPrepared(args);
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    if (pendingStart >= 0) {
                        mp.seekTo(pendingStart);
                    }
                    pendingStart = -1;
                    startPlayer();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                paused = false;
                handler.removeCallbacks(progressTask);
                notifyProgress(mp.getDuration(), mp.getDuration());
                notifyComplete();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "error " + what + "," + extra + " " + dataSource);
                playing = false;
                preparing = false;
                prepared = false;
                handler.removeCallbacks(progressTask);
                listener.onError(what, extra, args);
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                int duration = prepared ? mp.getDuration() : 0;
                listener.onBufferingUpdate(percent, duration, args);
            }
        });
        try {
            player.setDataSource(dataSource);
            preparing = true;
            listener.onLoading(args);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "setDataSource failed " + dataSource, e);
            preparing = false;
            listener.onError(0, 0, args);
        }
    }

    private void startPlayer() {
        player.start();
        playing = true;
        listener.onStart(args);
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void pauseInternal() {
        if (player != null && playing) {
            player.pause();
        }
        playing = false;
        paused = true;
        handler.removeCallbacks(progressTask);
    }

    public void pause() {
        startWhenPrepared = false;
        if (playing) {
            pauseInternal();
            listener.onPause(args);
        }
    }

    public void stop() {
        startWhenPrepared = false;
        handler.removeCallbacks(progressTask);
        if (player != null && prepared) {
            if (playing) {
                player.pause();
            }
            player.seekTo(0);
        }
        playing = false;
        paused = false;
        listener.onStop(args);
    }

    public void release() {
        releasePlayer();
        listener.onRelease(args);
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        preparing = false;
        playing = false;
        paused = false;
    }

    public void seekTo(int position) {
        if (player != null && prepared) {
            player.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public long getTotalTime() {
        return getDuration();
    }

    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    /**
     * 倍速, 需 Android 6.0 以上
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed(true);
    }

    private void applySpeed(boolean notify) {
        if (player != null && prepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean wasPlaying = player.isPlaying();
            try {
                PlaybackParams params = player.getPlaybackParams();
                params.setSpeed(speed);
                player.setPlaybackParams(params);
                if (!wasPlaying) {
                    // setPlaybackParams 会开始播放, 保持原来的暂停状态
                    player.pause();
                }
            } catch (Exception e) {
                Log.e(TAG, "setSpeed failed", e);
            }
        }
        if (notify) {
            listener.onSpeedChanged(playerType.ordinal(), speed, args);
        }
    }
    //endregion

    private void notifyProgress(int position, int duration) {
        double progress = duration > 0 ? (double) position / duration : 0;
        listener.onProgress(position, progress, args);
        // Each tick also reports the music volume (percent of the maximum, and in dB below it).
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int percent = max > 0 ? audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max : 0;
        listener.onVolume(percent, percent > 0 ? 20 * Math.log10(percent / 100d) : Double.NEGATIVE_INFINITY, args);
    }

    private void notifyComplete() {
        listener.onComplete(args);
    }
}
