/*
 * Shows one sentence item received through the intent. The user can play a sample recording, which
 * is downloaded to a local file on first use, then read the sentence aloud for the presenter's
 * speech evaluator and replay their own recording. There are three round buttons, each an image
 * with a CircleProgressView. The sample player and the playback player are created lazily, and
 * each action pauses the other player first. A final evaluation result highlights the sentence
 * text, shows a fluency score and rebuilds the playback player. During an evaluation the
 * presenter's timer calls updateProgress, and onDestroy releases the players and the presenter.
 */
package com.fensano.chinese.main.sentence;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.R;
import com.fensano.chinese.base.evaluation.ReadRecordBase;
import com.fensano.chinese.book.speechevaluation.MyResultMsgDialog;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;
import com.fensano.chinese.framework.utils.parser.JsonParser;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.CircleProgressView;
import com.fensano.chinese.main.sentence.model.SentenceItem;
import com.fensano.chinese.main.sentence.model.SentencePresenter;
import com.fensano.chinese.main.sentence.model.SentenceView;
import com.fensano.chinese.main.sentence.model.SpeechEvaluatorHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SentenceActivity extends BaseActivity<SentencePresenter> implements SentenceView {
    /**
     * Key under which createIntent stores the parcelable item; initViews reads it back with the
     * same key.
     */
    public static final String ITEM_STR = "item";

    private SentenceItem item;

    /**
     * Parses the item's publish date in the "yyyy-MM-dd" form for the toolbar title.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private ImageView speechImage;
    private CircleProgressView speechProgress;
    private ImageView evaluationImage;
    private TextView speechText;
    private TextView evaluationText;
    /**
     * Local file for the sample audio: the sentence download directory followed by the item id,
     * with no extension.
     */
    private String audioFilePath;
    /**
     * Sample player. It stays null until the file exists and the speech button has been tapped.
     */
    private AudioPlayer audioPlayer;
    private CircleProgressView evaluationProgress;
    /**
     * Most recent final evaluation result, shown in the dialog opened from score_box.
     */
    private ReadRecordBase evaluationResult;

    private ImageView playImage;
    private CircleProgressView playProgress;
    /**
     * Player for the user's own recording. It is released and set to null each time evaluation is
     * toggled, and rebuilt after a final result.
     */
    private AudioPlayer playbackPlayer;

    public static Intent createIntent(Context context, SentenceItem item) {
        Intent intent = new Intent(context, SentenceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(ITEM_STR, item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.sentence_activity;
    }

    @Override
    protected void initViews() {
        // The presenter is created before the item is read; initListeners later needs both.
        presenter = new SentencePresenter(this, this);
        // The extra is required: item is dereferenced on the next lines with no null check.
        item = getIntent().getParcelableExtra(ITEM_STR);
        Calendar calendar = Calendar.getInstance();
        // If parsing fails, the calendar keeps the current time, so the title shows today's day
        // and weekday instead.
        try {
            calendar.setTime(dateFormat.parse(item.getPublishDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example, a publish date on the 5th gives "5 " followed by the weekday string from
        // CommonUtils.
        setToolbarTitle(calendar.get(Calendar.DAY_OF_MONTH) + " " + CommonUtils.getChineseWeekday(calendar));
        ImageLoadHelper.displayPic(getImageView(R.id.image), item.getImagePath());
        getTextView(R.id.title).setText(item.getTitle());
        getTextView(R.id.sentence).setText(item.getContent());
        getTextView(R.id.translate).setText(item.getTranslate());
        if (!TextUtils.isEmpty(item.getUsage())) {
            findCachedView(R.id.remark_Box).setVisibility(View.VISIBLE);
            setHtmlText(getTextView(R.id.remark), item.getUsage());
        }

        // When a second sentence exists, both sentences get a dash prefix, which overwrites the
        // plain text set above.
        if (!TextUtils.isEmpty(item.getContentSec())) {
            findCachedView(R.id.sentence_box2).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getUsageSec())) {
                findCachedView(R.id.remark_box2).setVisibility(View.VISIBLE);
            }
            getTextView(R.id.sentence).setText("—" + item.getContent());
            getTextView(R.id.sentence2).setText("—" + item.getContentSec());
            getTextView(R.id.translate2).setText(item.getTranslateSec());
            // setHtmlText clears remark2 when usageSec is empty; in that case remark_box2 also
            // stays hidden.
            setHtmlText(getTextView(R.id.remark2), item.getUsageSec());
        }

        speechImage = getImageView(R.id.speech_image_speech);
        evaluationImage = getImageView(R.id.speech_image_evaluation);
        playImage = getImageView(R.id.speech_image_play);

        speechImage.setOnClickListener(this);
        evaluationImage.setOnClickListener(this);
        playImage.setOnClickListener(this);

        speechProgress = (CircleProgressView) findCachedView(R.id.speech_btn_speech);
        // The ring colors are passed as color resource ids.
        speechProgress.setpColor(R.color.orange_new_1);
        evaluationProgress = (CircleProgressView) findCachedView(R.id.speech_btn_evaluation);
        evaluationProgress.setpColor(R.color.orange_new_2);
        playProgress = (CircleProgressView) findCachedView(R.id.speech_btn_play);
        playProgress.setpColor(R.color.orange_new_1);

        speechProgress.setProgress(0);
        evaluationProgress.setProgress(0);
        playProgress.setProgress(0);

        speechText = getTextView(R.id.speech_text_speech);
        evaluationText = getTextView(R.id.speech_text_evaluation);

        audioFilePath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eSentence) + item.getId();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speech_image_speech:
                // Sample playback is blocked while an evaluation is running.
                if (presenter.isEvaluating()) {
                    showMessage(getString(R.string.beingEvaluatedPleaseWait));
                } else if (audioPlayer == null) {
                    prepareSamplePlayer();
                } else {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else {
                        audioPlayer.play();
                    }
                }
                break;

            case R.id.speech_image_evaluation:
                toggleEvaluation();
                break;

            case R.id.speech_image_play:
                // Pauses the sample first so the two players never sound at once.
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    }
                }

                if (presenter.isEvaluating()) {
                    showMessage(getString(R.string.beingEvaluatedPleaseWait));
                } else if (playbackPlayer != null) {
                    if (playbackPlayer.isPlaying()) {
                        playbackPlayer.pause();
                    } else {
                        playbackPlayer.play();
                    }
                } else {
                    // If no recording file exists yet, nothing happens and playbackPlayer stays
                    // null.
                    preparePlaybackPlayer();
                }
                break;

            case R.id.score_box:
                // Does nothing until an evaluation has produced a final result.
                if (evaluationResult != null) {
                    MyResultMsgDialog.show(this, evaluationResult.toString());
                }
                break;

            default:
                break;
        }
    }

    private void setHtmlText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            // getColor returns an ARGB int, so toHexString gives eight digits including alpha; for
            // example, opaque 0xFF3F51B5 becomes "#ff3f51b5".
            String color = "#" + Integer.toHexString(getResources().getColor(R.color.colorPrimary));
            // replaceAll takes a regex, but these tags contain no special characters, so each
            // strong tag is replaced literally with a font tag in the primary color.
            String temp = text.replaceAll("<strong>", "<font color='" + color + "'>");
            text = temp.replaceAll("</strong>", "</font>");

            // API 24 and later require the flag argument; older versions fall back to the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textView.setText(Html.fromHtml(text));
            }
        } else {
            textView.setText("");
        }
    }

    @Override
    protected void initListeners() {
        // Records one view of this item when the screen is set up.
        presenter.recordScan(item.getId());
    }

    private void toggleEvaluation() {
        // Sample audio is paused both before a recording starts and when one is cancelled.
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
        }

        // The recording is about to be replaced, so the old playback player is fully released;
        // onResult builds a new one.
        if (playbackPlayer != null) {
            if (playbackPlayer.isPlaying()) {
                playbackPlayer.pause();
            }
            playbackPlayer.release();
            playbackPlayer = null;
        }

        // Without a known length, allow the audio duration plus a margin, or a fixed upper bound
        if (item.getMp3Time() == 0) {
            if (audioPlayer != null) {
                // For example, a 4000 duration gives an allowance of 9000. Because the value is
                // stored on the item, later toggles reuse it rather than recomputing it.
                item.setMp3Time(((int) audioPlayer.getDuration()) + 5000);
            } else {
                // Used when the sample player has never been created, so no duration is known.
                item.setMp3Time(200000);
            }
        }
        // The maximum is set before choosing start or stop, so that the playTime values from
        // updateProgress are measured against this allowance.
        evaluationProgress.setMaxProgress(item.getMp3Time());

        // A second tap during an evaluation cancels it through presenter.release instead of
        // starting a new one.
        if (presenter.isEvaluating()) {
            presenter.release();
            onEvaluationStopped();
        } else {
            // Both sentences are joined with no separator and evaluated as one text.
            String sentence = item.getContent();
            if (!TextUtils.isEmpty(item.getContentSec())) {
                sentence += item.getContentSec();
            }
            presenter.evaluate(item.getId(), sentence, item.getMp3Time(), evaluatorListener);
            onEvaluationStarted();
        }
    }

    private void prepareSamplePlayer() {
        // Skipped while the activity is finishing, because the download's completed callback can
        // arrive after the user has left.
        if (!isFinishing()) {
            if (FileUtils.isPathExisting(audioFilePath)) {
                audioPlayer = new AudioPlayer(this, audioFilePath, speechAudioListener, true, "");
            } else {
                // The download targets audioFilePath. Its finishing callback calls prepareSamplePlayer() again,
                // which then finds the file and builds the player.
                CommonUtils.confirmDownloadOnMobile(this, FileDownloader.getImpl()
                        .create(item.getFilePath())
                        .setListener(downloadListener)
                        .addHeader("Accept-Encoding", "identity")
                        .setCallbackProgressTimes(50)
                        .setPath(audioFilePath));
            }
        }
    }

    private void preparePlaybackPlayer() {
        // The recording must already exist on disk; otherwise playbackPlayer stays null and the
        // play button does nothing.
        if (FileUtils.isPathExisting(presenter.getVoicePath(item.getId()))) {
            playbackPlayer = new AudioPlayer(this,
                    presenter.getVoicePath(item.getId()), playbackListener, true, "");
        }
    }

    private void onEvaluationStarted() {

    }

    private void onEvaluationStopped() {

    }

    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            speechText.setVisibility(View.VISIBLE);
            // Here the ring's maximum is in bytes; when the player starts, onStart replaces it
            // with the audio duration.
            speechProgress.setMaxProgress(totalBytes);
        }

        @Override
        protected void paused(BaseDownloadTask task, int sofarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int sofarBytes, int totalBytes) {
            speechProgress.setProgress(sofarBytes);
        }

        // Calls prepareSamplePlayer() again so the file just saved at audioFilePath is picked up.
        @Override
        protected void completed(BaseDownloadTask task) {
            speechProgress.setProgress(0);
            speechText.setVisibility(View.GONE);
            prepareSamplePlayer();
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // No file is left at audioFilePath, so the next tap on the speech button tries the
            // download again.
            speechText.setVisibility(View.GONE);
            showMessage(getString(R.string.downloadAudioFailed));
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            speechText.setVisibility(View.GONE);
        }
    };

    private EvaluatorListener evaluatorListener = new EvaluatorListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {

        }

        @Override
        public void onBeginOfSpeech() {
            findCachedView(R.id.score_box).setVisibility(View.GONE);
            // Starts the presenter's timer with the same allowance used as the ring's maximum; the
            // timer feeds updateProgress.
            presenter.startTimer(item.getMp3Time());
        }

        @Override
        public void onEndOfSpeech() {
            evaluationProgress.setProgress(0);
            presenter.stopTimer();
            onEvaluationStopped();
        }

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            // Only the last result is handled, and any partial results are ignored.
            if (isLast) {
                JsonParser parser = new JsonParser();
                evaluationResult = parser.parse(result.getResultString());
                // fluencyScore is multiplied by 20 and rounded. For example, 3.6 becomes 72 and is
                // shown as a number, while 3.4 becomes 68 and shows the encouragement text.
                int fluency_Score = Math.round(evaluationResult.fluencyScore * 20);
                // Each sentence is highlighted against the same result object, which was evaluated
                // on the two sentences joined together.
                SpannableString spannableString = SpeechEvaluatorHelper.highlightText(SentenceActivity.this, item.getContent(), evaluationResult);
                getTextView(R.id.sentence).setText(spannableString);
                if (!TextUtils.isEmpty(item.getContentSec())) {
                    spannableString = SpeechEvaluatorHelper.highlightText(SentenceActivity.this, item.getContentSec(), evaluationResult);
                    getTextView(R.id.sentence2).setText(spannableString);
                }
                findCachedView(R.id.score_box).setVisibility(View.VISIBLE);
                // Scores below 70 show the yellow background and a text label instead of the
                // number.
                if (fluency_Score < 70) {
                    getImageView(R.id.score_image).setImageResource(R.drawable.score_yellow_bg);
                    getTextView(R.id.speech_score).setText(getString(R.string.fightting));
                } else {
                    getImageView(R.id.score_image).setImageResource(R.drawable.score_blue_bg);
                    getTextView(R.id.speech_score).setText("" + fluency_Score);
                }
                // toggleEvaluation() has already released the previous playback player, so this builds a fresh
                // one for the new recording.
                preparePlaybackPlayer();
            }
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {

        }

        @Override
        public void onError(SpeechError error) {
            evaluationProgress.setProgress(0);
            presenter.stopTimer();
            onEvaluationStopped();

            // By default the message combines a generic prefix with the SDK's own description.
            // Each code handled below replaces it with one resource string.
            String desc = getString(R.string.failureOfEvaluation) + error.getPlainDescription(true);
            int errorCode = error.getErrorCode();
            // Codes 11405, 11406 and 11407 share one message; any code not listed keeps the
            // default text.
            switch (errorCode)
            {
                case 11401:
                    desc = getString(R.string.evaluationError_11401);
                    break;

                case 11402:
                    desc = getString(R.string.evaluationError_11402);
                    break;

                case 11403:
                    desc = getString(R.string.evaluationError_11403);
                    break;

                case 11404:
                    desc = getString(R.string.evaluationError_11404);
                    break;

                case 11405:
                case 11406:
                case 11407:
                    desc = getString(R.string.evaluationError_11405_6_7);
                    break;

                case 11408:
                    desc = getString(R.string.evaluationError_11408);
                    break;
            }
            showMessage(desc);
        }
    };

    @Override
    public void showSentences(List<SentenceItem> sentenceItems) {

    }

    @Override
    public void appendSentences(List<SentenceItem> sentenceItems) {

    }

    @Override
    public void updateProgress(int totalTime, int playTime) {
        // Uses the played time, because the maximum was set to the time allowance in toggleEvaluation().
        evaluationProgress.setProgress(playTime);
    }

    /**
     * Drives the speech button's icon and ring from the sample player's events.
     */
    private AudioPlayerListener speechAudioListener = new AudioPlayerListener() {
        @Override
        public void onLoading(Object... tags) {

        }

        @Override
        public void onPrepared(Object... tags) {

        }

        @Override
        public void onStart(Object... tags) {
            speechImage.setImageResource(R.drawable.icon_pause_new_120);
            // The ring's maximum switches from the download's byte count to the player's duration.
            speechProgress.setMaxProgress((int) audioPlayer.getDuration());
        }

        @Override
        public void onPause(Object... tags) {
            speechImage.setImageResource(R.drawable.icon_play_new_120);
        }

        @Override
        public void onComplete(Object... tags) {
            speechProgress.setProgress(0);
            speechImage.setImageResource(R.drawable.icon_play_new_120);
        }

        @Override
        public void onBufferingUpdate(int percent, int time, Object... tags) {

        }

        @Override
        public void onProgress(int percent, double time, Object... tags) {
            speechProgress.setProgress(percent);
        }

        @Override
        public void onStop(Object... tags) {
            speechImage.setImageResource(R.drawable.icon_play_new_120);
        }
    };

    /**
     * Drives the playback button from the recording player's events; the icon is the same in every
     * state.
     */
    private AudioPlayerListener playbackListener = new AudioPlayerListener() {
        @Override
        public void onLoading(Object... tags) {

        }

        @Override
        public void onPrepared(Object... tags) {

        }

        @Override
        public void onStart(Object... tags) {
            playImage.setImageResource(R.drawable.icon_playback_new);
            playProgress.setMaxProgress((int) playbackPlayer.getDuration());
        }

        @Override
        public void onPause(Object... tags) {
            playImage.setImageResource(R.drawable.icon_playback_new);
        }

        @Override
        public void onComplete(Object... tags) {
            playProgress.setProgress(0);
            playImage.setImageResource(R.drawable.icon_playback_new);
        }

        @Override
        public void onBufferingUpdate(int percent, int time, Object... tags) {

        }

        @Override
        public void onProgress(int percent, double time, Object... tags) {
            playProgress.setProgress(percent);
        }

        @Override
        public void onStop(Object... tags) {
            playImage.setImageResource(R.drawable.icon_playback_new);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each player is paused and then released so its resources are freed when the screen
        // closes.
        if (audioPlayer != null) {
            audioPlayer.pause();
            audioPlayer.release();
            audioPlayer = null;
        }
        if (playbackPlayer != null) {
            playbackPlayer.pause();
            playbackPlayer.release();
            audioPlayer = null;
        }
        // Also stops any evaluation still running when the activity is destroyed.
        presenter.release();
    }
}
