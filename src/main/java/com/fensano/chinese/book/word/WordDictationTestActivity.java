/*
 * Runs a word dictation test. The word list passed in the intent is copied into playList, shuffled
 * when random order is chosen, and shown as one pager page per word. Each word's audio is
 * downloaded if needed and then played through one shared AudioPlayer. When a play finishes,
 * onItemPlayCompleted starts either a three-second repeat countdown or, once the repeat count is
 * reached, an auto-switch countdown that turns the page; each page change stops the audio, resets
 * the repeat count and plays the new word. In homework mode the last page shows a submit area, and
 * its confirm dialog sends the number of rounds listened through HomeworkSubmitPresenter.
 */
package com.fensano.chinese.book.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.homework.model.item.HomeworkSpeechShowItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSubmitItem;
import com.fensano.chinese.book.homework.presenter.HomeworkSubmitPresenter;
import com.fensano.chinese.book.homework.student.HomeworkReportActivity;
import com.fensano.chinese.book.homework.view.SpeechShowView;
import com.fensano.chinese.book.word.model.WordDictationItem;
import com.fensano.chinese.book.word.model.WordDictationListItem;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;
import com.fensano.chinese.framework.widget.GuidePagerAdapter;
import com.fensano.chinese.framework.widget.MyViewPager;
import com.fensano.chinese.message.ConfirmDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 字词听写测试
 */
public class WordDictationTestActivity extends BaseActivity<HomeworkSubmitPresenter> implements SpeechShowView {

    private static final String TAG = WordDictationTestActivity.class.getSimpleName();

    /**
     * Only forwarded to WordDictationTestResultActivity, together with the list's id and name.
     */
    private String bookId;

    /**
     * Its name becomes the toolbar title, and its id is sent as the resource id to the result
     * screen and on homework submit.
     */
    private WordDictationListItem dictationListItem;
    /**
     * Word list in the order it was received; it is never shuffled. resetPlayList copies it into
     * playList, and its size decides the single-word layout and caps the progress count.
     */
    private List<WordDictationItem> items;

    /**
     * Values "1" and "2" are parsed into playOrder; only "1" causes a shuffle.
     */
    private List<OptionItem> playModeOptions; // 播放方式列表
    private List<OptionItem> switchOptions;   // 切换列表
    private List<OptionItem> repeatOptions;   // 重复播放列表

    private Button playModelButton;
    private Button playTypeButton;
    private Button playRepeatButton;
    private TextView dictationProgressText;
    private TextView dictationCountText;
    private TextView repeatProgressText;
    private TextView repeatTimesText;
    private ProgressBar listenProgressBar;
    private ProgressBar repeatProgressBar;
    private MyViewPager viewPager;
    private LinearLayout homeworkLayout;
    private LinearLayout footerLayout;
    private Button prevButton;
    private Button nextButton;
    private Button showResultButton;

    /**
     * 1 shuffles playList in resetPlayList; any other value keeps the incoming order.
     */
    private int playOrder;
    /**
     * -1 means manual: the pager can be swiped and no next countdown runs. Any other value is the
     * length of the auto-switch countdown in seconds, e.g. 10 gives 10000 ms.
     */
    private int switchSeconds;
    /**
     * How many times each word plays before the next countdown starts; the options allow 1 to 5.
     */
    private int repeatCount;
    /**
     * Page index of the word being played. onPageChanged compares the new page with it to decide
     * whether to stop audio and reset the repeat count, and a finished download plays only if its
     * position still matches.
     */
    private int currentPosition = 0;
    /**
     * Completed plays of the current word; reset to 0 when the list is rebuilt and when the page
     * changes.
     */
    private int playedCount = 0;
    /**
     * Index of the chosen option in each list; stays 0 when the saved value matches no option.
     */
    private int orderIndex = 0;
    private int switchIndex = 0;
    private int repeatIndex = 0;

    /**
     * Index-aligned with playList and inflated only once, by the first resetPlayList.
     */
    private List<View> pageViews = new ArrayList<>();
    private GuidePagerAdapter pagerAdapter;
    private List<String> pageNames = new ArrayList<>();

