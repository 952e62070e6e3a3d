/*
 * Runs a picture-by-picture dubbing screen in one of three modes chosen from intent extras:
 * playing bundled reference audio (isSysAudio), playing another user's downloaded recordings
 * (isRead), or recording one's own audio per picture and submitting the set. Start-up reads the
 * extras in initViews. initListeners then either builds the pager at once or asks the presenter
 * for the user's recordings, whose onUserAudiosLoaded callback downloads missing files before
 * building the pager. Page changes, finished downloads for the shown page and finished uploads all
 * lead to playCurrentPicture, which reloads the players and the recorder path for currentPosition.
 * A recording stops itself at the picture's read time, and its file is uploaded and handed back
 * through onUploaded.
 */
package com.fensano.chinese.dubbing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.dictionary.DictionaryFragment;
import com.fensano.chinese.dictionary.DictionaryGetWordTextView;
import com.fensano.chinese.dubbing.model.DubbingPresenter;
import com.fensano.chinese.dubbing.model.DubbingView;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinPictureItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinUserAudioItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinUserItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;
import com.fensano.chinese.framework.utils.audio.AudioRecorder;
import com.fensano.chinese.framework.widget.CircleProgressView;
import com.fensano.chinese.framework.widget.FragmentPagerListAdapter;
import com.fensano.chinese.framework.widget.MyViewPager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the DubbingView for its DubbingPresenter. Server results re-enter the screen through
 * the presenter callbacks below, chiefly onUserAudiosLoaded, onUploaded, onWorkSubmitted and
 * onLiked.
 */
public class DubbingDetailsActivity extends BaseActivity<DubbingPresenter> implements DubbingView {
    DictionaryFragment dictionaryFragment;
    /**
     * Plays the reference audio for the current page: bundled audio, or in read mode the viewed
     * user's recording. onDestroy sets it to null, which is why the delayed play runnables check
     * it.
     */
    AudioPlayer mainPlayer;
    /**
     * Directory for the session user's own recordings, built from rootPath plus SessionCache uid;
     * each recording is stored here under its picture id.
     */
    String saveDir;
    private LinearLayout readBox;
    private FrameLayout editPlayBox;
    private FrameLayout recorderBox;
    private FrameLayout editAudioBox;
    private FrameLayout playBox;
    private FrameLayout editBox;
    private FrameLayout editBtnBox;
    private FrameLayout submitBox;
    private Button submitButton;
    private ImageView playRecorderImage;
    private ImageView recorderImage;
    private ImageView editAudioImage;
    private CircleProgressView playRecorderProgress;
    private CircleProgressView recorderProgress;
    private CircleProgressView editAudioProgress;

    private LinearLayout recorderTimeBox;
    private TextView recorderTimeText;
    private RadioButton praiseButton;
    private RadioButton consultingButton;

    /**
     * Plays back the user's own recording in edit mode; an empty args array means no recording is
     * loaded for the current page.
     */
    private AudioPlayer userAudioPlayer;
    private AudioRecorder recorder;
    private FileDownloadListener downloadListener;


    /**
     * Recording limit for the current picture, in the same unit as the recorder's duration;
     * playCurrentPicture sets it for each page.
     */
    private int pictureReadTime = 0;
    private boolean translateOn = true;
    /**
     * When true, read and system-audio modes move to the next page after playback ends or, for a
     * page without audio, after 3 seconds.
     */
    private boolean evenRead = true;
    /**
     * submitted comes from the server in onUserAudiosLoaded and is set again in onWorkSubmitted;
     * it keeps the submit box hidden for a logged-in user.
     */
    private boolean isRead = false,
            isSysAudio,
            submitted;
    /**
     * Audio items keyed by picture id. onUserAudiosLoaded fills it, download completion and upload
     * update it, and setupPictureAdapter reads it to seed new fragments.
     */
    private HashMap<String, KanTuPeiYinUserAudioItem> userAudios = new HashMap<>();
    private KanTuPeiYinUserItem userItem;
    private KanTuPeiYinListItem listItem;
    private List<KanTuPeiYinPictureItem> pictures;
    private int currentPosition = 0; //在ViewPager中的位置，第一位时，值为0
    /**
     * audioDirPath holds the downloaded recordings of userId, which in read mode is the viewed
     * user rather than the session user.
     */
    private String rootPath, audioDirPath, userId;
    private Handler handler;
    private Runnable autoTurnRunnable;
    /**
     * Handed to each newly created page fragment. Main playback pauses only when the dictionary
     * actually shows results for the picked words.
     */
    private DictionaryGetWordTextView.WordListener dictionaryListener = (words, start, end) -> {
        if (dictionaryFragment != null && dictionaryFragment.showQueryResults(words, start, end) && mainPlayer != null) {
            mainPlayer.pause();
        }
    };

