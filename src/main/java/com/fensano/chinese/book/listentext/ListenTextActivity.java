/*
 * Plays a textbook unit's recorded audio one chapter at a time, with a spinning-reel tape display,
 * a seek bar and previous, play and next controls. initListeners reads rectInfo.json under the
 * given path and turns its timed sentence groups into chapters with millisecond start and end
 * points. It then creates an AudioPlayer whose callbacks drive the seek bar, the section title,
 * the reel animation and the move to the next chapter. In homework mode, only the assigned chapter
 * numbers are kept, and a submit button is offered after the last chapter, which posts the result
 * through the presenter. On destroy, the unit and the current chapter index are saved as JSON in
 * preferences.
 */
package com.fensano.chinese.book.listentext;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.homework.model.item.HomeworkDetailItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSpeechShowItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSubmitItem;
import com.fensano.chinese.book.homework.presenter.HomeworkSubmitPresenter;
import com.fensano.chinese.book.homework.student.HomeworkReportActivity;
import com.fensano.chinese.book.homework.view.SpeechShowView;
import com.fensano.chinese.book.listentext.alarm.AlarmActivity;
import com.fensano.chinese.book.listentext.model.ListenTextChapterItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 听课文
 */
public class ListenTextActivity extends BaseActivity<HomeworkSubmitPresenter> implements SpeechShowView {

    /**
     * Shows the title of the current chapter, then the title of whichever section the playback
     * position has reached.
     */
    TextView partTv;
    TextView seekTimeTv;
    TextView seekTotalTimeTv;
    ImageView bookIv, tapeLeftIv, tapeRightIv, repeatIv, preIv, playIv, nextIv, alarmIv;
    SeekBar seekBar;
    private Button submitButton;
    AudioPlayer audioPlayer;
    /**
     * path is the unit directory that holds rectInfo.json and the record folder; chapterNos are
     * the chapter numbers assigned by the homework, which are used both to filter chapters and to
     * build the submission.
     */
    private String path, bookImage, resourceId, unitName, title, chapterNos[];
    private boolean isDoHomework;
    private HomeworkDetailItem homeworkDetailItem;

    /**
     * Chapters built from rectInfo.json; each holds its own absolute start and end in
     * milliseconds, plus one child per sentence group with the same fields.
     */
    private List<ListenTextChapterItem> chapters;
    private ListenTextChapterItem currentChapter;
    /**
     * Index into chapters; it starts from the "position" extra, is clamped in playChapter, and is
     * saved in onDestroy.
     */
    private int chapterIndex = 0;
    private ObjectAnimator rotateLeftAnimator, rotateRightAnimator;
    /**
     * paused is set by playChapter and onComplete and cleared by onStart, so the play button
     * restarts the chapter instead of resuming; repeatChapter stops onComplete from advancing the
     * index.
     */
    private boolean paused = false, repeatChapter = false;

