/*
 * Shows a set of listening exercises as pages in a ViewPager, one fragment per exercise, with a
 * trailing answer-sheet page when not in view mode. Exercises come from the launch intent or, for
 * moduleId "26" outside homework, from a server fetch that builds the list before createPages
 * runs. Each page change goes through updatePageState: it updates the counter and buttons, pauses
 * audio, and either grades every answer (sheet page) or downloads or reuses that exercise's audio
 * and plays it. On submit, the sheet hands back the list; right/wrong flags and ids are returned
 * to the caller and the result screen opens.
 */
package com.fensano.chinese.book.listenExercise;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.student.StudentHomeworkDetailActivity;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;
import com.fensano.chinese.framework.widget.MyViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements SheetCallback so the answer-sheet page can jump to a question through onItemClick and
 * hand back the graded list through onSubmit.
 */
public class ListenExerciseShowActivity extends BaseActivity implements ListenExerciseSheetItemFragment.SheetCallback {

    private static final String TAG = ListenExerciseShowActivity.class.getSimpleName();

    /**
     * Kinds of generated question used by convertToChoiceQuestions: "1" keeps only the audio and
     * offers paraphrases, "2" shows the paraphrase and offers names, "3" shows the name and offers
     * paraphrases.
     */
    private static final String[] typeCodes = {"1", "2", "3"};

    /**
     * Exercises in page order, where page i and fragment i belong to entry i. gradeAnswers writes
     * the user's results into these objects in place.
     */
    private ArrayList<ListenExercise> exerciseList;
    private MyViewPager viewPager;
    private TextView progressView;

    private View buttonBar;
    private Button prevButton, nextButton;

    private String bookId, moduleId, exerciseId, exerciseName, homeworkId;
    private boolean viewMode = false, isDoHomework;
    /**
     * currentIndex is the selected page: it is -1 until the first page is set up and equals
     * exerciseList.size() on the answer sheet. startPosition is the first page to open, read from
     * the "postion" extra.
     */
    private int currentIndex = -1, startPosition;

    /**
     * One fragment per exercise, followed by the answer-sheet fragment when not in view mode.
     */
    private List<Fragment> fragments;
    /**
     * Fragment of the selected exercise page. It is null while the answer sheet is shown, which is
     * why onComplete checks it.
     */
    private ListenExerciseBaseFragment currentFragment;
    private PagerAdapter pagerAdapter;

    /**
     * Player for the current exercise's audio. It is replaced on each playExerciseAudio call and
     * released in onDestroy.
     */
    private AudioPlayer audioPlayer;

    /**
     * Builds an intent with no exercise list, so initListeners must fetch the exercises, which it
     * does only when moduleId is "26".
     */
    public static Intent newIntent(Context context, String bookId, String moduleId, String exerciseId,
                                   String exerciseName) {
        Intent intent = new Intent(context, ListenExerciseShowActivity.class);
        intent.putExtra("viewMode", false);
        intent.putExtra("bookId", bookId);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("exerciseName", exerciseName);
        return intent;
    }

    /**
     * Passes the exercise list as a Serializable extra so no fetch happens; isDoHomework and
     * homeworkId are handed on to the answer sheet.
     */
    public static Intent newHomeworkIntent(Context context, String bookId, String moduleId, String exerciseId,
                                           String exerciseName, ArrayList<ListenExercise> exerciseList,
                                           boolean isDoHomework, String homeworkId) {
        Intent intent = new Intent(context, ListenExerciseShowActivity.class);
        intent.putExtra("viewMode", false);
        intent.putExtra("bookId", bookId);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("exerciseName", exerciseName);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("isDoHomework", isDoHomework);
        intent.putExtra("listenExerciseList", exerciseList);
        return intent;
    }