    /**
     * Callbacks for mainPlayer that update the read-mode play button and the edit-mode reference
     * button together. Each args.length guard skips events from a player without args;
     * playCurrentPicture sets the page position as the only arg, and onStop clears it.
     */
    private AudioPlayerListener playerCallback = new AudioPlayerListener() {

        @Override
        public void onPrepared(Object... args) {

        }

        @Override
        public void onStart(Object... args) {
            if (args.length > 0) {
                progressView.setProgress(0);
                playButton.setImageResource(R.drawable.icon_pause_new_120);

                editAudioProgress.setProgress(0);
                editAudioImage.setImageResource(R.drawable.icon_pause_new_120);
            }
        }

        @Override
        public void onPause(Object... args) {
            if (args.length > 0) {
                playButton.setImageResource(R.drawable.icon_play_new_120);

                editAudioImage.setImageResource(R.drawable.icon_play_new_120);
            }
        }

        @Override
        public void onResume(Object... args) {

        }

        @Override
        public void onProgress(int total, double progress, Object... args) {
            if (!isFinishing() && args.length > 0) {
                progressView.setProgress((int) (progress * 100));

                editAudioProgress.setProgress((int) (progress * 100));
            }
        }

        @Override
        public void onBufferingUpdate(int total, int progress, Object... args) {

        }

        @Override
        public void onStop(Object... args) {
            if (!isFinishing() && args.length > 0) {
                progressView.setProgress(0);

                playButton.setImageResource(R.drawable.icon_play_new_120);

                editAudioProgress.setProgress(0);
                editAudioImage.setImageResource(R.drawable.icon_play_new_120);
                // Clearing the args makes this player's later callbacks ignored until
                // playCurrentPicture sets a position again.
                mainPlayer.setArgs();
            }
        }

        @Override
        public void onComplete(Object... args) {
            if (!isFinishing() && args.length > 0) {
                // args[0] is the page index that playCurrentPicture passed to setArgs.
                int position = (int) args[0];

                progressView.setProgress(0);

                playButton.setImageResource(R.drawable.icon_play_new_120);

                editAudioProgress.setProgress(0);
                editAudioImage.setImageResource(R.drawable.icon_play_new_120);

                // Advances only if the finished audio belongs to the page still shown and the mode
                // is read or system audio, so edit mode never advances here. With 5 pictures,
                // finishing page 3 moves to page 4; finishing page 4 stays, since 4 is not below 5
                // - 1.
                if (evenRead && position == currentPosition && (isRead || isSysAudio) && position < pictures.size() - 1) {
                    viewPager.setCurrentItem(position + 1, true);
                }
            }
        }
    };
    /**
     * Callbacks for userAudioPlayer that only redraw the playback button and its progress ring;
     * the end of playback does not change the page.
     */
    private AudioPlayerListener userAudioCallback = new AudioPlayerListener() {

        @Override
        public void onPrepared(Object... args) {

        }

        @Override
        public void onStart(Object... args) {
            if (args.length > 0) {
                playRecorderProgress.setProgress(0);

                playRecorderImage.setImageResource(R.drawable.icon_playback_new);
            }
        }

        @Override
        public void onPause(Object... args) {
            if (args.length > 0) {
                playRecorderImage.setImageResource(R.drawable.icon_playback_new);
            }
        }

        @Override
        public void onResume(Object... args) {

        }

        @Override
        public void onProgress(int total, double progress, Object... args) {
            if (!isFinishing() && args.length > 0) {
                playRecorderProgress.setProgress((int) (progress * 100));
            }
        }

        @Override
        public void onBufferingUpdate(int total, int progress, Object... args) {

        }

        @Override
        public void onStop(Object... args) {
            if (!isFinishing() && args.length > 0) {
                playRecorderProgress.setProgress(0);

                playRecorderImage.setImageResource(R.drawable.icon_playback_new);
                userAudioPlayer.setArgs();
            }
        }

        @Override
        public void onComplete(Object... args) {
            if (!isFinishing() && args.length > 0) {
                playRecorderProgress.setProgress(0);

                playRecorderImage.setImageResource(R.drawable.icon_playback_new);
            }
        }
    };
    /**
     * Paging is disabled for the whole recording, so currentPosition still names the recorded
     * picture when uploadRecording runs after the stop.
     */
    private AudioRecorder.RecorderListener recorderCallback = new AudioRecorder.RecorderListener() {

        @Override
        public void onRecordStart(Object... args) {
            recorderProgress.setProgress(0);
            recorderImage.setVisibility(View.GONE);
            recorderTimeBox.setVisibility(View.VISIBLE);
            recorderTimeText.setText("00:00");
            viewPager.setCanScroll(false);
        }

        @Override
        public void onRecordProgress(int duration, Object... args) {
            // Example: with pictureReadTime 8000 and duration 2000, progress is 0.25, the ring
            // shows 25 and the timer formats 2 seconds. Once duration reaches the limit the
            // recording is stopped; with a limit of 0 that happens on the first progress tick.
            if (duration < pictureReadTime) {
                double progress = duration * 1.0 / pictureReadTime;
                recorderProgress.setProgress((int) (progress * 100));
                recorderTimeText.setText(CommonUtils.formatDuration(duration / 1000));
            } else if (recorder.isRecording()) {
                recorder.stop();
            }
        }

        @Override
        public void onRecordStop(int duration, Object... args) {
            recorderProgress.setProgress(0);
            recorderImage.setVisibility(View.VISIBLE);
            recorderTimeBox.setVisibility(View.GONE);
            recorderTimeText.setText("00:00");
            viewPager.setCanScroll(true);

            // Blocks the callback's thread for 200 ms before the upload step. uploadRecording
            // reports an empty or missing file as a failed recording.
            SystemClock.sleep(200);
            uploadRecording();
        }
    };