    /**
     * Builds the intent for plain listening; it carries no chapter, homework flag or detail
     * extras, so initViews reads isDoHomework as false and chapterNos as null.
     */
    public static Intent buildIntent(Context packageContext, String id, String title, String unitName, String path, String bookImg, int position) {
        Intent intent = new Intent(packageContext, ListenTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("unitName", unitName);
        bundle.putInt("position", position);
        bundle.putString("bookImage", bookImg);
        bundle.putString("id", id);
        bundle.putString("path", path);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Builds the homework intent; it adds the assigned chapter numbers, the homework flag and the
     * parcelled detail item under the keys that initViews reads back.
     */
    public static Intent buildHomeworkIntent(Context packageContext, String id, String title, String unitName, String path, String bookImg, int position, String chapter[], boolean isDoHomework, HomeworkDetailItem homeworkDetailItem) {
        Intent intent = new Intent(packageContext, ListenTextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("unitName", unitName);
        bundle.putInt("position", position);
        bundle.putString("bookImage", bookImg);
        bundle.putString("id", id);
        bundle.putString("path", path);
        bundle.putStringArray("chapter", chapter);
        bundle.putBoolean("isDoHomework", isDoHomework);
        bundle.putParcelable("homeworkDetailItem", homeworkDetailItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.listen_text_activity;
    }

    @Override
    protected void initViews() {
        // The presenter submits homework and reports back through onHomeworkSubmitted or
        // onRequestError.
        presenter = new HomeworkSubmitPresenter(this);

        Intent intent = getIntent();
        resourceId = intent.getStringExtra("id");
        path = intent.getStringExtra("path");
        bookImage = intent.getStringExtra("bookImage");
        title = intent.getStringExtra("title");
        unitName = intent.getStringExtra("unitName");
        // The starting chapter index; playChapter clamps it if it is out of range.
        chapterIndex = intent.getIntExtra("position", 0);
        isDoHomework = intent.getBooleanExtra("isDoHomework", false);
        chapterNos = intent.getStringArrayExtra("chapter");
        homeworkDetailItem = intent.getParcelableExtra("homeworkDetailItem");

        setToolbarTitle(unitName);
        partTv = (TextView) getTextView(R.id.listen_text_part_tv);
        seekTimeTv = getTextView(R.id.listen_text_seek_time_tv);
        seekTotalTimeTv = getTextView(R.id.listen_text_seek_total_time_tv);
        bookIv = getImageView(R.id.listen_text_book_iv);
        tapeLeftIv = getImageView(R.id.listen_text_tape_left_iv);
        tapeRightIv = getImageView(R.id.listen_text_tape_right_iv);
        repeatIv = getImageView(R.id.listen_text_repeat);
        preIv = getImageView(R.id.listen_text_pre);
        playIv = getImageView(R.id.listen_text_play);
        nextIv = getImageView(R.id.listen_text_next);
        alarmIv = getImageView(R.id.listen_text_alarm);
        seekBar = (SeekBar) findCachedView(R.id.listen_text_seek);

        // With repeat hidden, repeatChapter can never be switched on in homework mode, so each
        // completion advances to the next chapter.
        if (isDoHomework) {
            repeatIv.setVisibility(View.GONE);
            alarmIv.setVisibility(View.GONE);
        }

        repeatIv.setOnClickListener(this);
        preIv.setOnClickListener(this);
        playIv.setOnClickListener(this);
        nextIv.setOnClickListener(this);
        alarmIv.setOnClickListener(this);

        submitButton = getButton(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        // The seek bar works in milliseconds relative to the current chapter's start; playChapter
        // sets its maximum to the chapter's length.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags update the time label here, because onProgress sets both the
                    // bar and the label itself during playback; for example, progress 65000 is
                    // passed to formatDuration as 65.
                    seekTimeTv.setText(AppHelper.formatDuration(progress/1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused while the thumb is dragged, so the player does not keep
                // moving the bar.
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (audioPlayer != null) {
                    SystemClock.sleep(200);
                    // Turns the relative progress back into an absolute position: with a chapter
                    // starting at 30000 and the thumb at 5000, playback runs from 35000 to the
                    // chapter's end. This needs currentChapter to have been set by playChapter.
                    audioPlayer.play(seekBar.getProgress() + currentChapter.getStartPoint(), currentChapter.getEndPoint());
                }
            }
        });
    }

    /**
     * Only onProgress, onStart, onPause and onComplete act; the other callbacks are empty.
     */
    private AudioPlayerListener playerCallback = new AudioPlayerListener() {
        @Override
        public void onPrepared(Object... args) {

        }

        @Override
        public void onError(int what, int extra, Object... args) {

        }

        /**
         * 播放进度，回调
         *
         * @param position currentPosition
         * @param ratio    currentPositionRatio
         * @param args
         */
        @Override
        public void onProgress(int position, double ratio, Object... args) {
            // The player's current position is absolute in the file, so the chapter start is
            // subtracted: a position of 42000 in a chapter starting at 30000 gives 12000.
            int progress = (int) audioPlayer.getCurrentPosition() - currentChapter.getStartPoint();

            seekBar.setProgress(progress);
            seekTimeTv.setText(AppHelper.formatDuration(progress/1000));
            // 显示当前播放位置所在小节的标题
            for (int i = 0; i < currentChapter.getChilds().size(); i++) {
                if (position <= currentChapter.getChilds().get(i).getStartPoint()) {
                    break;
                }
                if (!TextUtils.isEmpty(currentChapter.getChilds().get(i).getChapterTitle())) {
                    partTv.setText(currentChapter.getChilds().get(i).getChapterTitle());
                }
            }
        }

        @Override
        public void onStop(Object... args) {

        }

        @Override
        public void onStart(Object... args) {
            playIv.setImageResource(R.drawable.icon_pause5);
            // Clearing paused means that a later tap on play resumes the player instead of
            // restarting the chapter.
            paused = false;
            startReelAnimation();
        }

        /**
         * 暂停，回调
         *
         * @param args
         */
        @Override
        public void onPause(Object... args) {
            playIv.setImageResource(R.drawable.icon_play5);
            stopReelAnimation();
        }

        @Override
        public void onRelease(Object... args) {

        }

        /**
         * 播放完成，回调
         *
         * @param args
         */
        @Override
        public void onComplete(Object... args) {
            playIv.setImageResource(R.drawable.icon_play5);
            paused = true;
            stopReelAnimation();
            // The submit button appears only when the chapter that just finished is the last one
            // in the filtered list.
            if (isDoHomework){
                if (chapterIndex >= chapters.size() - 1){
                    submitButton.setVisibility(View.VISIBLE);
                }else {
                    submitButton.setVisibility(View.GONE);
                }
            }
            // With repeatChapter set, the index is not advanced, so the same chapter plays again.
            if (!repeatChapter) {
                chapterIndex++;
            }
            // After the last chapter, the index moves past the end and playChapter clamps it back
            // without playing. With 3 chapters, index 2 becomes 3 and then 2 again, and playback
            // stops there until play is tapped.
            playChapter();
        }
    };

    /**
     * The two animators are built once and reused; each turns its reel 360 degrees every 1000 ms
     * at constant speed and repeats without end, and start() begins again from 0 degrees.
     */
    private void startReelAnimation() {
        if (rotateLeftAnimator == null || rotateRightAnimator == null) {
            rotateLeftAnimator = ObjectAnimator.ofFloat(tapeLeftIv, "rotation", 0f, 360f);
            rotateRightAnimator = ObjectAnimator.ofFloat(tapeRightIv, "rotation", 0f, 360f);
            rotateLeftAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateRightAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateLeftAnimator.setDuration(1000);
            rotateRightAnimator.setDuration(1000);
            rotateLeftAnimator.setInterpolator(new LinearInterpolator());
            rotateRightAnimator.setInterpolator(new LinearInterpolator());
        }
        rotateLeftAnimator.start();
        rotateRightAnimator.start();
    }

    private void stopReelAnimation() {
        // The null checks cover a pause or completion that arrives before the reels have ever been
        // started.
        if (rotateLeftAnimator != null) {
            rotateLeftAnimator.cancel();
            rotateLeftAnimator.end();
        }
        if (rotateRightAnimator != null) {
            rotateRightAnimator.cancel();
            rotateRightAnimator.end();
        }
    }

    /**
     * Called right after repeatChapter is toggled, so the message and icon match the new state.
     */
    private void showRepeatMode() {
        if (repeatChapter) {
            showMessage("循环播放");
            repeatIv.setImageResource(R.drawable.icon_repeat);
        } else {
            showMessage("顺序播放");
            repeatIv.setImageResource(R.drawable.icon_repeat_one);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                showLoading();
                submitHomework();
                break;
            case R.id.listen_text_repeat:
                repeatChapter = !repeatChapter;
                showRepeatMode();
                break;
            // Moves back one chapter; playChapter clamps -1 to 0 without playing, and preIv is
            // hidden at index 0 in any case.
            case R.id.listen_text_pre:
                if (audioPlayer != null) {
                    audioPlayer.pause();
                    chapterIndex--;
                    playChapter();
                }
                break;
            case R.id.listen_text_play:
                if (audioPlayer != null) {
                    // The play button has three outcomes: it pauses if playing; it restarts the
                    // chapter if a chapter was loaded or completed, or if none was ever set;
                    // otherwise it resumes from the paused position.
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else {
                        if (paused || currentChapter == null) {
                            playChapter();
                        } else {
                            audioPlayer.resume();
                        }
                    }
                }
                break;
            case R.id.listen_text_next:
                if (audioPlayer != null) {
                    audioPlayer.pause();
                    chapterIndex++;
                    playChapter();
                }
                break;
            // Pauses playback before opening the alarm screen.
            case R.id.listen_text_alarm:
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }
                startActivity(AlarmActivity.createIntent(this));
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        if (isDoHomework) {
            ImageLoadHelper.displayBook(bookIv, bookImage);
        } else {
            ImageLoadHelper.displayBook(bookIv, bookImage);
        }

        // Without rectInfo.json the screen cannot build any chapters, so it shows a toast and
        // closes.
        if (!FileUtils.isPathExisting(path + "/rectInfo.json")) {
            CommonUtils.showLongToast(this, getString(R.string.configNotfound));
            finish();
        } else {
            try {
                String rectInfo = CommonUtils.readFileToString(new File(path + "/rectInfo.json").getPath());
                JSONObject rectInfoObj = new JSONObject(rectInfo);
                JSONArray rectArray = rectInfoObj.getJSONArray("rectInfo");
                String audioName = CommonUtils.getFileNameWithoutExtension(rectInfoObj.getString("mp3Name"));
                // The split limit of -1 keeps trailing empty entries, so "1|1|2|" yields four
                // entries and the indexes stay aligned with the sentence positions.
                String sentence[] = rectInfoObj.getString("imageName").split("\\|", -1);
                String chapter[] = rectInfoObj.getString("chapterNo").split("\\|", -1);
                String chapterTitle = rectInfoObj.has("chapterTitle") ? rectInfoObj.getString("chapterTitle") : "";
                String titles[] = new String[0];
                if (!TextUtils.isEmpty(chapterTitle)){
                    titles = chapterTitle.split("\\|", -1);
                }

                // Collects the rect objects by their group number, keeping file order inside each
                // group; group number i is the sentence at index i of imageName.
                SparseArray<List<JSONObject>> sentenceGroup = new SparseArray<>();

                for (int i = 0; i < rectArray.length(); i++) {
                    JSONObject rect = rectArray.getJSONObject(i);
                    List<JSONObject> temp = new ArrayList<>();
                    if (sentenceGroup.indexOfKey(rect.getInt("group")) >= 0) {
                        temp = sentenceGroup.get(rect.getInt("group"));
                    }
                    temp.add(rect);
                    sentenceGroup.put(rect.getInt("group"), temp);
                }

                // 按章节号把句子分组为章节，每组句子作为章节的子项
                chapters = new ArrayList<>();
                // Walks the sentences in order. A new chapter opens when there is none yet, or
                // when chapter[i] is non-empty and differs from the last chapter's number; an
                // empty entry continues the current chapter. For example, "1|1|2" puts sentences 0
                // and 1 in chapter 1 and sentence 2 in chapter 2.
                for (int i = 0; i < sentence.length; i++) {
                    ListenTextChapterItem model = null;
                    List<ListenTextChapterItem> child = null;
                    if (chapters.size() != 0){
                     model = chapters.get(chapters.size() - 1);
                     child = model.getChilds();
                    }
                    if (model == null || (chapter.length > i && !TextUtils.isEmpty(chapter[i]) && !model.getChapterNo().equals(chapter[i]))) {
                        model = new ListenTextChapterItem();
                        chapters.add(model);
                        model = chapters.get(chapters.size() - 1);
                        child = model.getChilds();
                    }

                    List<JSONObject> temp = null;
                    if (sentenceGroup.indexOfKey(i) >= 0) {
                        temp = sentenceGroup.get(i);
                    }
                    if (temp != null) {
                        // The chapter start is set only while it still equals -1, that is, from
                        // its first sentence that has a group. The end is overwritten each time,
                        // so it ends up at the last group's end. Seconds become milliseconds: a
                        // begin of 12.5 gives 12500.
                        if (model.getStartPoint() == -1) {
                            model.setStartPoint((int) (temp.get(0).getDouble("begin") * 1000));
                        }
                        model.setEndPoint((int) (temp.get(temp.size() - 1).getDouble("end") * 1000));
                        ListenTextChapterItem item = new ListenTextChapterItem();
                        item.setStartPoint((int) (temp.get(0).getDouble("begin") * 1000));
                        item.setEndPoint((int) (temp.get(temp.size() - 1).getDouble("end") * 1000));
                        item.setChapterNo(chapter.length > i ? chapter[i] : "");
                        item.setChapterTitle(titles.length > 0 ? titles[i] : "");
                        child.add(item);
                    }
                    // Fills the chapter number and title from the first sentence processed for
                    // this chapter.
                    if (TextUtils.isEmpty(model.getChapterNo())) {
                        model.setChapterNo(chapter.length > i ? chapter[i] : "");
                        model.setChapterTitle(titles.length > 0 ? titles[i] : "");
                    }
                }

                List<ListenTextChapterItem> newChapter = new ArrayList<>();
                // Keeps only the assigned chapters, in chapterNos order. Filtering is skipped when
                // the whole file forms a single chapter with an empty number.
                if (isDoHomework && !(chapters.size() == 1 && chapters.get(0).getChapterNo().equals(""))) {
                    for (String s : chapterNos) {
                        for (ListenTextChapterItem model : chapters) {
                            if (model.getChapterNo().equals(s)) {
                                newChapter.add(model);
                            }
                        }
                    }
                    chapters = newChapter;
                }

                // Outside homework mode, the first chapter is played from the very start of the
                // file, not from its first sentence.
                if(chapters.size()>0&&!isDoHomework){
                    chapters.get(0).setStartPoint(0);
                }
                if (FileUtils.isPathExisting(path + "record/" + audioName)) {
                    // playChapter followed by pause loads the first chapter's range, seek bar and
                    // title, and leaves the screen ready but not playing.
                    audioPlayer = new AudioPlayer(this, path + "record/" + audioName, playerCallback, false);
                    playChapter();
                    audioPlayer.pause();
                } else {
                    showMessage(getString(R.string.audioNotFount));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showLongToast(this, getString(R.string.configNotfound));
                finish();
            }
        }
    }

    /**
     * An out-of-range index is only clamped, and nothing plays. A valid index updates the edge
     * buttons, the seek range and the title, then plays that chapter's range: a chapter from 30000
     * to 95000 gives a maximum of 65000 and a total time of formatDuration(65). With an empty
     * chapter list, nothing is ever played.
     */
    private void playChapter() {
        if (audioPlayer != null) {
            if (chapterIndex < 0) {
                chapterIndex = 0;
            } else if (chapterIndex > chapters.size() - 1) {
                chapterIndex = chapters.size() - 1;
            } else {
                if (chapterIndex <= 0) {
                    preIv.setVisibility(View.INVISIBLE);
                } else {
                    preIv.setVisibility(View.VISIBLE);
                }
                if (chapterIndex >= chapters.size() - 1) {
                    nextIv.setVisibility(View.INVISIBLE);
                } else {
                    nextIv.setVisibility(View.VISIBLE);
                }
                currentChapter = chapters.get(chapterIndex);
                seekTotalTimeTv.setText(AppHelper.formatDuration((currentChapter.getEndPoint() - currentChapter.getStartPoint())/1000));
                seekBar.setMax(currentChapter.getEndPoint() - currentChapter.getStartPoint());
                seekBar.setProgress(0);
                partTv.setText(currentChapter.getChapterTitle());
                paused = true;
                audioPlayer.play(currentChapter.getStartPoint(), currentChapter.getEndPoint());
            }
        }
    }

    /**
     * Joins the assigned chapter numbers, each followed by a comma, so ["1","3"] becomes "1,3,".
     * Listen times and status are always sent as "1".
     */
    private void submitHomework() {
        StringBuilder builder = new StringBuilder();
        for (String c : chapterNos) {
            builder.append(c);
            builder.append(",");
        }

        HomeworkSubmitItem model = new HomeworkSubmitItem();

        model.setUserId(SessionCache.getUid());
        model.setHomeworkId(homeworkDetailItem.getHomeworkId());
        model.setResourceId(resourceId);
        model.setChapterNo(builder.toString());
        model.setListenTimes("1");
        model.setStatus("1");
        model.setDetailId(homeworkDetailItem.getDetailId());

        presenter.submitHomework(model);
    }

    @Override
    protected void onPause() {
        // Only homework mode pauses here; outside it, playback keeps running when the screen is
        // paused.
        if (isDoHomework) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player, then stores the unit identity and the current chapter index under
        // LISTEN_TEXT_ALARM. The keys match buildIntent's extras, except that unitName is stored
        // as unitTitle.
        super.onDestroy();

        if (audioPlayer != null) {
            audioPlayer.release();
        }
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("id", resourceId);
        object.put("title", title);
        object.put("unitTitle", unitName);
        object.put("path", path);
        object.put("bookImage", bookImage);
        object.put("position", chapterIndex);
        CommonUtils.putString(this, "LISTEN_TEXT_ALARM", object.toJSONString());
    }

    @Override
    public void showProgress(String message, int curUnit,
                             int unitCnt, int progress) {

    }

    /**
     * Loading is hidden and the success message is shown in both cases. When true, the result is
     * set to code 2; otherwise the homework report screen is opened. The screen closes either way.
     */
    @Override
    public void onHomeworkSubmitted(boolean bln) {
        hideLoading();
        showMessage("提交成功");
        if (bln) {
            setResult(2);
        } else {
            startActivity(HomeworkReportActivity.newIntentWithDoHomework(this, homeworkDetailItem.getHomeworkId(), true));
        }
        finish();
    }

    @Override
    public void onRequestError(String errorMsg) {
    }

    @Override
    public void showSpeechShow(List<HomeworkSpeechShowItem> list) {

    }
}