    /**
     * Opens the exercises read-only: viewMode true drops the answer sheet, and position picks the
     * first page. The key "postion" must match the one read in initViews.
     */
    public static Intent newViewIntent(Context context, String bookId, String exerciseId,
                                       String exerciseName, ArrayList<ListenExercise> exerciseList, int position) {
        Intent intent = new Intent(context, ListenExerciseShowActivity.class);
        intent.putExtra("viewMode", true);
        intent.putExtra("bookId", bookId);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("exerciseName", exerciseName);
        intent.putExtra("listenExerciseList", exerciseList);
        intent.putExtra("postion", position);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_listen_exercise_show;
    }

    @Override
    protected void initViews() {
        // Reads every launch extra before any view is set up. exerciseList stays null when the
        // intent carries none, and initListeners uses that to decide whether to fetch.
        Intent launchIntent = super.getIntent();
        viewMode = launchIntent.getBooleanExtra("viewMode", false);
        bookId = launchIntent.getStringExtra("bookId");
        moduleId = launchIntent.getStringExtra("moduleId");
        exerciseId = launchIntent.getStringExtra("exerciseId");
        exerciseName = launchIntent.getStringExtra("exerciseName");
        homeworkId = launchIntent.getStringExtra("homeworkId");
        startPosition = launchIntent.getIntExtra("postion", 0);
        isDoHomework = launchIntent.getBooleanExtra("isDoHomework", false);
        exerciseList = (ArrayList<ListenExercise>) launchIntent.getSerializableExtra("listenExerciseList");

        viewPager = findViewById(R.id.view_pager);
        // Page changes reported by the pager, whether by swipe, button or answer-sheet jump, run
        // through updatePageState.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        progressView = findViewById(R.id.progress);
        buttonBar = findViewById(R.id.button_bar);
        prevButton = findViewById(R.id.btn_prev);
        // Hidden at first because the first page has no previous one; updatePageState sets its
        // visibility afterwards.
        prevButton.setVisibility(View.INVISIBLE);
        prevButton.setOnClickListener(this);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        // With one exercise, the page after it is either nothing (view mode) or the answer sheet,
        // so the button is hidden or relabelled up front.
        if (exerciseList != null && exerciseList.size() == 1) {
            if (viewMode) nextButton.setVisibility(View.INVISIBLE);
            else nextButton.setText(getString(R.string.listenExerciseAnswerCard));
        }
    }