    /**
     * Packs the extras that initViews reads back under the same keys. userItem is optional and
     * only used in read mode. list must be a Serializable List implementation, or the cast throws
     * ClassCastException. No rootPath extra is set here, so initViews builds the default path.
     */
    public static Intent newIntent(Context context, boolean isRead, boolean isSysAudio, KanTuPeiYinListItem listItem, List<KanTuPeiYinPictureItem> list, KanTuPeiYinUserItem userItem) {
        Intent intent = new Intent(context, DubbingDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRead", isRead);
        bundle.putBoolean("isSysAudio", isSysAudio);
        bundle.putParcelable("listItem", listItem);
        if (userItem != null) {
            bundle.putSerializable("userItem", userItem);
        }
        bundle.putSerializable("listPicture", (Serializable) list);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activitry_dubbed_details;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        // Keeps the screen awake while pictures play and turn automatically.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = super.getIntent();
        isRead = intent.getBooleanExtra("isRead", true);
        isSysAudio = intent.getBooleanExtra("isSysAudio", false);

        // A passed userItem is taken only in read mode, so userItem stays null in the other modes.
        if (isRead && intent.getSerializableExtra("userItem") != null) {
            userItem = (KanTuPeiYinUserItem) intent.getSerializableExtra("userItem");
        }
        listItem = intent.getParcelableExtra("listItem");
        pictures = (List<KanTuPeiYinPictureItem>) intent.getSerializableExtra("listPicture");
        // The presenter must exist before initListeners and the click handlers call it.
        this.presenter = new DubbingPresenter(this);

        downloadTipText = getTextView(R.id.dubbing_download_tip);

        headerBox = (FrameLayout) findViewById(R.id.dubbing_details_header);
        footerBox = (FrameLayout) findViewById(R.id.dubbing_details_footer);

        backButton = (ImageView) findViewById(R.id.dubbing_back);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.dubbing_title);
        titleText.setText(listItem.getName());

        evenReadButton = (RadioButton) findViewById(R.id.dubbing_evenread);
        evenReadButton.setOnClickListener(this);

        translateButton = (RadioButton) findViewById(R.id.dubbing_translate);
        translateButton.setOnClickListener(this);

        viewPager = (MyViewPager) findViewById(R.id.viewPager);

        progressView = (CircleProgressView) findViewById(R.id.dubbing_progress);
        progressView.setProgress(0);

        playButton = (ImageView) findViewById(R.id.dubbing_btn_play);
        playButton.setOnClickListener(this);

        playRecorderImage = (ImageView) findViewById(R.id.dubbing_edit_play_image);
        recorderImage = (ImageView) findViewById(R.id.dubbing_edit_recorder_image);
        editAudioImage = (ImageView) findViewById(R.id.dubbing_edit_audio_image);
        playRecorderProgress = (CircleProgressView) findViewById(R.id.dubbing_edit_play_progress);
        recorderProgress = (CircleProgressView) findViewById(R.id.dubbing_edit_recorder_progress);
        editAudioProgress = (CircleProgressView) findViewById(R.id.dubbing_edit_audio_progress);

        playBox = (FrameLayout) findViewById(R.id.dubbing_play_box);
        editBox = (FrameLayout) findViewById(R.id.dubbing_edit_box);
        editPlayBox = (FrameLayout) findViewById(R.id.dubbing_edit_play);
        recorderBox = (FrameLayout) findViewById(R.id.dubbing_edit_recorder);
        editAudioBox = (FrameLayout) findViewById(R.id.dubbing_edit_audio);
        editBtnBox = (FrameLayout) findViewById(R.id.dubbing_edit_btn_box);
        submitButton  = (Button) findViewById(R.id.dubbing_submit);
        submitButton.setOnClickListener(this);
        submitBox = (FrameLayout) findViewById(R.id.dubbing_submit_box);

        playRecorderImage.setOnClickListener(this);
        recorderImage.setOnClickListener(this);
        editAudioImage.setOnClickListener(this);

        recorderTimeBox = (LinearLayout) findViewById(R.id.dubbing_edit_recorder_time_box);
        recorderTimeBox.setOnClickListener(this);

        recorderTimeText = (TextView) findViewById(R.id.dubbing_edit_recorder_time);

        playRecorderProgress.setProgress(0);
        recorderProgress.setProgress(0);
        editAudioProgress.setProgress(0);

        progressView.setpColor(android.support.v4.content.ContextCompat.getColor(this, R.color.orange_new_2));
        playRecorderProgress.setpColor(android.support.v4.content.ContextCompat.getColor(this, R.color.orange_new_1));
        recorderProgress.setpColor(android.support.v4.content.ContextCompat.getColor(this, R.color.orange_new_2));
        editAudioProgress.setpColor(android.support.v4.content.ContextCompat.getColor(this, R.color.orange_new_1));

        readBox = (LinearLayout) findViewById(R.id.dubbing_read_box);
        praiseButton = (RadioButton) findViewById(R.id.dubbing_praise);
        consultingButton = (RadioButton) findViewById(R.id.dubbing_consulting);
        praiseButton.setOnClickListener(this);
        consultingButton.setOnClickListener(this);

        // The toggle was bound just above, so this shows the default translateOn value of true.
        updateTranslateCheck();

        mainPlayer = new AudioPlayer(this, playerCallback);
        mainPlayer.setUpdateInterval(100);

        userAudioPlayer = new AudioPlayer(this, userAudioCallback);
        userAudioPlayer.setUpdateInterval(100);

        recorder = new AudioRecorder(this, recorderCallback);
        recorder.setUpdateInterval(100);

        // rootPath is the base for the bundled record/ audio, for saveDir and for audioDirPath.
        rootPath = intent.getStringExtra("rootPath");

        if (TextUtils.isEmpty(rootPath)) {
            rootPath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eDownLoadFileKanTuPeiYin, listItem.getId());
        }
        // Always uses the session uid, even in read mode, because the recorder writes only the
        // session user's files.
        saveDir = rootPath + SessionCache.getUid() + "/";