    private LayoutInflater inflater;
    private Handler handler = new Handler();
    /**
     * At most one of each countdown exists at a time; the cancel methods null them so a later
     * cancel is harmless.
     */
    private CountDownTimer repeatTimer;
    private CountDownTimer nextTimer;

    /**
     * 播放对象列表
     */
    private List<WordDictationItem> playList;
    /**
     * One player shared by all pages; its args hold the page position so each callback knows which
     * item to update.
     */
    private AudioPlayer audioPlayer;

    /**
     * Concatenated directly with the item id and suffix to form the file path, so any separator
     * must already be at its end.
     */
    private String saveDownLoadPath;

    private int repeatElapsed = 0;
    private int nextElapsed = 0;
    /**
     * While true, playItem only sets the data source and shows the waiting tip, so the first word
     * after opening or after a settings change waits for a tap.
     */
    private boolean firstPlay = true;

    private boolean isDoHomework; // 是否做作业
    private int listenRound = 1; // 已听写多少轮
    /**
     * Zero when launched through newIntent, which also leaves homeworkId null; only the homework
     * submit dialog reads these.
     */
    private int hearTimes; // 需听写轮次
    private String homeworkId;


    /**
     * The cast to Serializable throws if the given list type is not serializable; an ArrayList
     * works.
     */
    public static Intent newIntent(Context context, String bookId, String saveDownLoadPath,
                                   WordDictationListItem item, List<WordDictationItem> items,
                                   boolean isDoHomework) {
        Intent intent = new Intent(context, WordDictationTestActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("saveDownLoadPath", saveDownLoadPath);
        intent.putExtra("listItem", item);
        intent.putExtra("isDoHomework", isDoHomework);
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) items);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same extras as newIntent, plus the required rounds and the homework id that submit needs.
     */
    public static Intent newHomeworkIntent(Context context, String bookId, String saveDownLoadPath,
                                            WordDictationListItem item, List<WordDictationItem> items,
                                            boolean isDoHomework, int hearTimes, String homeworkId) {
        Intent intent = new Intent(context, WordDictationTestActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("saveDownLoadPath", saveDownLoadPath);
        intent.putExtra("listItem", item);
        intent.putExtra("isDoHomework", isDoHomework);
        intent.putExtra("hearTimes", hearTimes);
        intent.putExtra("homeworkId", homeworkId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", (Serializable) items);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_word_dication_test;
    }

    /**
     * Reads the extras, builds the three option lists and binds the views, but starts nothing;
     * resetPlayList in initListeners relies on every field set here.
     */
    @Override
    protected void initViews() {
        presenter = new HomeworkSubmitPresenter(this);
        Intent intent = getIntent();
        bookId = intent.getStringExtra("bookId");
        saveDownLoadPath = intent.getStringExtra("saveDownLoadPath");
        dictationListItem = (WordDictationListItem) intent.getSerializableExtra("listItem");
        // The items list must be non-null, because resetPlayList copies it into playList.
        items = (List<WordDictationItem>) intent.getSerializableExtra("items");
        isDoHomework = intent.getBooleanExtra("isDoHomework", false);
        homeworkId = intent.getStringExtra("homeworkId");
        hearTimes = intent.getIntExtra("hearTimes", 0);
        // dictationListItem must be non-null here.
        setToolbarTitle(dictationListItem.getName());

        // Option values are strings; below they are matched against the saved ints by comparing
        // with "" + value.
        playModeOptions = new ArrayList<>(); // 播放方式列表
        playModeOptions.add(new OptionItem(getString(R.string.randomPlay), "1"));
        playModeOptions.add(new OptionItem(getString(R.string.sequentialPlay), "2"));
        switchOptions = new ArrayList<>(); // 切换列表
        switchOptions.add(new OptionItem(getString(R.string.switchManual), "-1"));
        switchOptions.add(new OptionItem(getString(R.string.switchAuto5), "5"));
        switchOptions.add(new OptionItem(getString(R.string.switchAuto10), "10"));
        switchOptions.add(new OptionItem(getString(R.string.switchAuto20), "20"));
        repeatOptions = new ArrayList<>(); // 重复播放列表
        repeatOptions.add(new OptionItem(getString(R.string.repeat1), "1"));
        repeatOptions.add(new OptionItem(getString(R.string.repeat2), "2"));
        repeatOptions.add(new OptionItem(getString(R.string.repeat3), "3"));
        repeatOptions.add(new OptionItem(getString(R.string.repeat4), "4"));
        repeatOptions.add(new OptionItem(getString(R.string.repeat5), "5"));

        playModelButton = (Button) findViewById(R.id.menu_play_model);
        playTypeButton = (Button) findViewById(R.id.menu_play_type);
        playRepeatButton = (Button) findViewById(R.id.menu_play_repeat);
        playModelButton.setOnClickListener(this);
        playTypeButton.setOnClickListener(this);
        playRepeatButton.setOnClickListener(this);
        dictationProgressText = (TextView) findViewById(R.id.tv_dication_progress);
        dictationCountText = (TextView) findViewById(R.id.tv_dication_count);
        repeatProgressText = (TextView) findViewById(R.id.tv_repeat_progress);
        repeatTimesText = (TextView) findViewById(R.id.tv_repeat_times);
        viewPager = (MyViewPager) findViewById(R.id.view_pager);
        prevButton = (Button) findViewById(R.id.prev_button);
        prevButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
        showResultButton = (Button) findViewById(R.id.show_result_button);
        showResultButton.setOnClickListener(this);

        homeworkLayout = getLinearLayout(R.id.ll_do_homework);
        footerLayout = getLinearLayout(R.id.foot_bottom);
        getButton(R.id.btn_result).setOnClickListener(this);
        getButton(R.id.btn_do_again).setOnClickListener(this);
        getButton(R.id.btn_save_homework).setOnClickListener(this);

        // 播放默认设置
        playOrder = CommonUtils.getInt(this, "word_dictation_test_order", 1);
        // Defaults apply when nothing is saved: random order, a 5 second auto switch and one play
        // per word.
        switchSeconds = CommonUtils.getInt(this, "word_dictation_test_switch", 5);
        repeatCount = CommonUtils.getInt(this, "word_dictation_test_repeat", 1);

        // If a saved value matches no option, the button keeps its layout text and orderIndex
        // stays 0; the same holds for the two loops below.
        for (int i = 0; i < playModeOptions.size(); i++) {
            if (playModeOptions.get(i).getValue().equals("" + playOrder)) {
                orderIndex = i;
                playModelButton.setText(playModeOptions.get(i).getLabel());
                break;
            }
        }
        for (int i = 0; i < switchOptions.size(); i++) {
            if (switchOptions.get(i).getValue().equals("" + switchSeconds)) {
                switchIndex = i;
                playTypeButton.setText(switchOptions.get(i).getLabel());
                break;
            }
        }

        for (int i = 0; i < repeatOptions.size(); i++) {
            if (repeatOptions.get(i).getValue().equals("" + repeatCount)) {
                repeatIndex = i;
                playRepeatButton.setText(repeatOptions.get(i).getLabel());
                break;
            }
        }

        inflater = LayoutInflater.from(this);
        // The adapter starts with empty lists; resetPlayList adds the pages.
        pagerAdapter = new GuidePagerAdapter(pageViews, pageNames);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        listenProgressBar = (ProgressBar) findCachedView(R.id.listenProgress);
        repeatProgressBar = (ProgressBar) findCachedView(R.id.repeatProgress);
    }

    /**
     * The three menu buttons open the option sheet, prev and next move one page within bounds, and
     * the remaining buttons lead to the result screen or the homework flow.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_play_model:
                showOptionSheet(0);
                break;
            case R.id.menu_play_type:
                showOptionSheet(1);
                break;
            case R.id.menu_play_repeat:
                showOptionSheet(2);
                break;
            case R.id.prev_button:
                // Both bounds are checked, so taps on the first or last page do nothing.
                if (playList != null && currentPosition > 0) {
                    viewPager.setCurrentItem(currentPosition - 1, true);
                }
                break;
            case R.id.next_button:
                if (playList != null && currentPosition < playList.size() - 1) {
                    viewPager.setCurrentItem(currentPosition + 1, true);
                }
                break;
            case R.id.show_result_button:
                // 进入听写结果页面
                Intent intent = WordDictationTestResultActivity.createIntent(this, bookId,
                        dictationListItem.getId(), dictationListItem.getName(), playList);
                // This screen closes before the result screen opens; the result receives playList
                // in its played order.
                finish();
                startActivity(intent);
                break;
            case R.id.btn_do_again: // 再次听写
                // listenRound counts completed rounds and is the value reported on submit.
                listenRound++; // 轮次 + 1
                // When the pager is on a later page, this fires onPageChanged and the first word
                // plays again.
                viewPager.setCurrentItem(0);
                // With a single word the submit area stays visible, because no later page change
                // would bring it back.
                if (items == null || items.size() > 1) { // 题目数 > 1 时隐藏提交区域
                    homeworkLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_result:
                // Countdowns and audio are stopped so nothing keeps playing behind the result
                // screen; this activity stays open under it.
                cancelNextTimer();
                cancelRepeatTimer();
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                Intent intentResult = WordDictationTestResultActivity.createIntent(this, bookId,
                        dictationListItem.getId(), dictationListItem.getName(), playList);
                startActivity(intentResult);
                break;
            case R.id.btn_save_homework:
                cancelNextTimer();
                cancelRepeatTimer();
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
                // For example, hearTimes 2 and listenRound 1 gives "未完成", but the user can still
                // submit.
                String finish = listenRound >= hearTimes ? "已完成" : "未完成";
                ConfirmDialog.show(this, "提示", "需听写" + hearTimes + "次," + "已听写" + listenRound + "次," + finish
                                + "听写作业," + "确认提交作业吗？(提交之后不可再次提交)",
                        new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public boolean onLeftClick() {
                                return true;
                            }
                            @Override
                            public boolean onRightClick() {
                                String uid = SessionCache.getUid();
                                // The listened round count is sent as a string, and the status is
                                // always "1".
                                submitHomework(uid, homeworkId, dictationListItem.getId(), "" + listenRound, "1");
                                return true;
                            }
                        });
                break;
        }
    }

    /**
     * 播放顺序对话框
     * @param type 0 ：播放顺序 1 : 播放间隔 2 : 重复次数
     */
    private void showOptionSheet(final int type) {
        // Maps the sheet type to its option list; the labels below keep list order, so the picked
        // index maps straight back to an option.
        List<OptionItem> dataList = null;
        switch (type) {
            case 0:
                dataList = playModeOptions;
                break;
            case 1:
                dataList = switchOptions;
                break;
            case 2:
                dataList = repeatOptions;
                break;
        }
        String[] items = new String[dataList.size()];
        for (int i = 0; i < dataList.size(); i++) {
            OptionItem item = dataList.get(i);
            items[i] = item.getLabel();
        }

        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.btn_cancel))
                .setOtherButtonTitles(items)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // index is the position in the list shown for this type; the chosen value
                        // is parsed, shown on its button and saved for the next launch.
                        switch (type) {
                            case 0:
                                orderIndex = index;
                                playOrder = Integer.parseInt(playModeOptions.get(index).getValue());
                                playModelButton.setText(playModeOptions.get(index).getLabel());
                                CommonUtils.putInt(WordDictationTestActivity.this, "word_dictation_test_order", playOrder);
                                break;
                            case 1:
                                switchIndex = index;
                                switchSeconds = Integer.parseInt(switchOptions.get(index).getValue());
                                playTypeButton.setText(switchOptions.get(index).getLabel());
                                CommonUtils.putInt(WordDictationTestActivity.this, "word_dictation_test_switch", switchSeconds);
                                break;
                            case 2:
                                repeatIndex = index;
                                repeatCount = Integer.parseInt(repeatOptions.get(index).getValue());
                                playRepeatButton.setText(repeatOptions.get(index).getLabel());
                                CommonUtils.putInt(WordDictationTestActivity.this, "word_dictation_test_repeat", repeatCount);
                                break;
                        }
                        // 如果提交页面可见那么隐藏 , 重新设置第一次条目 检查当前设置
                        if (homeworkLayout.getVisibility() == View.VISIBLE) {
                            homeworkLayout.setVisibility(View.GONE);
                        }
                        // Setting firstPlay first makes the rebuilt list wait for a tap instead of
                        // playing at once.
                        firstPlay = true;
                        resetPlayList();
                    }
                })
                .show();
    }

    @Override
    protected void initListeners() {
        // The player must exist before resetPlayList, because playItem and the page callbacks use
        // it.
        audioPlayer = new AudioPlayer(this, audioListener);
        resetPlayList();
    }

    private AudioPlayerListener audioListener = new AudioPlayerListener() {
        @Override
        public void onPrepared(Object... args) {
        }

        @Override
        public void onLoading(Object... args) {
        }

        @Override
        public void onProgress(int whatTicket, double cacheSize, Object... args) {
        }

        @Override
        public void onError(int what, int extra, Object... args) {
        }

        @Override
        public void onPause(Object... args) {
            // args[0] is the position set by setArgs in playItem; calls while finishing or without
            // args are ignored. The same guard is used in the other callbacks.
            if (isFinishing() || args.length <= 0) {
                return;
            }
            int position = (int) args[0];
            WordDictationItem item = playList.get(position);
            item.setTip(getString(R.string.pause));
            item.setPlaying(false);
            refreshItem(position);
        }

        @Override
        public void onComplete(Object... args) {
            if (isFinishing() || args.length <= 0) {
                return;
            }
            int position = (int) args[0];
            WordDictationItem item = playList.get(position);
            item.setTip(getString(R.string.waitForPlay));
            item.setPlaying(false);
            refreshItem(position);
            // After the page shows the waiting state, onItemPlayCompleted decides between a repeat
            // and the next countdown.
            onItemPlayCompleted(position);

        }

        @Override
        public void onStart(Object... args) {
            if (isFinishing() || args.length <= 0) {
                return;
            }
            int position = (int) args[0];
            WordDictationItem item = playList.get(position);
            item.setTip(getString(R.string.nowPlaying));
            item.setPlaying(true);
            refreshItem(position);
        }

        @Override
        public void onStop(Object... args) {
            if (isFinishing() || args.length <= 0) {
                return;
            }
            int position = (int) args[0];
            WordDictationItem item = playList.get(position);
            item.setTip(getString(R.string.waitForPlay));
            item.setPlaying(false);
            refreshItem(position);
        }
    };

    @Override
    protected void onDestroy() {
        // Timers are cancelled before the player is released, so a countdown that ends later
        // cannot call play on it.
        cancelNextTimer();
        cancelRepeatTimer();
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }

        super.onDestroy();
    }

    /**
     * Rebuilds the play order from items and restarts at the first word; runs on start and after
     * each settings change.
     */
    private void resetPlayList() {
        // Swiping is allowed only in manual mode; in auto mode pages turn only through the next
        // countdown.
        viewPager.setCanScroll(switchSeconds == -1);
        // 可以滑动的情况
        if (viewPager.isCanScroll()) {
            // 题目只有一个
            if (items != null && items.size() == 1) {
                // A single word is already the last page, so the submit area or the result button
                // is shown right away.
                if (isDoHomework) {// 数目只有一个的情况，有提交作业
                    homeworkLayout.setVisibility(View.VISIBLE);
                    footerLayout.setVisibility(View.GONE);
                } else {// 数目只有一个的情况，没有提交作业
                    showResultButton.setVisibility(View.VISIBLE);
                }
                nextButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (items != null && items.size() == 1) { // 数目只有一个
                if (isDoHomework) {
                    homeworkLayout.setVisibility(View.VISIBLE);
                    footerLayout.setVisibility(View.GONE);
                } else {
                    showResultButton.setVisibility(View.VISIBLE);
                }
            }
            // Auto mode hides both page buttons regardless of word count.
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
        // Old countdowns are cancelled and playedCount zeroed so nothing from the previous order
        // fires into the new one.
        cancelNextTimer();
        cancelRepeatTimer();
        playedCount = 0;
        playList = new ArrayList<>();
        playList.addAll(items);
        if (playOrder == 1) {
            Collections.shuffle(playList);
        }

        dictationCountText.setText(playList.size() + "");
        repeatTimesText.setText(repeatCount + "");
        listenProgressBar.setMax(playList.size());
        // Both bars start at 1, meaning the first word and its first play.
        listenProgressBar.setProgress(1);
        repeatProgressBar.setMax(repeatCount);
        repeatProgressBar.setProgress(1);

        // Pages are inflated only once; later rebuilds reuse them, since playList always has the
        // same size as items. Page titles keep the names from the first order.
        if (pageViews.isEmpty()) {
            for (int i = 0; i < playList.size(); i++) {
                View view = inflater.inflate(R.layout.fragment_word_dication_test_item, null);
                pageViews.add(view);
                pageNames.add(playList.get(i).getName());
            }

            pagerAdapter.setData(pageViews, pageNames);
            pagerAdapter.notifyDataSetChanged();
            currentPosition = 0;
            playItem(0);
        } else {
            // setCurrentItem(0) on page 0 fires no page change, so the first word is played
            // directly; otherwise the page change plays it.
            if (currentPosition == 0) {
                playItem(0);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    /**
     * Rebinds one page from its item's tip and playing state; called after every state change,
     * including each countdown tick.
     */
    private void refreshItem(int position) {
        final View view = pageViews.get(position);
        WordDictationItem item = playList.get(position);
        TextView tipsText = (TextView) view.findViewById(R.id.tv_tips);
        tipsText.setText(item.getTip());
        ImageView playImage = (ImageView) view.findViewById(R.id.image_play);
        if (item.isPlaying()) {
            playImage.setBackgroundResource(R.drawable.icon_pause_new_120);
        } else {
            playImage.setBackgroundResource(R.drawable.icon_play_new_120);
        }

        // While firstPlay is set, the tip shows the waiting text whatever the item holds.
        if (firstPlay) {
            tipsText.setText(getString(R.string.waitForPlay));
        }

        // A tap cancels both countdowns so the manual action wins, then toggles the shared player;
        // the listener is set again on each refresh.
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelNextTimer();
                cancelRepeatTimer();
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                } else {
                    audioPlayer.play();
                }
            }
        });

        TextView paraphraseText = (TextView) view.findViewById(R.id.tv_paraphrase);
        paraphraseText.setText(item.getParaphrase());
    }

    /**
     * A three-second countdown that ticks each second, showing the seconds left through the
     * timeToRepeat format. When it ends it plays the same data source again, and that play's
     * completion calls onItemPlayCompleted again.
     */
    private void startRepeatTimer(final int position) {
        repeatTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, e.g. 2500 ms left shows 2.
                playList.get(position).setTip(String.format(getString(R.string.timeToRepeat), millisUntilFinished / 1000));
                refreshItem(position);
            }

            @Override
            public void onFinish() {
                audioPlayer.play();
            }
        };
        repeatTimer.start();
    }

    /**
     * Nulling the field lets cancel run any number of times; playItem and page changes call it
     * before playing.
     */
    private void cancelRepeatTimer() {
        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
    }

    /**
     * Started only when switchSeconds is not -1; with 5 it runs 5000 ms, ticking each second.
     */
    private void startNextTimer(final int position) {
        nextTimer = new CountDownTimer(switchSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String info = getString(R.string.timeToNext);
                // On the last page the tip announces the end instead of the next word.
                if (position == pageViews.size() - 1) {
                    info = getString(R.string.timeToEnd);
                }
                playList.get(position).setTip(String.format(info, millisUntilFinished / 1000));
                refreshItem(position);
            }

            @Override
            public void onFinish() {
                playList.get(position).setTip(getString(R.string.waitForPlay));
                refreshItem(position);
                // On the last page there is no next page, so the current item stays at position,
                // and that equality signals the end. On other pages onPageSelected fires and
                // onPageChanged plays the next word.
                viewPager.setCurrentItem(position + 1, true);
                if (position == viewPager.getCurrentItem()) {
                        // At the end of a homework run the footer is swapped for the submit area.
                        if (isDoHomework && homeworkLayout.getVisibility() == View.GONE) { // 展示作业提交页面
                            homeworkLayout.setVisibility(View.VISIBLE);
                            footerLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        nextTimer.start();
    }

    private void cancelNextTimer() {
        if (nextTimer != null) {
            nextTimer.cancel();
            nextTimer = null;
        }
    }

    /**
     * 播放完毕时候
     * @param position 播放完毕的条目的位置
     */
    private void onItemPlayCompleted(int position) {
        // Example with repeatCount 3: the first completion gives playedCount 1, the display shows
        // 2 and the repeat countdown starts. The third completion gives 3, the display is capped
        // at 3 and the next countdown starts unless in manual mode.
        playedCount++;
        int count = (playedCount + 1 > repeatCount) ? repeatCount : playedCount + 1;
        repeatProgressText.setText("" + count);
        repeatProgressBar.setProgress(count);

        if (playedCount < repeatCount) { // 已播放次数 < 重复次数
            repeatElapsed = 0;
            startRepeatTimer(position);
        } else {
            // In manual mode nothing follows the last repeat; the user moves on with a swipe or
            // the buttons.
            if (switchSeconds != -1) { // 播放间隔不是手动
                nextElapsed = 0;
                startNextTimer(position);
            }
        }
    }

    /**
     * Central handler for every page selection: it updates the button and progress views, resets
     * per-word state when the page really changed, cancels both countdowns and plays the selected
     * word.
     */
    private void onPageChanged(int position) {
        if (viewPager.isCanScroll()) { // 可以滑动页面
            if (isDoHomework) { // 设置做作业时的的视图展示
                // In homework mode the last page shows the submit area instead of the footer, and
                // the first page hides the prev button.
                footerLayout.setVisibility(position < playList.size() - 1 ? View.VISIBLE : View.GONE);
                homeworkLayout.setVisibility(position < playList.size() - 1 ? View.GONE : View.VISIBLE);
                prevButton.setVisibility(position <= 0 ? View.INVISIBLE : View.VISIBLE);
            } else {// 不做作业的时候
                // 向左翻的按键
                prevButton.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
                // 向右翻的按键
                nextButton.setVisibility(position < playList.size() - 1 ? View.VISIBLE : View.GONE);
            }
        } else {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }

        if (!isDoHomework) {
            // The result button appears only on the last page, and only outside homework mode.
            showResultButton.setVisibility(position >= playList.size() - 1 ? View.VISIBLE : View.GONE);
        } else {
            showResultButton.setVisibility(View.GONE);
        }
        // The shown number is position + 1, capped at the word count.
        int count = (position + 1 > items.size()) ? items.size() : position + 1;
        dictationProgressText.setText(count + "");
        listenProgressBar.setProgress(count);
        // The reset happens only on a real page change; because playedCount is zeroed first, the
        // repeat display returns to 1.
        if (position != currentPosition) {
            audioPlayer.stop();
            playedCount = 0;
            int repeatNum = (playedCount + 1 > repeatCount) ? 1 : playedCount + 1;
            repeatProgressText.setText("" + repeatNum);
            repeatProgressBar.setProgress(repeatNum);
        }
        cancelNextTimer();
        cancelRepeatTimer();
        currentPosition = position;
        playItem(currentPosition);
    }

    /**
     * Plays a word from its saved file, or starts its download when no file is saved. A word with
     * no audio URL is skipped silently, and a missing network closes the screen after a toast.
     */
    private void playItem(int position) {
        WordDictationItem item = playList.get(position);
        if (TextUtils.isEmpty(item.getSaveFilePath())) {
            if (TextUtils.isEmpty(item.getAudioFile())) {
                return;
            }
            if (!CommonUtils.isNetworkAvailable(this)) {
                CommonUtils.showToastIfNotEmpty(this, getString(R.string.checkNetwork));
                finish();
                return;
            }
            // Same path that the completed callback stores, so the two must stay built alike.
            String savePath = saveDownLoadPath + item.getId() + item.getSuffix();
            FileDownloader.getImpl().create(item.getAudioFile())
                    .setListener(downloadListener)
                    .addHeader("Accept-Encoding", "identity")
                    .setCallbackProgressTimes(100)
                    .setPath(savePath)
                    .setTag(Integer.valueOf(position))
                    .start();
        } else {
            audioPlayer.setDataSource(item.getSaveFilePath());
            // The position handed to the player comes back as args[0] in every audioListener
            // callback.
            audioPlayer.setArgs(new Object[]{Integer.valueOf(position)});
            // On the first play only the page is refreshed and the flag cleared; audio starts once
            // the user taps.
            if (firstPlay) {
                refreshItem(position);
                firstPlay = false;
            } else {
                audioPlayer.play();
            }
        }
    }

    /**
     * 音频下载监听
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void blockComplete(BaseDownloadTask task) {

        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Records the download id and the status value 1 on the item, and shows the
            // downloading tip.
            int position = (int) task.getTag();
            WordDictationItem item = playList.get(position);
            item.setTip(getString(R.string.downloadingAudio));
            item.setDownLoadId(task.getId());
            item.setDownLoadStatus(1);
            refreshItem(position);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // A download that finishes after the screen closes is ignored.
            if (isFinishing()) {
                return;
            }
            int position = (int) task.getTag();
            WordDictationItem item = playList.get(position);
            item.setTip(getString(R.string.waitForPlay));
            String path = saveDownLoadPath + item.getId() + item.getSuffix();
            item.setDownLoadId(-1);
            item.setDownLoadStatus(-3);
            item.setSaveFilePath(path);
            refreshItem(position);
            // The word plays only if the user is still on its page; otherwise the saved file is
            // used when that page is reached.
            if (position == currentPosition) {
                playItem(position);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // The save path stays empty, so the next playItem for this word starts a new download.
            Log.e("DownLoad", String.valueOf(e.getMessage()));
            int position = (int) task.getTag();
            WordDictationItem item = playList.get(position);
            item.setDownLoadStatus(-1);
            item.setTip(getString(R.string.downloadAudioFailed));
            refreshItem(position);
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };

    @Override
    public void showProgress(String s, int i, int i1, int i2) {

    }

    /**
     * Teachers trigger a list refresh broadcast and students are sent to the homework report; the
     * screen closes either way.
     */
    @Override
    public void onHomeworkSubmitted(boolean isTeacher) {
        showMessage(getString(R.string.commitSuccess));
        if (isTeacher) {
            sendRefreshBroadcast();
        } else {
            startActivity(HomeworkReportActivity.newIntentWithDoHomework(this, homeworkId, true));
        }
        finish();
    }

    @Override
    public void onRequestError(String s) {

    }

    @Override
    public void showSpeechShow(List<HomeworkSpeechShowItem> list) {

    }

    /**
     * 提交作业
     * @param uid         用户id
     * @param homeworkId  作业id
     * @param resourceId  资源id
     * @param listenTimes 听写次数
     * @param status      听写状态
     */
    public void submitHomework(String uid, String homeworkId, String resourceId, String listenTimes, String status) {
        // Packs the submit fields into one item and hands it to the presenter; onHomeworkSubmitted
        // handles the reply.
        HomeworkSubmitItem item = new HomeworkSubmitItem();
        item.setUserId(uid);
        item.setHomeworkId(homeworkId);
        item.setResourceId(resourceId);
        item.setListenTimes(listenTimes);
        item.setStatus(status);
        presenter.submitHomework(item);
    }


    private void sendRefreshBroadcast() {
        // Receivers registered for the "REFRESH_LIST" action get this.
        Intent intentBroadcast = new Intent("REFRESH_LIST");
        intentBroadcast.setAction("REFRESH_LIST");
        sendBroadcast(intentBroadcast);
    }

    /**
     * Stops the audio and both countdowns but leaves currentPosition and playedCount unchanged.
     */
    public void pausePlayback() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
        cancelRepeatTimer();
        cancelNextTimer();
    }

    /**
     * Label shown in the action sheet and on its button, paired with a value that is parsed as an
     * int when picked.
     */
    public class OptionItem {

        private String label;
        private String value;

        public OptionItem(String label, String value) {
            setLabel(label);
            setValue(value);
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Forwards every page selection to onPageChanged, and stops audio as soon as a drag starts so
     * a swipe does not keep playing the old word.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            onPageChanged(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            if (i == ViewPager.SCROLL_STATE_DRAGGING && audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
        }
    }
}
