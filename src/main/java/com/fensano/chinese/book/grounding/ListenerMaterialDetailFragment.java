/*
 * Plays one downloaded question's audio file and lets the user replay marked clips of it. Two
 * AudioPlayer instances open the same saved file: mainPlayer plays the whole track with a seek
 * bar, 5-second jumps and optional looping, and segmentPlayer plays start–end ranges parsed from
 * the question's rectInfo JSON into a three-column grid. isSegmentMode records which player the
 * play button drives. Both players report to the single playerListener, which updates the bar and
 * time label from mainPlayer's position. The players are created in initView, paused in onPause,
 * and released and nulled in onInvisible and onPageStop, so handlers check them for null first.
 */
package com.fensano.chinese.book.grounding;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.App;
import com.fensano.chinese.R;
import com.fensano.chinese.book.grounding.adapter.TrumpetAdapter;
import com.fensano.chinese.book.grounding.model.RectinfoBean;
import com.fensano.chinese.book.grounding.model.UnitListBean;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ListenerMaterialDetailFragment extends BaseFragment {
    private static final String TAG = ListenerMaterialDetailFragment.class.getSimpleName();
    private UnitListBean.QuestionListBean questionBean;
    private TextView nowTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private TrumpetAdapter rectAdapter;
    private ImageButton playButton;
    private ImageButton backButton;
    private ImageButton speedButton;
    private SeekBar seekBar;
    private ImageButton singlePlayButton;
    /**
     * Loop flag toggled by the single-play button. onComplete restarts mainPlayer only while it is
     * set and no clip is active.
     */
    private boolean isCirculation;
    /**
     * True from a clip tap until the play button switches back to the full track.
     */
    private boolean isSegmentMode;
    /**
     * One Date reused as a millisecond holder for formatting both time labels.
     */
    private Date currentTime;
    private SimpleDateFormat timeFormat;
    /**
     * Clip icon last started. It is reset to the still trumpet image on release or when the full
     * track resumes.
     */
    private ImageView currentIconView;
    /**
     * Clip position last tapped, or -1 before any. A second tap on the same clip toggles it
     * instead of restarting it.
     */
    private int playingIndex = -1;
    private AudioPlayer mainPlayer;
    private AudioPlayer segmentPlayer;
    /**
     * Shared by both players, so segmentPlayer events also run these handlers against mainPlayer's
     * state.
     */
    AudioCallbackAdapter playerListener = new AudioCallbackAdapter() {
        @Override
        public void onStart(Object... args) {
            // Bar range equals mainPlayer's total time, so bar progress and seekTo values use the
            // same units.
            seekBar.setMax((int) mainPlayer.getTotalTime());
        }

        @Override
        public void onVolume(int db, double volume, Object... args) {
            // Each volume callback copies mainPlayer's current position to the bar and the label.
            if (mainPlayer != null) {
                seekBar.setProgress((int) mainPlayer.getCurrentPosition());
                showCurrentTime();
            }
        }

        @Override
        public void onRelease(Object... args) {
            // Rewinds the main track on release. In loop mode over the full track the play button
            // keeps its pause image.
            if (mainPlayer != null) resetPlayback();
            if (isCirculation && !isSegmentMode) {
                playButton.setBackgroundResource(R.drawable.pause);
            } else {
                playButton.setBackgroundResource(R.drawable.play);
            }
            if (currentIconView != null)
                currentIconView.setImageResource(R.drawable.trumpet4_new);
        }

        @Override
        public void onComplete(Object... args) {
            // In loop mode the main file restarts 200 ms after it has played to the end. The sleep
            // blocks the thread that delivers the callback.
            if (isCirculation && !isSegmentMode) {
                SystemClock.sleep(200);
                mainPlayer.play();
            }

        }
    };

    /**
     * The argument key must match the one read in onCreate. Without it questionBean stays null,
     * and initView reads its saved path.
     */
    public static ListenerMaterialDetailFragment newInstance(UnitListBean.QuestionListBean questionListBean) {
        Bundle args = new Bundle();
        ListenerMaterialDetailFragment fragment = new ListenerMaterialDetailFragment();
        args.putSerializable("questionListBean", questionListBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionBean = (UnitListBean.QuestionListBean) getArguments().getSerializable("questionListBean");
        }


    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_listening_material;
    }

    @Override
    protected void initView(View view) {
        nowTimeView = (TextView) view.findViewById(R.id.tv_now_time);
        totalTimeView = (TextView) view.findViewById(R.id.tv_total_time);
        titleView = (TextView) view.findViewById(R.id.tv_toolbar_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        backButton = (ImageButton) view.findViewById(R.id.ib_back);
        playButton = (ImageButton) view.findViewById(R.id.ib_play);
        speedButton = (ImageButton) view.findViewById(R.id.ib_speed);
        singlePlayButton = (ImageButton) view.findViewById(R.id.ib_single_play);
        // Players are created only when absent, so a call after a release builds fresh ones on the
        // same file.
        if (mainPlayer == null) {
            mainPlayer = new AudioPlayer(App.getAppContext(), questionBean.getSaveFilePath(), playerListener, false);
        }
        if (segmentPlayer == null) {
            segmentPlayer = new AudioPlayer(App.getAppContext(), questionBean.getSaveFilePath(), playerListener, false);
        }
    }

    @Override
    protected void onLazyLoad() {
        titleView.setText(questionBean.getName());

        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        singlePlayButton.setOnClickListener(this);
        // Formats the duration as minutes:seconds. UTC keeps the local offset out, so 95000 ms
        // shows "01:35". Only minutes and seconds appear, so 3,700,000 ms shows "01:40".
        int maxTime = (int) mainPlayer.getTotalTime();
        currentTime = new Date();
        currentTime.setTime(maxTime);
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        totalTimeView.setText(timeFormat.format(currentTime));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user update the text here. Player-driven moves go through
                // showCurrentTime.
                if (!fromUser) return;
                currentTime.setTime(progress);
                nowTimeView.setText(timeFormat.format(currentTime));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentProgress = seekBar.getProgress();
                // Seeking happens once, when the drag ends, not on every move.
                mainPlayer.seekTo(currentProgress);
            }
        });


        setupClipList();


    }

    private void setupClipList() {
        // Each clip's start and end are text seconds. The list order matches the grid positions
        // used in the click handler.
        final List<RectinfoBean> rectInfos = JSON.parseArray(questionBean.getRectInfo(), RectinfoBean.class);
        rectAdapter = new TrumpetAdapter(rectInfos, getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(rectAdapter);
        rectAdapter.setOnTrumpetClickListener(new TrumpetAdapter.OnTrumpetClickListener() {
            @Override
            public void onTrumpetClick(ImageView trumpetImage, int position) {
                if (mainPlayer == null || segmentPlayer == null) return;
                isSegmentMode = true;
                RectinfoBean rectinfo = rectInfos.get(position);
                playButton.setBackgroundResource(R.drawable.play);     //暂停文件播放
                mainPlayer.pause();
                // The full track is paused and rewound to zero on every clip tap.
                resetPlayback();
                if (playingIndex != position) {
                    // Seconds become milliseconds, so "1.25" plays from 1250 ms.
                    segmentPlayer.playSegment((int) (Float.parseFloat(rectinfo.getStart()) * 1000),
                            (int) (Float.parseFloat(rectinfo.getEnd()) * 1000));   //播放片段
                    trumpetImage.setImageResource(R.drawable.trumpet_play_anmilist);
                    final AnimationDrawable animationDrawable = (AnimationDrawable) trumpetImage.getDrawable();
                    animationDrawable.start();
                    // findViewByPosition returns null for an item that is not laid out, and that
                    // item's icon is then left unchanged.
                    if (playingIndex != -1) {
                        View itemView = recyclerView.getLayoutManager().findViewByPosition(playingIndex);
                        if (itemView != null) {
                            final TrumpetAdapter.TrumpetViewHolder viewHolder = (TrumpetAdapter.TrumpetViewHolder)
                                    recyclerView.getChildViewHolder(itemView);
                            viewHolder.trumpetImage.setImageResource(R.drawable.trumpet4_new);
                        }
                    }
                } else {
                    // Tapping the clip already selected pauses it if playing, or plays it again
                    // from its start if not.
                    if (segmentPlayer.isPlaying()) {
                        segmentPlayer.pause();          //暂停片段播放
                        trumpetImage.setImageResource(R.drawable.trumpet4_new);
                    } else {
                        segmentPlayer.playSegment((int) (Float.parseFloat(rectinfo.getStart()) * 1000),
                                (int) (Float.parseFloat(rectinfo.getEnd()) * 1000));  //单击播放片段
                        trumpetImage.setImageResource(R.drawable.trumpet_play_anmilist);
                        final AnimationDrawable animationDrawable1 = (AnimationDrawable) trumpetImage.getDrawable();
                        animationDrawable1.start();
                    }
                }
                currentIconView = trumpetImage;     //点击播放的当前view
                playingIndex = position;            //点击播放的当前position

            }
        });
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
        // Both players are released when the page hides. Handlers that check for null then do
        // nothing until players are rebuilt.
        if (mainPlayer != null) {
            mainPlayer.release();
            mainPlayer = null;
        }
        if (segmentPlayer != null) {
            segmentPlayer.release();
            segmentPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                if (mainPlayer == null) return;
                // At or past the end, "back" goes to the start. Otherwise player and bar both move
                // back 5000, for example from 20000 to 15000.
                if (mainPlayer.getDuration() - mainPlayer.getCurrentPosition() <= 0) {
                    mainPlayer.seekTo(0);
                    seekBar.setProgress(0);
                    showCurrentTime();
                    return;
                }
                mainPlayer.seekTo((int) (mainPlayer.getCurrentPosition() - 5000));
                seekBar.setProgress((int) (seekBar.getProgress() - 5000));
                showCurrentTime();
                break;
            case R.id.ib_play:
                if (mainPlayer == null || segmentPlayer == null) return;
                // The first tap after a clip returns to the full track, stopping the clip and its
                // icon animation, instead of toggling mainPlayer.
                if (isSegmentMode) {
                    if (currentIconView != null)
                        currentIconView.setImageResource(R.drawable.trumpet4_new);    //防止暂停片段的时候图标一直在动
                    isSegmentMode = false;
                    segmentPlayer.pause();
                    playButton.setBackgroundResource(R.drawable.pause);
                    mainPlayer.play();
                    return;
                }
                if (mainPlayer.isPlaying()) {
                    playButton.setBackgroundResource(R.drawable.play);
                    mainPlayer.pause();
                } else {
                    playButton.setBackgroundResource(R.drawable.pause);
                    mainPlayer.play();
                }
                break;
            case R.id.ib_speed:
                if (mainPlayer == null) return;
                // Jumps ahead 5000 when at least that much remains; otherwise it goes to the end.
                // For example, with duration 60000 at 57000 only 3000 remains, so it seeks to
                // 60000.
                if (mainPlayer.getDuration() - mainPlayer.getCurrentPosition() >= 5000) {
                    mainPlayer.seekTo((int) (mainPlayer.getCurrentPosition() + 5000));
                    seekBar.setProgress((int) (seekBar.getProgress() + 5000));
                } else {
                    mainPlayer.seekTo((int) mainPlayer.getDuration());
                    seekBar.setProgress((int) mainPlayer.getDuration());
                }

                showCurrentTime();
                break;
            case R.id.ib_single_play:
                // Changes only the flag and icon; the loop takes effect in onComplete.
                if (isCirculation) {
                    singlePlayButton.setBackgroundResource(R.drawable.single_play_new);
                    isCirculation = false;
                } else {
                    singlePlayButton.setBackgroundResource(R.drawable.circulation_play_new);
                    isCirculation = true;
                }

                break;
        }
    }

    //显示当前播放时间
    private void showCurrentTime() {
        // Needs mainPlayer to be non-null, which every caller checks first.
        currentTime.setTime(mainPlayer.getCurrentPosition());
        nowTimeView.setText(String.valueOf(timeFormat.format(currentTime)));
    }


    /**
     * Moves the player, the bar and the label back to zero together so they stay in step.
     */
    private void resetPlayback() {
        mainPlayer.seekTo(0);
        seekBar.setProgress(0);
        nowTimeView.setText("00:00");
    }



    @Override
    protected void onPageStop() {
        // Same release as onInvisible, so whichever runs first frees the players and the other
        // skips them.
        if (mainPlayer != null) {
            mainPlayer.release();
            mainPlayer = null;
        }
        if (segmentPlayer != null) {
            segmentPlayer.release();
            segmentPlayer = null;
        }
    }

    @Override
    public void onPause() {
        // Pauses without releasing, so the players keep their positions.
        super.onPause();
        if (mainPlayer != null)
            mainPlayer.pause();
        if (segmentPlayer != null)
            segmentPlayer.pause();
    }

}