        FileUtils.createDirectory(saveDir);

        // Edit mode hides the playback footer and the even-read toggle and shows the recording
        // controls instead.
        if (!isRead && !isSysAudio) {
            footerBox.setVisibility(View.GONE);
            editBox.setVisibility(View.VISIBLE);

            evenReadButton.setVisibility(View.GONE);
        }

        initDictionary();
    }

    /**
     * Touching the dictionary container hides its results. Returning false leaves the touch
     * unconsumed, so normal touch handling continues.
     */
    private void initDictionary() {
        dictionaryFragment = new DictionaryFragment();
        dictionaryFragment.showIn(R.id.dictContainer, getSupportFragmentManager());
        findCachedView(R.id.dictContainer).setOnTouchListener((view, event) -> {
            closeDictionary();
            return false;
        });
    }

    /**
     * Handles clicks for every control bound in initViews. Each playback action first pauses
     * whichever other player would overlap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dubbing_back:
                finish();
                break;
            case R.id.dubbing_evenread:
                evenRead = !evenRead;
                evenReadButton.setChecked(evenRead);
                break;

            case R.id.dubbing_translate:
                // Pushes the new setting into every page fragment built so far; fragments created
                // later get it in setupPictureAdapter.
                translateOn = !translateOn;
                updateTranslateCheck();

                //切换译文后，同步到各个 Fragment
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        ((DubbingDetailsFragment) fragment).setTranslateVisible(translateOn);
                    }
                }
                break;

            case R.id.dubbing_btn_play:
                if (mainPlayer.isPlaying()) {
                    mainPlayer.pause();
                } else {
                    mainPlayer.play();
                }
                break;

            case R.id.dubbing_edit_play_image:
                if (mainPlayer.isPlaying()) {
                    mainPlayer.pause();
                }
                // Plays the own recording only when not recording and when playCurrentPicture has
                // loaded one, which shows as non-empty args.
                if (!recorder.isRecording() && userAudioPlayer.getArgs().length > 0) {
                    if (userAudioPlayer.isPlaying()) {
                        userAudioPlayer.pause();
                    } else {
                        userAudioPlayer.play();
                    }
                }
                break;

            case R.id.dubbing_edit_recorder_image:
                if (mainPlayer.isPlaying()) {
                    mainPlayer.pause();
                }

                if (userAudioPlayer.isPlaying()) {
                    userAudioPlayer.pause();
                }

                // Recording requires a login; without one the login screen opens and nothing is
                // recorded.
                if (!AppHelper.isLoggedIn(this)) {
                    startActivity(ManyLoginActivity.newIntent(this, "", false));
                } else {
                    // playCurrentPicture sets the output path for each page, so the button does
                    // nothing until a page has been loaded.
                    if (!TextUtils.isEmpty(recorder.getOutputPath())) {
                        if (recorder.isRecording()) {
                            recorder.stop();
                        } else {
                            recorder.start();
                        }
                    }
                }
                break;

            case R.id.dubbing_edit_audio_image:
                if (userAudioPlayer.isPlaying()) {
                    userAudioPlayer.pause();
                }
                // Reference audio is not started while a recording is running.
                if (!recorder.isRecording()) {
                    if (mainPlayer.isPlaying()) {
                        mainPlayer.pause();
                    } else {
                        mainPlayer.play();
                    }
                }
                break;

            case R.id.dubbing_edit_recorder_time_box:
                if (recorder.isRecording()) {
                    recorder.stop();
                }
                break;

            case R.id.dubbing_submit:
                if (!AppHelper.isLoggedIn(this)) {
                    startActivity(ManyLoginActivity.newIntent(this, "", false));
                } else {
                    // Success comes back through onWorkSubmitted.
                    presenter.submitWork(listItem.getId());
                }
                break;

            case R.id.dubbing_praise:
                // Only an unliked user can be praised. onLiked sets the flag, so repeated taps
                // send nothing more.
                if (userItem != null && !userItem.isLike()) {
                    presenter.likeUser(0, userItem.getUserId(), listItem.getId());
                }
                break;

            case R.id.dubbing_consulting:
                if (mainPlayer.isPlaying()) {
                    mainPlayer.pause();
                }
                if (userAudioPlayer.isPlaying()) {
                    userAudioPlayer.pause();
                }
                // Both players are paused first so audio does not go on under the comments screen,
                // which opens with request code 0.
                startActivityForResult(DubbingCommentsActivity.newIntent(this, listItem, userItem, -1), 0);
                break;
        }
    }

    /**
     * Pauses rather than stops, so the data sources and args stay loaded for when the screen
     * returns.
     */
    @Override
    protected void onStop() {
        if (mainPlayer.isPlaying()) {
            mainPlayer.pause();
        }
        if (userAudioPlayer.isPlaying()) {
            userAudioPlayer.pause();
        }
        super.onStop();
    }

    private void updateTranslateCheck() {
        if (translateButton != null) {
            translateButton.setChecked(translateOn);
        }
    }

    /**
     * Posts a page turn 3 seconds after a page without audio is shown. The runnable is built once
     * and keeps the position from its first call; onPageChanged removes it and sets it to null, so
     * the next page builds a fresh one.
     */
    private void scheduleAutoTurn(final int position) {
        if (autoTurnRunnable == null) {
            autoTurnRunnable = new Runnable() {
                @Override
                public void run() {
                    // Checks again when it fires: the page must still be the scheduled one and not
                    // the last, so a stale post cannot skip a page.
                    if (!isFinishing() && position == currentPosition && currentPosition < pictures.size() - 1) {
                        viewPager.setCurrentItem(currentPosition + 1, true);
                    }
                }
            };
        }

        if (handler == null) {
            handler = new Handler();
        }

        handler.postDelayed(autoTurnRunnable, 3000);
    }

    /**
     * Prepares the page at currentPosition for its mode, which requires currentPosition to index
     * pictures. It sets the recorder limit and output file, loads mainPlayer, and in edit mode
     * also userAudioPlayer. Pages without audio instead hide the controls and, with even reading
     * on, schedule an automatic turn.
     */
    private void playCurrentPicture() {
        KanTuPeiYinPictureItem pictureItem = pictures.get(currentPosition);

        pictureReadTime = (int) pictureItem.getReadTime();
        // The recorder always writes to saveDir plus the picture id; uploadRecording reads the
        // same file, and onUploaded stores it as the save path.
        recorder.setOutputPath(saveDir + pictureItem.getPictureId());

        if (isSysAudio) {
            if (!TextUtils.isEmpty(pictureItem.getAudioName())) {
                playBox.setVisibility(View.VISIBLE);
                // Bundled audio lives under rootPath/record/, named by the audio name without its
                // extension.
                mainPlayer.setDataSource(rootPath + "record/" + CommonUtils.getFileNameWithoutExtension(pictureItem.getAudioName()));
                mainPlayer.setArgs(currentPosition);

                // Playback starts 500 ms later; the runnable checks mainPlayer because onDestroy
                // sets it to null.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && mainPlayer != null) {
                            mainPlayer.play();
                        }
                    }
                }, 500);
            } else {
                playBox.setVisibility(View.INVISIBLE);

                if (evenRead) {
                    scheduleAutoTurn(currentPosition);
                }
            }
        } else if (isRead) {
            // Read mode plays the recording held by this page's fragment; setupPictureAdapter put
            // a fragment for every picture into fragmentsByPictureId.
            KanTuPeiYinUserAudioItem audioItem = fragmentsByPictureId.get(pictureItem.getPictureId()).getUserAudioItem();

            // An item whose download is still running has no save path yet, so this page is
            // treated as silent for now. The download's completed callback calls this method again
            // if the page is still current.
            if (mainPlayer != null && audioItem != null && !TextUtils.isEmpty(audioItem.getSaveFilePath())) {
                playBox.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.icon_play_new_120);
                mainPlayer.setDataSource(audioItem.getSaveFilePath());
                mainPlayer.setArgs(currentPosition);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && mainPlayer != null) {
                            mainPlayer.play();
                        }
                    }
                }, 500);
            } else {
                playBox.setVisibility(View.INVISIBLE);

                if (evenRead) {
                    scheduleAutoTurn(currentPosition);
                }
            }

        } else {
            // In edit mode the reference audio is loaded but not started; the user starts it with
            // the edit audio button.
            if (mainPlayer != null && !TextUtils.isEmpty(pictureItem.getAudioName())) {
                mainPlayer.setDataSource(rootPath + "record/" + CommonUtils.getFileNameWithoutExtension(pictureItem.getAudioName()));
                mainPlayer.setArgs(currentPosition);

                editBtnBox.setVisibility(View.VISIBLE);
                KanTuPeiYinUserAudioItem audioItem = fragmentsByPictureId.get(pictureItem.getPictureId()).getUserAudioItem();
                playRecorderProgress.setProgress(0);
                // Loads the own recording if one exists. Otherwise clearing the args makes the
                // playback button ignore taps.
                if (audioItem != null && !TextUtils.isEmpty(audioItem.getSaveFilePath())) {
                    userAudioPlayer.setDataSource(audioItem.getSaveFilePath());
                    userAudioPlayer.setArgs(currentPosition);
                } else {
                    userAudioPlayer.setArgs();
                }
            } else {
                // Without reference audio the edit buttons are hidden, so nothing can be recorded
                // on that page.
                editBtnBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Expects initViews to have set presenter, the mode flags and listItem. System-audio mode
     * needs no server data and builds the pager at once. The other modes show loading and wait for
     * onUserAudiosLoaded.
     */
    @Override
    protected void initListeners() {
        initDownloadListener();
        if (isSysAudio) {
            setupPictureAdapter();
        } else {
            AppHelper.showLoading(this);
            userId = SessionCache.getUid();
            // Read mode loads the viewed user's recordings; edit mode loads the session user's
            // own.
            if (isRead && userItem != null) {
                userId = userItem.getUserId();
            }
            presenter.loadUserAudioList(userId, listItem.getId());
        }
    }

    /**
     * Page fragments keyed by picture id, the same key used by userAudios and as the download task
     * tag.
     */
    private HashMap<String, DubbingDetailsFragment> fragmentsByPictureId;
    /**
     * Fragments in picture order, as given to the pager adapter.
     */
    private ArrayList<Fragment> fragments;
    private CircleProgressView progressView;
    private TextView downloadTipText;
    private ImageView backButton;
    private ImageView playButton;
    private TextView titleText;
    private FrameLayout headerBox, footerBox;
    private RadioButton evenReadButton,
            translateButton;
    private MyViewPager viewPager;

    /**
     * Builds one fragment per picture, hands them to the pager and starts page 0. The fragments
     * are reused where the FragmentManager still holds them.
     */
    private void setupPictureAdapter() {
        if (pictures != null) {
            fragments = new ArrayList<Fragment>();
            fragmentsByPictureId = new HashMap<>();

            // Fragments the FragmentManager still holds, for example after the activity is
            // recreated, are mapped back to their pictures through their stored position. One
            // whose position does not index pictures throws, and the exception is only logged.
            final List<Fragment> activeFragments = getSupportFragmentManager().getFragments();

            if (activeFragments != null) {
                for (int i = 0; i < activeFragments.size(); i++) {
                    Fragment fragment = activeFragments.get(i);
                    if (fragment != null && fragment instanceof DubbingDetailsFragment) {
                        try {
                            DubbingDetailsFragment detailsFragment = (DubbingDetailsFragment) fragment;
                            KanTuPeiYinPictureItem item = pictures.get(detailsFragment.getPosition());
                            detailsFragment.setTranslateVisible(translateOn);
                            fragmentsByPictureId.put(item.getPictureId(), detailsFragment);
                        } catch (Exception e) {
                            Log.e("DubbingDetailsActivity", e.getMessage());
                        }
                    }
                }
            }

            boolean flag = true;

            // Builds the adapter list in picture order. Each entry is a kept fragment, or a new
            // one seeded with that picture's audio item from userAudios.
            for (int i = 0; i < pictures.size(); i++) {
                KanTuPeiYinPictureItem item = pictures.get(i);
                KanTuPeiYinUserAudioItem audioItem = null;
                if (userAudios.containsKey(item.getPictureId())) {
                    audioItem = userAudios.get(item.getPictureId());
                }

                if (fragmentsByPictureId.get(item.getPictureId()) != null) {
                    fragments.add(fragmentsByPictureId.get(item.getPictureId()));
                } else {
                    DubbingDetailsFragment fragment = DubbingDetailsFragment.newInstance(i, listItem.getId(), item, audioItem, rootPath);
                    fragment.setGetWordListener(dictionaryListener);

                    fragment.setTranslateVisible(translateOn);
                    fragments.add(fragment);
                    fragmentsByPictureId.put(item.getPictureId(), fragment);
                }

                //首条配音仍在下载时，不立即播放，等下载完成后再播放
                if (i == 0 && isRead) {
                    // In read mode the first page plays at once only if it has no audio item, if
                    // its file is already saved, or if its mp3File is empty. Otherwise its
                    // download is pending and completed() starts it. Example: an item with an
                    // mp3File but no save path yet gives false.
                    flag = audioItem == null ? true : ((!TextUtils.isEmpty(audioItem.getSaveFilePath()) || audioItem.getMp3File().length() == 0) ? true : false);
                }
            }

            viewPager.setAdapter(new FragmentPagerListAdapter(getSupportFragmentManager(), fragments));
            viewPager.addOnPageChangeListener(new PageChangeListener());
            // onPageChanged replays only when the position differs from currentPosition, which
            // starts at 0, so page 0 is started here directly.
            viewPager.setCurrentItem(0);

            if (flag) {
                playCurrentPicture();
            }
        }
    }

    /**
     * Hides dictionary results; it is called on page selection and when the dictionary container
     * is touched.
     */
    final void closeDictionary() {
        if (dictionaryFragment != null) {
            dictionaryFragment.hideResults();
        }
    }

    /**
     * Runs for each selected page. It cancels the pending auto-turn, updates the submit box in
     * edit mode, and restarts playback if the page really changed.
     */
    private void onPageChanged(int position) {
        // The handler is non-null here because scheduleAutoTurn creates it in the same call that
        // creates the runnable.
        if (autoTurnRunnable != null) {
            handler.removeCallbacks(autoTurnRunnable);
            autoTurnRunnable = null;
        }

        if (!isSysAudio) {
            if (!isRead) {
                // In edit mode the submit box shows only on the last page, and it is left
                // untouched for a logged-in user whose work is already submitted. With 4 pages,
                // position 3 shows it and positions 0 to 2 hide it.
                if (!AppHelper.isLoggedIn(this) || (AppHelper.isLoggedIn(this) && !submitted)) {
                    if (position == fragments.size() - 1) {
                        submitBox.setVisibility(View.VISIBLE);
                    } else {
                        submitBox.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (currentPosition != position) {
            // Stops the old page's audio before switching; the stop also clears the player's args,
            // so its callbacks no longer touch the controls.
            mainPlayer.stop();

            currentPosition = position;
            playCurrentPicture();
        }
    }

    /**
     * These DubbingView callbacks have no work on this screen.
     */
    @Override
    public void onPicturesLoaded(boolean isShowAudio, List<KanTuPeiYinPictureItem> items) {

    }

    @Override
    public void onUserListLoaded(KanTuPeiYinUserItem self, int total, List<KanTuPeiYinUserItem> items) {

    }

    @Override
    public void onMoreUsers(List<KanTuPeiYinUserItem> items) {

    }

    @Override
    public void onLikeFailed(int id) {

    }

    @Override
    public void onShareRecorded() {

    }

    /**
     * Hides the submit box for good and reports RESULT_OK with the original intent so the caller
     * can react.
     */
    @Override
    public void onWorkSubmitted() {
        submitted = true;
        submitBox.setVisibility(View.GONE);

        setResult(Activity.RESULT_OK, getIntent());
        CommonUtils.showToastIfNotEmpty(this, getString(R.string.commitSuccess));
    }

    /**
     * Records whether the work was already submitted and indexes each item by picture id. Each
     * file is then either found on disk or downloaded. The pager is built right after the
     * downloads are started, without waiting for them.
     */
    @Override
    public void onUserAudiosLoaded(boolean submitted, List<KanTuPeiYinUserAudioItem> items) {
        this.submitted = submitted;

        if (items != null) {
            audioDirPath = rootPath + userId + "/";
            FileUtils.createDirectory(audioDirPath);

            for (int i = 0; i < items.size(); i++) {
                KanTuPeiYinUserAudioItem item = items.get(i);
                userAudios.put(item.getPictureId(), item);

                // A downloaded file is stored under audioDirPath as the remote file name without
                // its extension.
                final String path = audioDirPath + CommonUtils.getFileNameWithoutExtension(item.getMp3File());
                if (FileUtils.isPathExisting(path)) {
                    item.setSaveFilePath(path);
                    // Gets the same status value and save path that the download completion sets.
                    item.setDownLoadStatus(-3);
                } else {
                    // Each task is tagged with its picture id, which the download listener uses to
                    // find the fragment and item. The identity encoding header asks for the audio
                    // without content compression.
                    BaseDownloadTask task = FileDownloader.getImpl()
                            .create(item.getMp3File())
                            .addHeader("Accept-Encoding", "identity")
                            .setListener(downloadListener)
                            .setPath(path)
                            .setTag(item.getPictureId());
                    item.setDownLoadId(task.getId());
                    task.start();
                }
            }
        }

        // Runs even when items is null, so the pages still appear, just without recordings.
        setupPictureAdapter();
    }

    /**
     * Handles an upload result for the page index that uploadRecording passed. It points the
     * page's audio item at the uploaded file and at the local recording, creating the item if the
     * page had none. The item is then shared with the fragment and userAudios.
     */
    @Override
    public void onUploaded(int position, String filePath, String pictureUrl) {

        if (!isFinishing()) {
            KanTuPeiYinPictureItem item = pictures.get(position);

            DubbingDetailsFragment detailsFragment = fragmentsByPictureId.get(item.getPictureId());
            KanTuPeiYinUserAudioItem audioItem = detailsFragment.getUserAudioItem();

            if (audioItem != null) {
                audioItem.setMp3File(filePath);
                audioItem.setSaveFilePath(saveDir + item.getPictureId());
            } else {
                audioItem = new KanTuPeiYinUserAudioItem();
                audioItem.setMp3File(filePath);
                audioItem.setSaveFilePath(saveDir + item.getPictureId());
            }

            detailsFragment.setUserAudioItem(audioItem);
            userAudios.put(item.getPictureId(), audioItem);

            // Reloads whichever page is current, which in edit mode puts the new recording into
            // userAudioPlayer.
            playCurrentPicture();
        }
    }

    /**
     * Marking the user liked stops further praise requests from the praise button.
     */
    @Override
    public void onLiked(int id) {
        userItem.setLike(true);
        // Reports RESULT_OK to the caller with the original intent plus an empty position extra.
        setResult(Activity.RESULT_OK, getIntent().putExtra("position", ""));
    }

    /**
     * Only selection matters here: each new page restarts playback for itself and closes open
     * dictionary results.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            onPageChanged(position);
            closeDictionary();
        }
    }

    /**
     * Uploads the file the recorder just wrote for the current picture. A zero size, which
     * includes a missing file, is shown as a failed recording and nothing is uploaded.
     */
    private void uploadRecording() {
        KanTuPeiYinPictureItem pictureItem = pictures.get(currentPosition);
        final File audioFile = new File(saveDir + pictureItem.getPictureId());

        long fileSize = FileUtils.getFileSize(audioFile);
        if (fileSize > 0) {
            this.presenter.uploadAudio(currentPosition, pictureItem.getPictureId(), audioFile);
        } else {
            this.showMessage(getString(R.string.dubbingRecordSoundFailed));
        }
    }

    /**
     * Must be set before onUserAudiosLoaded starts tasks; initListeners ensures this by calling it
     * first. Every callback maps the task tag, a picture id, to the page fragment. Its UI changes
     * are limited to the current page except in completed.
     */
    private void initDownloadListener() {
        downloadListener = new FileDownloadListener() {
            //开始下载：当前页显示下载提示
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Only the shown page swaps its play button for the download tip.
                final String key = (String) task.getTag();

                DubbingDetailsFragment fragment = fragmentsByPictureId.get(key);
                if (fragment != null && fragment.getPosition() == currentPosition) {
                    playButton.setVisibility(View.GONE);
                    downloadTipText.setVisibility(View.VISIBLE);
                }
            }

            //下载中：当前页更新进度
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                final String key = (String) task.getTag();

                DubbingDetailsFragment fragment = fragmentsByPictureId.get(key);
                if (fragment != null && fragment.getPosition() == currentPosition) {
                    // Example: 150000 of 600000 bytes gives 0.25, so the ring shows 25.
                    progressView.setProgress((int) ((double) soFarBytes / totalBytes * 100));
                }
            }

            //下载完成：保存路径并刷新当前页
            @Override
            protected void completed(BaseDownloadTask task) {
                // These two visibility changes run for any finished task, not only the current
                // page's.
                playButton.setVisibility(View.VISIBLE);
                downloadTipText.setVisibility(View.GONE);

                final String key = (String) task.getTag();

                DubbingDetailsFragment fragment = fragmentsByPictureId.get(key);
                KanTuPeiYinUserAudioItem audioItem = userAudios.get(key);
                // The item gets its local path and the same status value that onUserAudiosLoaded
                // gives already-saved files.
                audioItem.setSaveFilePath(audioDirPath + "/" + CommonUtils.getFileNameWithoutExtension(audioItem.getMp3File()));
                audioItem.setDownLoadStatus(-3);

                userAudios.put(key, audioItem);

                // If the page's fragment exists it gets the updated item, and the current page is
                // replayed with its now-available file.
                if (fragment != null) {
                    fragment.getUserAudioItem();
                    fragment.setUserAudioItem(audioItem);

                    if (fragment.getPosition() == currentPosition) {
                        playCurrentPicture();
                    }
                }

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Marks the item failed and stores the exception message. The failure icon and
                // text show only if the page is current.
                final String key = (String) task.getTag();

                DubbingDetailsFragment fragment = fragmentsByPictureId.get(key);
                if (fragment != null) {
                    if (fragment.getPosition() == currentPosition) {
                        playButton.setImageResource(R.drawable.icon_me_question);
                        downloadTipText.setText(getString(R.string.downloadFailed));
                    }

                    KanTuPeiYinUserAudioItem item = fragment.getUserAudioItem();
                    if (item != null) {
                        item.setDownLoadStatus(-1);
                        item.setMsg(e.getMessage());
                        fragment.setUserAudioItem(item);
                    }
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };
    }

    public void refresh() {
    }

    /**
     * Stops recording first, then cancels the auto-turn and releases both players. mainPlayer is
     * set to null so pending 500 ms play runnables skip it.
     */
    @Override
    protected void onDestroy() {
        if (recorder.isRecording()) {
            recorder.stop();
        }

        if (autoTurnRunnable != null) {
            handler.removeCallbacks(autoTurnRunnable);
            autoTurnRunnable = null;
        }

        if (mainPlayer != null) {
            mainPlayer.stop();
            mainPlayer.release();
            mainPlayer = null;
        }

        if (userAudioPlayer != null) {
            userAudioPlayer.stop();
            userAudioPlayer.release();
        }

        super.onDestroy();
    }

    /**
     * Pauses both players whenever the screen leaves the foreground; onStop repeats this only for
     * a player that is still playing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mainPlayer != null) {
            mainPlayer.pause();
        }

        if (userAudioPlayer != null) {
            userAudioPlayer.pause();
        }
    }
}