    /**
     * Syncs the counter, buttons and audio with the selected page. A position equal to
     * exerciseList.size() is the answer sheet: there Math.min keeps the counter at n/n (5/5 with
     * five exercises), the button bar is hidden, and answers are graded. Any other position starts
     * that exercise's audio.
     */
    private void updatePageState(int position) {
        // Must be set before playExerciseAudio, which reads the exercise at currentIndex rather
        // than its argument.
        currentIndex = position;
        progressView.setText(Math.min(currentIndex + 1, exerciseList.size()) + "/" + exerciseList.size());
        buttonBar.setVisibility(position == exerciseList.size() ? View.GONE : View.VISIBLE);
        prevButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        if (viewMode)
            nextButton.setVisibility(position == exerciseList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // On the last exercise the next button leads to the answer sheet, so its label changes.
        nextButton.setText(position == exerciseList.size() - 1 ?
                getString(R.string.listenExerciseAnswerCard) : getString(R.string.nextSubject));

        // Stops the previous page's audio at once; playExerciseAudio then releases that player.
        if (audioPlayer != null) audioPlayer.pause();

        if (position == exerciseList.size()) {
            currentFragment = null;
            // Grading runs before the sheet gets the list, so the sheet sees exercises that
            // already carry the user's results.
            gradeAnswers();
            ((ListenExerciseSheetItemFragment)fragments.get(position)).setExerciseList(exerciseList);
        } else {
            currentFragment = (ListenExerciseBaseFragment) fragments.get(position);
            playExerciseAudio(position);
            if (!viewMode) currentFragment.onPlaybackStop();
        }
        // Sent through the handler, so the keyboard is hidden after this method returns rather
        // than inside the page-change callback.
        messageHandler.sendEmptyMessage(100);       // 隐藏软键盘
    }

    @Override
    protected void initListeners() {
        setToolbarTitle(exerciseName);
        if (exerciseList != null) {
            createPages();
            // createPages posts its own 100 ms runnable first. This one runs after it, so
            // startPosition wins over the reset to 0.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(startPosition);
                }
            }, 100);
        } else if ("26".equals(moduleId) && !isDoHomework) {
            // The fetch runs only for moduleId "26" when not doing homework. The list arrives
            // asynchronously, and pages are built in the callback.
            showLoading();
            ApiClient.getInstance().createService().getListenExerciseList(exerciseId, bookId).enqueue(new HttpCallback<org.json.JSONObject>() {
                @Override
                public void onSuccess(BaseCallModel model) {
                    hideLoading();

                    // Replaced even when obj is null, so createPages always gets a non-null
                    // list.
                    exerciseList = new ArrayList<>();
                    if (model.obj != null) {
                        // model.obj is parsed as a JSON array. Each item holds one exercise as a
                        // JSON string under "res", which is parsed into a ListenExerciseTemp and
                        // converted.
                        JSONArray jsonArray = com.alibaba.fastjson.JSONObject.parseArray(model.obj.toString());

                        for (int i = 0; i < jsonArray.size(); i++) {
                            String dataStr = jsonArray.getJSONObject(i).getString("res");
                            ListenExerciseTemp temp = com.alibaba.fastjson.JSONObject.parseObject(dataStr, ListenExerciseTemp.class);
                            exerciseList.add(temp.toListenExercise());
                        }

                        if ("17".equals(moduleId)) {
                            convertToChoiceQuestions();
                        }
                    }
                    // Runs even for an empty list; createPages then shows the no-subject message.
                    createPages();
                }

                @Override
                public void onFail(BaseCallModel model) {
                    // On failure or error no pages are built, and the pager stays empty.
                    hideLoading();
                    CommonUtils.showLongToast(ListenExerciseShowActivity.this, model.msg);
                }

                @Override
                public void onError(String msg) {
                    hideLoading();
                    CommonUtils.showLongToast(ListenExerciseShowActivity.this, msg);
                }
            });
        } else if ("17".equals(moduleId) && !isDoHomework) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player so audio stops when the screen is destroyed.
        if (audioPlayer != null) audioPlayer.release();
    }

    /**
     * Only completion is handled: it clears the playing flag of the current exercise page. It is
     * skipped on the answer sheet, where currentFragment is null.
     */
    private AudioPlayerListener audioListener = new AudioPlayerListener() {
        @Override
        public void onPrepared(Object... param) {

        }

        @Override
        public void onStart(Object... param) {

        }

        @Override
        public void onProgress(int position, double progress, Object... param) {

        }

        @Override
        public void onPause(Object... param) {

        }

        @Override
        public void onStop(Object... param) {

        }

        @Override
        public void onBufferingUpdate(int percent, int duration, Object... param) {

        }

        @Override
        public void onError(int what, int extra, Object... param) {

        }

        @Override
        public void onComplete(Object... param) {
            if (currentFragment != null) {
                currentFragment.setPlaying(false);
            }
        }
    };

    /**
     * Plays or pauses the existing player and mirrors the new state to the current fragment. It
     * does nothing while finishing or before any audio has been loaded.
     */
    public void toggleAudio() {
        if (!this.isFinishing() && audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                currentFragment.setPlaying(false);
            } else {
                audioPlayer.play();
                currentFragment.setPlaying(true);
            }
        }
    }

    /**
     * Loads and plays the audio of the exercise at currentIndex; position is only used to check,
     * when a download finishes, that the user is still on that page. An exercise with no titleMp3
     * leaves the player null. The file is cached under a folder built from the book, study menu
     * and exercise ids, named by the md5 of the mp3 path, so a clip is downloaded once.
     */
    public void playExerciseAudio(final int position) {
        if (!this.isFinishing()) {
            if (audioPlayer != null) {
                // The old player is released first, so at most one clip plays at a time.
                audioPlayer.release();
                audioPlayer = null;
            }

            final ListenExercise listenExercise = exerciseList.get(currentIndex);
            if (!TextUtils.isEmpty(listenExercise.getTitleMp3())) {
                String localAudioPath = DownLoadFileDefine.buildPathWithParts(bookId, CommonUtils.getStudyMenuGroupId(this), CommonUtils.getStudyMenuChildId(this),
                        DownLoadFileDefine.eDownLoadFileName.eDownLoadListenExercuse, exerciseId);
                String audioSuffix = listenExercise.getTitleMp3().substring(listenExercise.getTitleMp3().lastIndexOf("."));
                final String playPath = localAudioPath + CommonUtils.md5(listenExercise.getTitleMp3());
                if (!FileUtils.isPathExisting(playPath)) {
                    // A missing file is downloaded to playPath with Accept-Encoding identity, so
                    // the stored bytes are the raw file; progress is reported up to 50 times.
                    FileDownloader.getImpl().create("http://res.cdn.example/" + listenExercise.getTitleMp3())
                            .setPath(playPath).addHeader("Accept-Encoding", "identity")
                            .setCallbackProgressTimes(50).setListener(new FileDownloadSampleListener() {
                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            super.progress(task, soFarBytes, totalBytes);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The download finishes asynchronously. If the screen is closing or
                            // the user has moved to another page (currentIndex differs from
                            // position), nothing is played.
                            if (!ListenExerciseShowActivity.this.isFinishing()
                                    && currentIndex == position) {
                                if (audioPlayer != null) {
                                    audioPlayer.release();
                                    audioPlayer = null;
                                }

                                audioPlayer = new AudioPlayer(ListenExerciseShowActivity.this, playPath,
                                        ListenExerciseShowActivity.this.audioListener, true, new Object[0]);
                                currentFragment.setPlaying(true);
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // A download error only shows a toast; the player stays null, so
                            // toggleAudio does nothing on this page.
                            CommonUtils.showToastIfNotEmpty(ListenExerciseShowActivity.this, getString(R.string.downloadAudioError));
                        }
                    }).start();
                } else {
                    if (audioPlayer == null) {
                        audioPlayer = new AudioPlayer(this, playPath, audioListener, true, new Object[0]);
                    } else {
                        audioPlayer.release();
                        audioPlayer.setPath(playPath);
                        audioPlayer.seekTo(0);
                        audioPlayer.play();
                    }
                    // With a cached file, playback starts synchronously and the fragment is marked
                    // as playing at once.
                    currentFragment.setPlaying(true);
                }
            }
        }
    }

    /**
     * Message 100 hides the soft keyboard when it is active and some view has focus; other message
     * codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager.isActive() && ListenExerciseShowActivity.this.getCurrentFocus() != null) {
                        inputManager.hideSoftInputFromWindow(ListenExerciseShowActivity.this
                                        .getCurrentFocus().getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    };

    /**
     * The buttons move currentIndex one step and select that page with animation; onPageSelected
     * then sets currentIndex again from the actual position.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_prev: {
                viewPager.setCurrentItem(--currentIndex, true);
                break;
            }
            case R.id.btn_next: {
                viewPager.setCurrentItem(++currentIndex, true);
                break;
            }
        }
    }

    /**
     * Maps a generated question kind to its prompt string followed by an HTML line break; unknown
     * kinds give an empty label.
     */
    private String getTypeLabel(String type) {
        String typeLabel = "";
        if (type.equals("1")) {
            typeLabel = getString(R.string.listenExerciseFindWordByListen) + "<br>";
        } else if (type.equals("2")) {
            typeLabel = getString(R.string.listenExerciseFindWordByInterpretation) + "<br>";
        } else if (type.equals("3")) {
            typeLabel = getString(R.string.listenExerciseFindInterpretationByWord) + "<br>";
        }
        return typeLabel;
    }

    /**
     * Rewrites each exercise into a four-option choice question whose options come from exercises
     * in the same list, then shuffles the question order.
     */
    private void convertToChoiceQuestions() {
        // 将每道题转换为四选一的选择题
        ArrayList<ListenExercise> original = (ArrayList<ListenExercise>) exerciseList.clone();
        for (int i = 0; i < exerciseList.size(); i++) {
            ListenExercise exercise = exerciseList.get(i);
            // Every generated question becomes type "1" / category "3". createPages then shows
            // it as a text question, and gradeAnswers grades it by option flags.
            exercise.setType("1");
            exercise.setCategory("3");
            String typeCode;
            if (TextUtils.isEmpty(exercise.getTitleMp3())) {
                // Without an mp3 the draw starts at index 1, so the audio-only kind "1" is left
                // out.
                typeCode = typeCodes[CommonUtils.randomInt(1, 2)];
            } else {
                typeCode = typeCodes[CommonUtils.randomInt(0, 2)];
            }
            // Kind "1" clears the name, so only the audio and the label prompt the user; kinds "2"
            // and "3" drop the audio.
            if ("1".equals(typeCode)) {
                exercise.setName("");
            } else if ("2".equals(typeCode)) {
                exercise.setAudioFile(null);
            } else if ("3".equals(typeCode)) {
                exercise.setAudioFile(null);
            }
            // Keys are option exercise indexes: the exercise's own index plus random others until
            // there are four. A repeated draw lands on an existing key and does not grow the map,
            // so the loop draws again.
            Map<Integer, Integer> randomIndexes = new HashMap<>();
            randomIndexes.put(i, i);
            do {
                randomIndexes.put(CommonUtils.randomInt(0, exerciseList.size() - 1), null);
            } while (randomIndexes.size() < 4);
            List<ListenExerciseOption> options = new ArrayList<>();
            for (Integer index : (Set<Integer>) randomIndexes.keySet()) {
                ListenExercise optionExercise = original.get(index);
                ListenExerciseOption option = new ListenExerciseOption();
                option.setId(optionExercise.getId());
                // Kind "2" shows names as options; kinds "1" and "3" show paraphrases.
                option.setContent("2".equals(typeCode) ? optionExercise.getName() : optionExercise.getParaphrase());
                // Only the option taken from the exercise itself is marked right.
                option.setIsRight(i == index ? "1" : "0");
                options.add(option);
            }
            exercise.setOptionList(options);

            // Kind "2" prompts with the paraphrase. Example: kind "2" with paraphrase P ends with
            // the name label + "<br>" + P, while kind "1" ends with the label alone.
            if ("2".equals(typeCode)) {
                exercise.setName(exercise.getParaphrase());
            }
            exercise.setName(getTypeLabel(typeCode) + exercise.getName());
        }
        // Shuffling after all options are built changes the question order without moving options
        // between exercises.
        Collections.shuffle(exerciseList);
    }

    /**
     * Builds one fragment per exercise, chosen by type and category, and appends the answer sheet
     * outside view mode. It then installs an adapter that attaches those fragments without a
     * container, and posts the first page's setup 100 ms later.
     */
    private void createPages() {
        progressView.setText("1/" + exerciseList.size());

        fragments = new ArrayList<>();
        // Each exercise must produce exactly one fragment. The pager, gradeAnswers and updatePageState
        // all assume fragment i belongs to exercise i.
        for (int i = 0; i < exerciseList.size(); i++) {
            ListenExercise exercise = exerciseList.get(i);

            // Type "3" is checked first, so a true/false question ignores its category.
            if ("3".equals(exercise.getType())) {
                // 判断题
                fragments.add(ListenExerciseJudgeItemFragment.newInstance(exercise, viewMode));
            } else if ("2".equals(exercise.getCategory()) || "6".equals(exercise.getCategory())) {
                // 图片
                fragments.add(ListenExercisePicItemFragment.newInstance(exercise, viewMode));
            } else if ("3".equals(exercise.getCategory()) || "7".equals(exercise.getCategory())) {
                // 文本
                fragments.add(ListenExerciseTxtItemFragment.newInstance(exercise, viewMode));
            } else if ("4".equals(exercise.getCategory()) || "5".equals(exercise.getCategory())) {
                // 空格
                fragments.add(ListenExerciseSpaceItemFragment.newInstance(exercise, viewMode));
            }
        }
        // No sheet is added for an empty list, so getCount stays 0 and no page is ever selected.
        if (!viewMode && !fragments.isEmpty()) {
            fragments.add(ListenExerciseSheetItemFragment.newInstance(exerciseList, bookId,
                    exerciseId, exerciseName, homeworkId, isDoHomework));
        }

        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is one more than the exercises when the sheet page exists; it has to
                // match the size of fragments, which get is indexed by.
                return viewMode ? exerciseList.size() : (fragments.isEmpty() ? 0 : exerciseList.size() + 1);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the fragment's view, so the view itself is the page key.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only the view is detached. The fragment stays added, and its view is reattached
                // on the next instantiateItem.
                container.removeView((fragments.get(position)).getView());
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Fragments are added without a container, and the pending transaction is run at
                // once, so getView already returns the view a few lines below.
                Fragment f = (Fragment) fragments.get(position);
                if (!f.isAdded()) {
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.add(f, f.getClass().getSimpleName());
                    trans.commit();
                    getSupportFragmentManager().executePendingTransactions();
                }
                // A view that still has a parent is already attached and is not added twice.
                if (f.getView().getParent() == null) {
                    container.addView(f.getView());
                }
                return f.getView();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        if (fragments.size() > 0) {
            // Posted so the setup runs after the adapter is in place.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When startPosition is 0, the current page and audio are set up here
                    // directly; other start positions are left to onPageSelected and
                    // updatePageState.
                    if (viewMode) {
                        viewPager.setCurrentItem(startPosition);
                        if (startPosition == 0) {
                            currentIndex = 0;
                            currentFragment = (ListenExerciseBaseFragment) fragments.get(currentIndex);
                            playExerciseAudio(currentIndex);
                        }
                    } else {
                        // Outside view mode the first exercise is set up by hand, without the
                        // counter and button updates of updatePageState; the runnable posted in
                        // initListeners may then move to startPosition.
                        currentIndex = 0;
                        if (viewPager.getCurrentItem() != 0) viewPager.setCurrentItem(0);
                        currentFragment = (ListenExerciseBaseFragment) fragments.get(currentIndex);
                        currentFragment.onPlaybackStop();
                        playExerciseAudio(currentIndex);
                    }
                }
            }, 100);
        } else {
            showMessage(getString(R.string.cannotFindSubject));
        }
    }

    /**
     * Reads each exercise fragment's answer string and stores finished and right flags (and, for
     * some categories, the answer) on the matching exercise; the loop bound skips the sheet. One
     * trailing character is cut before splitting on ";", so "0;1;0;0;" becomes four parts.
     * Exercises whose fragment returns an empty string keep their earlier flags.
     */
    private void gradeAnswers() {
        for (int i = 0; i < fragments.size() - 1; i++) {
            String answer = ((ListenExerciseBaseFragment)fragments.get(i)).getUserAnswers();
            if (!TextUtils.isEmpty(answer)) {
                answer = answer.substring(0, answer.length() - 1);
                String[] answers = answer.split(";");
                ListenExercise listenExercise = exerciseList.get(i);

                // Option categories: each part is the flag for the option at the same index. The
                // exercise is finished if any flag is "1" and right only if every flag equals the
                // option's isRight. Example: isRight 0,1,0,0 with answer "0;1;0;0;" is finished
                // and right.
                if ("2".equals(listenExercise.getCategory()) || "3".equals(listenExercise.getCategory())) {
                    listenExercise.setUserFinished(false);
                    listenExercise.setUserRight(true);
                    for (int j = 0; j < answers.length; j++) {
                        listenExercise.getOptionList().get(j).setUserSelected(answers[j]);
                        if ("1".equals(answers[j])) {
                            listenExercise.setUserFinished(true);
                        }
                        if (!listenExercise.getOptionList().get(j).getIsRight().equals(answers[j])) {
                            listenExercise.setUserRight(false);
                        }
                    }
                } else if ("4".equals(listenExercise.getCategory()) || "5".equals(listenExercise.getCategory())) {
                    // "*" marks a blank, so any "*" leaves the exercise unfinished.
                    listenExercise.setUserFinished(true);
                    for (String finished : answers) {
                        if ("*".equals(finished)) {
                            listenExercise.setUserFinished(false);
                            break;
                        }
                    }
                    listenExercise.setUserAnswer(answer);
                    // The correct text is the content of the first option flagged "1"; it is
                    // itself ";"-separated and compared part by part. Example: "a;b" against the
                    // answer "a;*;" is unfinished and wrong.
                    String trueAnswer = null;
                    for (int j = 0; j < listenExercise.getOptionList().size(); j++) {
                        if ("1".equals(listenExercise.getOptionList().get(j).getIsRight())) {
                            trueAnswer = listenExercise.getOptionList().get(j).getContent();
                            break;
                        }
                    }
                    listenExercise.setUserRight(true);
                    String[] correctAnswers = trueAnswer.split(";");
                    for (int j = 0; j < correctAnswers.length; j++) {
                        if (!correctAnswers[j].equals(answers[j])) {
                            listenExercise.setUserRight(false);
                            break;
                        }
                    }
                } else if ("6".equals(listenExercise.getCategory()) || "7".equals(listenExercise.getCategory())) {
                    listenExercise.setUserFinished(true);
                    for (String finished : answers) {
                        if ("*".equals(finished)) {
                            listenExercise.setUserFinished(false);
                            break;
                        }
                    }
                    listenExercise.setUserAnswer(answer);
                    listenExercise.setUserRight(true);
                    for (int j = 0; j < listenExercise.getOptionList().size(); j++) {
                        ListenExerciseOption option = listenExercise.getOptionList().get(j);
                        // Here each part is the index chosen for an option, compared with its
                        // answerIndex. isRight is overwritten to record whether that option
                        // matched, and "*" marks the option as not selected.
                        option.setUserSelected("*".equals(answers[j]) ? "0" : "1");

                        option.setIsRight(option.getAnswerIndex().equals(answers[j]) ? "1" : "0");

                        if (!option.getAnswerIndex().equals(answers[j])) {
                            listenExercise.setUserRight(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Jump from the answer sheet to a question page; updatePageState runs through the page
     * listener.
     */
    @Override
    public void onItemClick(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * finishCount is passed through unchanged as the "finishCount" extra.
     */
    @Override
    public void onSubmit(String finishCount, ArrayList<ListenExercise> exerciseList) {
        // Builds one flag per exercise, "1" for right and "0" for wrong, comma-separated. For
        // right, wrong, right this gives "1,0,1" once the trailing comma is cut.
        StringBuffer tfBuffer = new StringBuffer();
        for (int i = 0; i < exerciseList.size(); i++) {
            if (exerciseList.get(i).isUserRight()) {
                tfBuffer.append("1");
                tfBuffer.append(",");
            } else {
                tfBuffer.append("0");
                tfBuffer.append(",");
            }
        }
        String tf = tfBuffer.substring(0, tfBuffer.length() - 1);
        // The flags, counts and ids go back to the caller as result code 5; this intent's
        // component is not started.
        Intent intent = new Intent(this, StudentHomeworkDetailActivity.class);
        intent.putExtra("exerciseId", exerciseId);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("finishCount", finishCount);
        intent.putExtra("tf", tf);
        this.setResult(5, intent);
        // The result screen gets this activity's exerciseList field, while the flags above come
        // from the list passed in.
        startActivity(ListenExerciseResultActivity.newIntent(this, bookId, exerciseId, exerciseName,
                this.exerciseList));
        // Finishing delivers the result set above to the caller.
        finish();
    }
}
