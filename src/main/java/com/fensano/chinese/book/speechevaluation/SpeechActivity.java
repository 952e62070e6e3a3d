/*
 * Runs a read-aloud practice screen for one unit: it fetches the unit's sentences, lists them, and
 * lets the learner hear reference audio, record a take for scoring and replay it. Reference audio
 * comes from a saved file, a FileDownloader download or cloud synthesis. The evaluator writes each
 * take to a per-item file, and its final result colours the syllables and is saved as a
 * SpokenInfo. Two AudioPlayers, the synthesizer, the downloader and the evaluator report through
 * listeners that find their row by index and refresh it through the adapter. In do-homework mode
 * the confirm button submits the takes or moves on to the dialogue activity.
 */
package com.fensano.chinese.book.speechevaluation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.evaluation.ParagraphItem;
import com.fensano.chinese.base.evaluation.ReadRecordBase;
import com.fensano.chinese.base.evaluation.SyllableItem;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSpeechShowItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSubmitItem;
import com.fensano.chinese.book.homework.presenter.HomeworkSubmitPresenter;
import com.fensano.chinese.book.homework.student.HomeworkReportActivity;
import com.fensano.chinese.book.homework.view.SpeechShowView;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListUnitItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationManager;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.db.entity.SpokenInfo;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.audio.AudioEffects;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;
import com.fensano.chinese.framework.utils.parser.JsonParser;
import com.fensano.chinese.message.ConfirmDialog;
import com.fensano.chinese.message.ProgressDialog;
import com.fensano.chinese.point.model.PointRuleEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音评测
 */
public class SpeechActivity extends BaseActivity<HomeworkSubmitPresenter> implements SpeechShowView {

    private BookInfoItem bookItem;// 用于布置作业，书信息
    private String bookId;
    private SpeechEvaluationListUnitItem unitItem;

    /**
     * Assigned only when the settings menu is inflated, so in homework mode it stays null.
     */
    private Menu menu;
    private PopupWindow settingPopup;
    /**
     * These starting values are replaced in initViews from stored preferences and later by the
     * settings switches; the adapter reads them through isShowTranslate and isRecite.
     */
    private boolean showTranslate = true;
    private boolean isRecite = false;
    private SpeechEvaluationManager spokenInfoModel;


    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Button confirmButton;
    private SpeechEvaluationDetailAdapter.SpeechActionListener adapterListener;
    private SpeechEvaluationDetailAdapter adapter;

    private SynthesizerListener synthesizerListener;
    private SpeechSynthesizer synthesizer;

    private AudioPlayer evaluationPlayer;
    private AudioPlayer speechPlayer;
    private AudioPlayerListener speechPlayerListener;
    private AudioPlayerListener evaluationPlayerListener;
    private FileDownloadListener downloadListener;

    private SpeechEvaluator evaluator;
    private EvaluatorListener evaluatorListener;
    /**
     * Holds the ids of items that produced a final evaluation result on this screen, each stored
     * once. When its size equals the adapter's item count, the study-complete broadcast can be
     * sent.
     */
    private List<String> evaluatedIds = new ArrayList<String>();

    /**
     * Filled only by the unit-detail request and null until then. The same list backs the adapter
     * and is passed to the dialogue activity intents.
     */
    private ArrayList<SpeechEvaluationDetailItem> items;

    HashSet<Integer> selectedIndexes = new HashSet<Integer>();
    /**
     * isHomework, isDoHomework and homeworkId are read from the launch intent in initViews. The
     * menu, initListeners and the confirm button branch on them, so they must be set before those
     * run.
     */
    private boolean isHomework;
    private boolean isDoHomework;
    private String homeworkId;
    private ArrayList<Integer> checkedIndexes = new ArrayList<>();
    /**
     * Set by showPointReward. Once it is true, the study-complete broadcast is no longer sent.
     */
    private boolean pointAwarded = false;


    private LinearLayout talkBox;

    /**
     * currentIndex is the row last opened through onItemClick, and it is the row that synthesizer
     * and download-completion callbacks update. evaluatingIndex is the row being recorded, or -1
     * when no evaluation runs; every evaluator callback returns early on -1.
     */
    private int currentIndex = 0;
    private int evaluatingIndex = -1;
    private Runnable progressRunnable;
    private Handler progressHandler = new Handler();
    /**
     * Both values are in milliseconds: readTime is the item's allowed reading time, and
     * elapsedTime is the time counted by the progress timer since recording began.
     */
    private int elapsedTime = 0;
    private int readTime = 0;

    public boolean isRecite() {
        return isRecite;
    }

    public boolean isShowTranslate() {
        return showTranslate;
    }

    /**
     * Builds the launch intent for browsing or assigning a unit. bookItem is read back only when
     * isHomework is true, and the extra keys match the strings that initViews and initListeners
     * read.
     */
    public static Intent createHomeworkIntent(Context context, String bookId, SpeechEvaluationListUnitItem item, boolean isHomework, boolean isDoHomework, BookInfoItem bookItem, String gradeName) {
        Intent intent = new Intent(context, SpeechActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("item", item);
        intent.putExtra("isHomework", isHomework);
        intent.putExtra("isDoHomework", isDoHomework);
        intent.putExtra("bookItem", bookItem);
        intent.putExtra("name", gradeName);

        return intent;
    }

    /**
     * Builds the launch intent for doing a homework. homeworkId is read back only when
     * isDoHomework is true.
     */
    public static Intent createChallengeIntent(Context context, String bookId, SpeechEvaluationListUnitItem item, boolean isHomework, boolean isDoHomework, int challengeTimes, int voicetestTimes, String homeworkId) {
        Intent intent = new Intent(context, SpeechActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("item", item);
        intent.putExtra("isHomework", isHomework);
        intent.putExtra("isDoHomework", isDoHomework);
        intent.putExtra("voicetestTimes", voicetestTimes);// 朗读测验次数
        intent.putExtra("challengeTimes", challengeTimes);// 挑战次数
        intent.putExtra("homeworkId", homeworkId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_speech;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In homework mode no settings menu is inflated, so the settings popup cannot be opened.
        if (!isHomework) {
            getMenuInflater().inflate(R.menu.menu_set, menu);
            this.menu = menu;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_setting) {
            showSettingPopup();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new popup on every call. Each switch saves its state in preferences under the key
     * initViews reads, then redraws the list so the rows pick up the new flag.
     */
    private void showSettingPopup() {
        View settingPopupView = getLayoutInflater().inflate(R.layout.view_speech_setting, null);

        SwitchCompat translateSwitch = (SwitchCompat) settingPopupView.findViewById(R.id.translate_switch);
        translateSwitch.setChecked(showTranslate);
        translateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showTranslate = isChecked;
                CommonUtils.putBoolean(SpeechActivity.this, "speech_is_show_translate", showTranslate);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        SwitchCompat reciteSwitch = (SwitchCompat) settingPopupView.findViewById(R.id.recite_switch);
        reciteSwitch.setChecked(isRecite);
        reciteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isRecite = isChecked;
                CommonUtils.putBoolean(SpeechActivity.this, "speech_is_recite", isRecite);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });


        Button closeButton = (Button) settingPopupView.findViewById(R.id.setting_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingPopup.dismiss();
            }
        });

        // The popup is focusable and accepts outside touches, so a tap outside dismisses it and
        // the dismiss listener restores the window alpha.
        settingPopup = new PopupWindow(settingPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        settingPopup.setTouchable(true);
        settingPopup.setOutsideTouchable(true);
        settingPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        settingPopup.setAnimationStyle(R.style.popwin_anim_style);
        settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        // Dims the activity window to 0.4 alpha while the popup is shown; the dismiss listener
        // above sets it back to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        params.alpha = .4f;
        params.dimAmount = .4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        settingPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    @Override
    protected void initViews() {
        // The mode flags are read first because the rest of this method and initListeners branch
        // on them.
        presenter = new HomeworkSubmitPresenter(this);
        isHomework = getIntent().getBooleanExtra("isHomework", false);
        isDoHomework = getIntent().getBooleanExtra("isDoHomework", false);
        if (isHomework) {
            bookItem = (BookInfoItem) getIntent().getSerializableExtra("bookItem");
        }
        if (isDoHomework) {
            homeworkId = getIntent().getStringExtra("homeworkId");
        }
        // Listener for the reference-audio player. Each callback takes the row index from
        // objects[0], which is the value passed to setExtras before play; an empty extras array
        // leaves the rows untouched.
        speechPlayerListener = new AudioPlayerListener() {


            @Override
            public void onSizeChanged(int left, int top, Object... objects) {

            }

            @Override
            public void onPrepared(Object... objects) {

            }

            @Override
            public void onLoading(Object... objects) {

            }

            @Override
            public void onStart(Object... objects) {
                if (objects.length > 0) {
                    int index = (int) objects[0];
                    SpeechEvaluationDetailItem item = adapter.getItem(index);
                    if (item != null) {
                        item.setPlayAudio(true);
                        item.setSpeechProgress(0);
                        adapter.setItem(index, item);
                        adapter.refreshItem(index);
                    }
                }
            }

            @Override
            public void onPause(Object... objects) {
                if (objects.length > 0) {
                    int index = (int) objects[0];
                    SpeechEvaluationDetailItem item = adapter.getItem(index);
                    if (item != null) {
                        item.setPlayAudio(false);
                        adapter.setItem(index, item);
                        adapter.refreshItem(index);
                    }

                }
            }

            // Ticks arrive every 100 ms, as set below. They are ignored once the screen is
            // finishing and while the duration is not positive. A percentage of 0.37 becomes
            // speechProgress 37, and only the speech button is redrawn, not the whole row.
            @Override
            public void onProgress(int width, double percentage, Object... objects) {
                if (isFinishing()) {
                    return;
                }

                if (speechPlayer.getDuration() <= 0) {
                    return;
                }

                if (objects.length > 0) {
                    int index = (int) objects[0];
                    SpeechEvaluationDetailItem item = adapter.getItem(index);
                    if (item != null) {
                        item.setSpeechProgress((int) (100 * percentage));
                        adapter.setItem(index, item);
                        adapter.updateProgress(index, R.id.speech_btn_speech);
                    }
                }
            }

            @Override
            public void onStop(Object... objects) {
                if (isFinishing()) {
                    return;
                }

                if (objects.length > 0) {
                    int postion = (int) objects[0];
                    evaluationPlayer.setExtras();

                    SpeechEvaluationDetailItem item = adapter.getItem(postion);
                    if (item != null) {
                        item.setPlayAudio(false);
                        item.setSpeechProgress(0);
                        adapter.setItem(postion, item);
                        adapter.refreshItem(postion);
                    }

                }
            }

            // When the reference audio ends on its own, the row resets and recording of that same
            // row starts at once. One tap therefore chains listening and then repeating.
            @Override
            public void onComplete(Object... objects) {
                if (isFinishing()) {
                    return;
                }

                if (objects.length > 0) {
                    int postion = (int) objects[0];
                    evaluationPlayer.setExtras();

                    SpeechEvaluationDetailItem item = adapter.getItem(postion);
                    if (item != null) {
                        item.setPlayAudio(false);
                        item.setSpeechProgress(0);
                        adapter.setItem(postion, item);
                        adapter.refreshItem(postion);

                        // 原音播放完后开始评测
                        adapterListener.onEvaluationClick(postion);
                    }

                }
            }
        };
        // Listener for replaying the learner's own recording. It uses the same index-in-extras
        // convention but drives the playEvaluation flag and playProgress shown on the play button.
        evaluationPlayerListener = new AudioPlayerListener() {
            @Override
            public void onPrepared(Object... objects) {

            }

            @Override
            public void onLoading(Object... objects) {

            }

            @Override
            public void onSizeChanged(int left, int top, Object... objects) {

            }

            @Override
            public void onStart(Object... objects) {
                if (objects.length > 0) {
                    int index = (int) objects[0];
                    SpeechEvaluationDetailItem item = adapter.getItem(index);
                    item.setPlayEvaluation(true);
                    item.setPlayProgress(0);
                    adapter.setItem(index, item);
                    adapter.refreshItem(index);
                }
            }

            @Override
            public void onPause(Object... objects) {
                if (objects.length > 0) {
                    int index = (int) objects[0];
                    SpeechEvaluationDetailItem item = adapter.getItem(index);
                    if (item != null) {
                        item.setPlayEvaluation(false);
                        adapter.setItem(index, item);
                        adapter.refreshItem(index);
                    }

                }
            }

            @Override
            public void onProgress(int width, double percentage, Object... objects) {
                if (isFinishing()) {
                    return;
                }

                if (evaluationPlayer.getDuration() <= 0) {
                    return;
                }

                if (objects.length > 0) {
                    int index = (int) objects[0];
                    SpeechEvaluationDetailItem item = adapter.getItem(index);
                    if (item != null) {
                        item.setPlayProgress((int) (100 * percentage));
                        adapter.setItem(index, item);
                        adapter.updateProgress(index, R.id.speech_btn_play);
                    }
                }
            }

            @Override
            public void onStop(Object... objects) {
                if (isFinishing()) {
                    return;
                }

                if (objects.length > 0) {
                    int index = (int) objects[0];
                    SpeechEvaluationDetailItem item = adapter.getItem(index);
                    if (item != null) {
                        item.setPlayEvaluation(false);
                        item.setPlayProgress(0);
                        adapter.setItem(index, item);
                        adapter.refreshItem(index);
                    }
                }
            }

            @Override
            public void onComplete(Object... objects) {
                if (isFinishing()) {
                    return;
                }

                if (objects.length > 0) {
                    int index = (int) objects[0];
                    SpeechEvaluationDetailItem item = adapter.getItem(index);
                    if (item != null) {
                        item.setPlayEvaluation(false);
                        item.setPlayProgress(0);
                        adapter.setItem(index, item);
                        adapter.refreshItem(index);
                    }
                }
            }

        };

        // Both players report progress every 100 ms.
        speechPlayer = new AudioPlayer(this, speechPlayerListener);
        evaluationPlayer = new AudioPlayer(this, evaluationPlayerListener);
        speechPlayer.setProgressInterval(100);
        evaluationPlayer.setProgressInterval(100);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        talkBox = (LinearLayout) findViewById(R.id.talk_box);

        confirmButton = (Button) findViewById(R.id.speech_btn_confirm);
        // In do-homework mode the button does one of two things. For units with a talk part it
        // moves on to the dialogue activity, after confirmation and only with a network. Otherwise
        // it submits the recorded takes. Outside that mode it stops all playback and recording
        // before opening the dialogue activity for practice.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDoHomework) {
                    if (unitItem.isHasTalk()) {
                        ConfirmDialog.show(SpeechActivity.this, "提示", "进入挑战作业", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public boolean onLeftClick() {
                                return true;
                            }

                            @Override
                            public boolean onRightClick() {
                                if (CommonUtils.isNetworkAvailable(SpeechActivity.this)) {
                                    // Passes the loaded items along and finishes this screen, so
                                    // the homework continues in the dialogue activity.
                                    Intent intent = ManMachineDialogueActivity.createHomeworkIntent(SpeechActivity.this, bookId, unitItem, items, true, homeworkId, false);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    CommonUtils.showLongToast(SpeechActivity.this, "此功能需要连接网络~");
                                }
                                return true;
                            }
                        });
                    } else {
                        ConfirmDialog.show(SpeechActivity.this, "提示", "确认提交作业吗？(提交之后不可再次提交)", new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public boolean onLeftClick() {
                                return true;
                            }

                            @Override
                            public boolean onRightClick() {
                                // Submits with an empty voicetestTimes, challengeTimes "0" and
                                // status "1"; submitHomework gathers the recorded files itself.
                                submitHomework(SessionCache.getUid(), homeworkId, unitItem.getOralunitId(), "", "0", "1");
                                return true;
                            }
                        });
                    }
                } else {
                    if (evaluationPlayer.isPlaying()) {
                        evaluationPlayer.pause();
                    }
                    if (evaluator.isEvaluating()) {
                        evaluator.stopEvaluating();
                    }
                    if (speechPlayer.isPlaying()) {
                        speechPlayer.pause();
                    }
                    if (CommonUtils.isNetworkAvailable(SpeechActivity.this)) {
                        Intent intent = ManMachineDialogueActivity.createIntent(SpeechActivity.this, bookId, unitItem, items);
                        startActivity(intent);
                    } else {
                        CommonUtils.showLongToast(SpeechActivity.this, getString(R.string.checkNetwork));
                    }
                }
            }
        });

        // Restores the two settings saved by the popup switches.
        showTranslate = CommonUtils.getBoolean(this, "speech_is_show_translate");
        isRecite = CommonUtils.getBoolean(this, "speech_is_recite");

        // The tip dialog is offered only outside both homework modes.
        if (SpeechTipDialog.shouldShowTip(this) && !isHomework && !isDoHomework) {
            new SpeechTipDialog().show(getFragmentManager(), "speechTipDialog");
        }

    }

    @Override
    protected void initListeners() {
        Intent intent = super.getIntent();

        // Depends on initViews having already read isDoHomework, since the button text and
        // visibility below use it.
        bookId = intent.getStringExtra("bookId");
        unitItem = (SpeechEvaluationListUnitItem) intent.getSerializableExtra("item");

        // In do-homework mode the button stays hidden until the learner opens the last row, or at
        // once when the list has one row; see onItemClick and setupAdapter.
        if (isDoHomework) {
            if (unitItem.isHasTalk()) {
                confirmButton.setText("前往挑战作业");
            } else {
                confirmButton.setText("提交作业");
            }
            confirmButton.setVisibility(View.GONE);
        }

        // The talk box is hidden only for practice units that have no talk part.
        if (!unitItem.isHasTalk() && !isDoHomework) {
            talkBox.setVisibility(View.GONE);
        }
        setToolbarTitle(unitItem.getName());


        //创建语音配置对象,初始化
        SpeechUtility.createUtility(this, "appid=" + getResources().getString(R.string.iflytek_appid));
        // Order matters. The utility is created first, and the evaluator and synthesizer must
        // exist before setEvaluationLanguage and initVoiceName write parameters into them.
        initEvaluator();
        initSynthesizer();
        setEvaluationLanguage(unitItem.getLanguage());
        initVoiceName();
        initDownloadListener();
        spokenInfoModel = new SpeechEvaluationManager(this);

        // The list stays empty until this request returns. adapter stays null until setupAdapter
        // runs, so every row callback depends on this success path.
        AppHelper.showLoading(this);
        ApiClient.getInstance().createService().getOralUnitDetails(unitItem.getOralunitId(), bookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseModel) {
                AppHelper.dismissLoading(SpeechActivity.this);

                try {
                    // For items with a stored SpokenInfo, the coloured text is rebuilt from the
                    // saved result JSON. The recording path is restored only if the file still
                    // exists on disk. A JSON failure shows its message and leaves the list without
                    // an adapter.
                    items = spokenInfoModel.parseDetailItems(unitItem.getOralunitId(), baseModel.obj.toString(), isHomework, isDoHomework);

                    for (int i = 0; i < items.size(); i++) {
                        SpeechEvaluationDetailItem item = items.get(i);

                        if (item.getSpokenInfo() != null) {

                            SpokenInfo spokenInfo = item.getSpokenInfo();
                            ReadRecordBase readRecord = new JsonParser().parse(spokenInfo.getResult());
                            item.setContextSpannable(buildScoreSpannable(item, readRecord));
                            String path = getEvaluationFilePath(item.getId());
                            if (FileUtils.isPathExisting(path)) {
                                item.setEvaluationPath(path);
                                spokenInfo.setSpeakFilePath(path);
                            }
                            item.setSpokenInfo(spokenInfo);

                            items.set(i, item);
                        }
                    }

                    setupAdapter();
                } catch (JSONException e) {
                    CommonUtils.showToastIfNotEmpty(SpeechActivity.this, e.getMessage());
                }

            }

            @Override
            public void onFail(BaseCallModel baseModel) {
                AppHelper.dismissLoading(SpeechActivity.this);
                CommonUtils.showToastIfNotEmpty(SpeechActivity.this, baseModel.msg);
            }

            @Override
            public void onError(String msg) {
                AppHelper.dismissLoading(SpeechActivity.this);
                CommonUtils.showToastIfNotEmpty(SpeechActivity.this, msg);
            }
        });

    }

    @Override
    protected boolean needsUnlockReceiver() {
        return true;
    }

    /**
     * Creates the row action listener and the adapter. The listener methods chain: onItemClick
     * stops everything and plays the reference audio. Its completion calls onEvaluationClick, and
     * the final evaluation result schedules onPlayClick to replay the take.
     */
    private void setupAdapter() {
        adapterListener = new SpeechEvaluationDetailAdapter.SpeechActionListener() {
            @Override
            public void onItemClick(int position) {
                // Stops both players, pauses every download and any recording, so only the newly
                // tapped row is active.
                speechPlayer.stop();
                evaluationPlayer.stop();
                FileDownloader.getImpl().pauseAll();
                if (evaluator.isEvaluating()) {
                    evaluator.stopEvaluating();
                }
                // currentIndex is updated after onSpeechClick returns. Synthesis, download
                // completion and the evaluation auto-replay read it later, from their callbacks.
                adapterListener.onSpeechClick(position);
                currentIndex = position;
                if (position == items.size() - 1 && isDoHomework) {
                    confirmButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSpeechClick(int position) {
                // A tap while the reference audio plays only pauses it. Otherwise the first
                // available source is used, in this order: a saved file, a download in progress
                // (which is paused instead), the remote MP3, a cached synthesized file, or fresh
                // synthesis.
                if (evaluationPlayer.isPlaying()) {
                    evaluationPlayer.pause();
                }
                if (evaluator.isEvaluating()) {
                    evaluator.stopEvaluating();
                }
                if (speechPlayer.isPlaying()) {
                    speechPlayer.pause();
                    return;
                }


                SpeechEvaluationDetailItem item = adapter.getItem(position);
                if (item != null) {
                    if (!TextUtils.isEmpty(item.getSaveFilePath())) {//如果SaveFilePath不为空，认为该文件已下载完毕，可以播放
                        // If the file is already the player's source, playback resumes where it
                        // paused; a different file resets the source and the index extra.
                        if (speechPlayer.getDataSource() != null && speechPlayer.getDataSource().equals(item.getSaveFilePath())) {
                            speechPlayer.play();
                        } else {
                            speechPlayer.setDataSource(item.getSaveFilePath());
                            speechPlayer.setExtras(position);
                            speechPlayer.play();
                        }
                    } else if (item.getDownLoadStatus() == 3) {
                        FileDownloader.getImpl().pause(item.getDownLoadId());
                    } else if (!TextUtils.isEmpty(item.getMp3File())) {//如果有MP3地址，就开始下载
                        // The position is stored as the task tag so downloadListener can find the
                        // row. completed() plays the file only if this row is still currentIndex.
                        String path = getDownloadedFilePath(item.getId(), item.getMp3File());
                        FileDownloader.getImpl().create(item.getMp3File())//下载地址
                                .setListener(downloadListener)
                                .addHeader("Accept-Encoding", "identity")
                                .setCallbackProgressTimes(100)
                                .setPath(path)//文件保存路径
                                .setTag(Integer.valueOf(position))//传递downLoadPosition给监听器
                                .start();
                    } else {
                        // Synthesized audio is cached under the item id. When the file is absent,
                        // the synthesizer writes to that same path, so the next tap takes the
                        // cached-file branch.
                        String path = getSynthesizedFilePath(item.getId());
                        if (FileUtils.isPathExisting(path)) {
                            item.setSaveFilePath(path);
                            adapter.setItem(position, item);
                            speechPlayer.setDataSource(path);
                            speechPlayer.setExtras(position);
                            speechPlayer.play();
                        } else {
                            setSynthesizerOutputPath(item.getId());
                            synthesizer.startSpeaking(item.getText(), synthesizerListener);//远程合成
                        }
                    }
                }
            }

            // Toggles recording. A running session is stopped; otherwise evaluatingIndex is set
            // before startEvaluating so the evaluator callbacks know which row to update.
            @Override
            public void onEvaluationClick(int position) {
                SpeechEvaluationDetailItem item = adapter.getItem(position);

                if (item != null) {
                    if (speechPlayer.isPlaying()) {
                        speechPlayer.pause();
                    }
                    if (evaluationPlayer.isPlaying()) {
                        evaluationPlayer.pause();
                    }
                    if (evaluator.isEvaluating()) {
                        evaluator.stopEvaluating();
                    } else {
                        evaluatingIndex = position;
                        startEvaluating(item);
                    }
                }
            }

            // Replays the learner's recording, or pauses it if it is already playing. With no
            // recording yet, a toast asks the learner to evaluate first.
            @Override
            public void onPlayClick(int position) {
                if (speechPlayer.isPlaying()) {
                    speechPlayer.pause();
                }
                if (evaluator.isEvaluating()) {
                    evaluator.stopEvaluating();
                }
                if (evaluationPlayer.isPlaying()) {
                    evaluationPlayer.pause();
                    return;
                }


                SpeechEvaluationDetailItem item = adapter.getItem(position);

                if (item != null) {
                    if (!TextUtils.isEmpty(item.getEvaluationPath())) {
                        evaluationPlayer.setDataSource(item.getEvaluationPath());
                        evaluationPlayer.setExtras(position);
                        evaluationPlayer.play();
                    } else {
                        CommonUtils.showToastIfNotEmpty(SpeechActivity.this, getString(R.string.pleaseEvaluateFirst));
                        return;
                    }
                }

            }
        };

        // A single-row homework has no later row to tap, so the submit button is shown
        // immediately.
        if (items != null && items.size() == 1 && isDoHomework) {
            confirmButton.setVisibility(View.VISIBLE);
        }
        adapter = new SpeechEvaluationDetailAdapter(this, layoutManager, recyclerView, items, isHomework, adapterListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Colours the item's text by syllable score. Each syllable's pinyin is searched in the
     * lowercase text from just after the previous match, retrying with ASCII apostrophes turned
     * into U+2019; an unmatched syllable is skipped without moving the search point. Offsets from
     * the lowercase text are applied to the original text, so both must have equal length.
     * Example: "Ni hao" with ni at 4.0 and hao at 2.0 gives green on 0–2 and red on 3–6. Any
     * exception shows a toast and returns what was built so far, or null.
     */
    private SpannableString buildScoreSpannable(SpeechEvaluationDetailItem item, ReadRecordBase readRecord) {
        SpannableString spannable = null;

        try {
            spannable = new SpannableString(item.getText());
            int searchStart = 0;
            ForegroundColorSpan span;
            for (int i = 0; i < readRecord.items.size(); i++) {
                ParagraphItem indexItem = readRecord.items.get(i);
                for (int j = 0; j < indexItem.syllables.size(); j++) {
                    span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.textPrimary));
                    SyllableItem syllableItem = indexItem.syllables.get(j);
                    int start = item.getLowercaseText().indexOf(syllableItem.pinyin, searchStart);
                    if (start == -1) {
                        start = item.getLowercaseText().indexOf(syllableItem.pinyin.replaceAll("'", "\u2019"), searchStart);
                        if (start == -1) {
                            continue;
                        }
                    }

                    // Scores of 3.5 and above are green; anything lower is red.
                    if (syllableItem.score >= 3.5) {
                        span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.green9));
                    } else {
                        span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red));
                    }

                    searchStart = start + syllableItem.pinyin.length();
                    spannable.setSpan(span, start, searchStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return spannable;
        } catch (Exception e) {
            CommonUtils.showToastIfNotEmpty(SpeechActivity.this, e.getMessage());
            e.printStackTrace();
            return spannable;
        }
    }

    /**
     * Drives the evaluation progress bar from elapsed time, not from the audio. Every 100 ms
     * elapsedTime grows by 100, and progress is elapsedTime divided by readTime. With readTime
     * 3000, the 15th tick shows 50 and the timer stops after the 30th. The runnable is created
     * once and reused, and each start resets elapsedTime.
     */
    private void startProgressTimer() {
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {

                    if (elapsedTime < readTime) {
                        elapsedTime += 100;

                        double percent = (double) elapsedTime / (double) readTime;

                        SpeechEvaluationDetailItem item = adapter.getItem(evaluatingIndex);
                        if (item != null) {
                            item.setEvaluationProgress((int) (100 * percent));
                            adapter.updateProgress(evaluatingIndex, R.id.speech_btn_evaluation);

                            // Reposts itself only while time remains and the row exists;
                            // stopProgressTimer removes any pending post.
                            progressHandler.postDelayed(this, 100);
                        }
                    }
                }
            };
        }

        elapsedTime = 0;
        progressHandler.postDelayed(progressRunnable, 100);
    }

    private void stopProgressTimer() {
        progressHandler.removeCallbacks(progressRunnable);

    }

    /**
     * Download callbacks find their row through the Integer position that onSpeechClick put in the
     * task tag. The statuses written are 1 when pending, 3 while receiving, -2 when paused, -3
     * when completed and -1 on failure.
     */
    private void initDownloadListener() {
        //实例化下载队列监听器
        downloadListener = new FileDownloadListener() {
            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int downLoadPosition = (int) task.getTag();
                SpeechEvaluationDetailItem item = adapter.getItem(downLoadPosition);
                if (item != null) {
                    // Storing the task id lets a later tap pause this exact download through
                    // FileDownloader.
                    item.setDownLoadId(task.getId());
                    item.setDownLoadStatus(1);
                    adapter.setItem(downLoadPosition, item);
                    adapter.refreshItem(downLoadPosition);
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int downLoadPosition = (int) task.getTag();//获取传递过来的position
                SpeechEvaluationDetailItem item = adapter.getItem(downLoadPosition);
                if (item != null) {
                    item.setDownLoadStatus(3);
                    // The percentage comes from byte counts: 256000 of 1024000 bytes gives 25.
                    // Only the speech button is redrawn.
                    item.setDownLoadProgress((int) ((double) soFarBytes / totalBytes * 100));
                    adapter.setItem(downLoadPosition, item);
                    adapter.updateProgress(downLoadPosition, R.id.speech_btn_speech);
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                int downLoadPosition = (int) task.getTag();//获取传递过来的position
                SpeechEvaluationDetailItem item = adapter.getItem(downLoadPosition);
                if (item != null) {
                    item.setDownLoadStatus(-2);
                    adapter.setItem(downLoadPosition, item);
                    adapter.refreshItem(downLoadPosition);
                }
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (task != null) {
                    int downLoadPosition = (int) task.getTag();//获取传递过来的position

                    SpeechEvaluationDetailItem item = adapter.getItem(downLoadPosition);
                    if (item != null) {
                        item.setDownLoadStatus(-3);
                        // The save path is recomputed from the id and URL, which gives the same
                        // path onSpeechClick used when it started the task.
                        item.setSaveFilePath(getDownloadedFilePath(item.getId(), item.getMp3File()));//文件下载好之后，保存下载的地址
                        adapter.setItem(downLoadPosition, item);
                        adapter.refreshItem(downLoadPosition);

                        // Plays the finished file only if the learner is still on the row that
                        // started the download.
                        if (currentIndex == downLoadPosition && speechPlayer != null) {
                            speechPlayer.setDataSource(item.getSaveFilePath());
                            speechPlayer.setExtras(downLoadPosition);
                            speechPlayer.play();
                        }
                    }
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // String.valueOf keeps the log call working when the throwable has no message.
                Log.e("DownLoad", String.valueOf(e.getMessage()));
                int downLoadPosition = (int) task.getTag();//获取传递过来的position
                SpeechEvaluationDetailItem item = adapter.getItem(downLoadPosition);
                if (item != null) {
                    item.setDownLoadStatus(-1);
                    item.setMsg("下载失败");
                    adapter.setItem(downLoadPosition, item);
                    adapter.refreshItem(downLoadPosition);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }

    /**
     * 初始化语音合成对象
     */
    protected void initSynthesizer() {
        //使用SpeechSynthesizer 合成语音，不弹出合成Dialog
        synthesizer = SpeechSynthesizer.createSynthesizer(SpeechActivity.this, null);

        //设置合成语速
        synthesizer.setParameter("speed", "0");
        //设置合成音量
        synthesizer.setParameter("volume", "80");

        // The cloud engine is used. Together with the output path set per item in
        // setSynthesizerOutputPath, each synthesis is saved to a file for reuse.
        synthesizer.setParameter("engine_type", "cloud");

        // Synthesizer events carry no row index, so every callback updates currentIndex. The
        // synthesis percent goes straight into speechProgress.
        synthesizerListener = new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                SpeechEvaluationDetailItem item = adapter.getItem(currentIndex);
                if (item != null) {
                    item.setPlayAudio(true);
                    item.setSpeechProgress(0);
                    adapter.setItem(currentIndex, item);
                    adapter.refreshItem(currentIndex);
                }
            }

            @Override
            public void onSpeakPaused() {
                SpeechEvaluationDetailItem item = adapter.getItem(currentIndex);
                if (item != null) {
                    item.setPlayAudio(false);
                    adapter.setItem(currentIndex, item);
                    adapter.refreshItem(currentIndex);
                }
            }

            @Override
            public void onSpeakResumed() {
                SpeechEvaluationDetailItem item = adapter.getItem(currentIndex);
                if (item != null) {
                    item.setPlayAudio(true);
                    adapter.setItem(currentIndex, item);
                    adapter.refreshItem(currentIndex);
                }
            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
                SpeechEvaluationDetailItem item = adapter.getItem(currentIndex);
                if (item != null) {
                    item.setSpeechProgress(percent);
                    adapter.setItem(currentIndex, item);
                    adapter.updateProgress(currentIndex, R.id.speech_btn_speech);
                }
            }

            @Override
            public void onCompleted(SpeechError speechError) {

                SpeechEvaluationDetailItem item = adapter.getItem(currentIndex);
                if (item != null) {
                    item.setPlayAudio(false);
                    item.setSpeechProgress(0);
                    adapter.setItem(currentIndex, item);
                    adapter.refreshItem(currentIndex);
                }
            }

            @Override
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            }

        };
    }

    /**
     * Sets the baseline evaluator parameters. startEvaluating later overwrites speech_timeout,
     * vad_bos and vad_eos with each item's read time, and those values stay for following
     * sessions.
     */
    private void initEvaluator() {
        //创建评测对象
        evaluator = SpeechEvaluator.createEvaluator(this, null);
        evaluator.setParameter("text_encoding", "utf-8");
        //设置前段端点
        evaluator.setParameter("vad_bos", "5000");
        //设置后端点
        evaluator.setParameter("vad_eos", "1800");
        // 设置为无限读秒
        evaluator.setParameter("speech_timeout", "-1");
        evaluator.setParameter("result_level", "complete");

        // Every evaluator callback here targets evaluatingIndex.
        evaluatorListener = new EvaluatorListener() {
            @Override
            public void onResult(EvaluatorResult result, boolean isLast) {
                // Only the final (isLast) result is parsed and saved; earlier partial results are
                // ignored.
                if (isLast) {
                    if (evaluatingIndex == -1) {
                        return;
                    }

                    stopProgressTimer();
                    ReadRecordBase readRecord = new JsonParser().parse(result.getResultString());
                    SpeechEvaluationDetailItem item = adapter.getItem(evaluatingIndex);
                    if (item != null) {
                        item.setEvaluationProgress(0);
                        item.setEvaluation(false);
                        item.setContextSpannable(buildScoreSpannable(item, readRecord));

                        SpokenInfo spokenInfo = item.getSpokenInfo();
                        // The first evaluation of an item creates a SpokenInfo, and later ones
                        // increment its speak count. The stored score is the parsed score times
                        // 20, rounded, so 4.37 becomes 87.
                        if (spokenInfo == null) {
                            spokenInfo = new SpokenInfo(item.getId(), unitItem.getOralunitId(), 0, 1, 0, "");
                        } else {
                            spokenInfo.setSpeak(spokenInfo.getSpeak() + 1);
                        }

                        spokenInfo.setResult(result.getResultString());
                        spokenInfo.setScore(Math.round(readRecord.score * (float) 20));
                        spokenInfo.setSpeakFilePath(getEvaluationFilePath(item.getId()));

                        // The record is saved through the manager, and the returned instance
                        // replaces the item's copy, so the next attempt increments the saved one.
                        SpokenInfo savedSpokenInfo = spokenInfoModel.saveSpokenInfo(spokenInfo);
                        item.setEvaluationPath(getEvaluationFilePath(item.getId()));
                        item.setSpokenInfo(savedSpokenInfo);

                        adapter.setItem(evaluatingIndex, item);
                        adapter.refreshItem(evaluatingIndex);

                        // The new take is replayed automatically after 500 ms, but only if the
                        // learner has not moved to another row. evaluatingIndex is cleared after
                        // the replay, or at once when another row is current.
                        if (evaluatingIndex == currentIndex) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing() && !CommonUtils.isAppInBackground(SpeechActivity.this)) {
                                        adapterListener.onPlayClick(evaluatingIndex);

                                        evaluatingIndex = -1;
                                    }
                                }
                            }, 500L);
                        } else {
                            evaluatingIndex = -1;
                        }
                        // An item counts once however often it is re-evaluated. The study-complete
                        // broadcast goes out when every row has a result, no point reward has been
                        // shown, and the screen is not in homework mode.
                        if (!evaluatedIds.contains(item.getId())) {
                            evaluatedIds.add(item.getId());
                        }
                        if (!pointAwarded && adapter.getItemCount() == evaluatedIds.size()) {
                            if (!isHomework) {
                                CommonUtils.sendStudySectionCompleteBroadcast(SpeechActivity.this);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(SpeechError error) {
                // On error the running row is reset first. Known error codes then map to their own
                // string resources; any other code shows the generic failure text plus the error's
                // description.
                if (evaluatingIndex != -1) {
                    stopProgressTimer();
                    SpeechEvaluationDetailItem item = adapter.getItem(evaluatingIndex);
                    if (item == null) {
                        return;
                    }
                    item.setEvaluationProgress(0);
                    item.setEvaluation(false);
                    adapter.setItem(evaluatingIndex, item);
                    adapter.refreshItem(evaluatingIndex);
                    evaluatingIndex = -1;
                }


                String str = getString(R.string.failureOfEvaluation) + error.getPlainDescription(true);
                switch (error.getErrorCode()) {
                    case 11401:
                        str = getString(R.string.evaluationError_11401);
                        break;
                    case 11402:
                        str = getString(R.string.evaluationError_11402);
                        break;
                    case 11403:
                        str = getString(R.string.evaluationError_11403);
                        break;
                    case 11404:
                        str = getString(R.string.evaluationError_11404);
                        break;
                    case 11405:
                    case 11406:
                    case 11407:
                        str = getString(R.string.evaluationError_11405_6_7);
                        break;
                    case 11408:
                        str = getString(R.string.evaluationError_11408);
                        break;
                    default:
                        break;
                }
                CommonUtils.showToastIfNotEmpty(SpeechActivity.this, str);
            }

            @Override
            public void onBeginOfSpeech() {
                // Recording has begun: readTime is taken from the item, and the timer starts from
                // zero.
                if (evaluatingIndex == -1) {
                    return;
                }

                SpeechEvaluationDetailItem item = adapter.getItem(evaluatingIndex);
                if (item != null) {
                    //录音时间
                    readTime = item.getReadTime();
                    item.setEvaluation(true);
                    item.setEvaluationProgress(0);
                    adapter.setItem(evaluatingIndex, item);
                    adapter.refreshItem(evaluatingIndex);

                    startProgressTimer();
                }
            }

            @Override
            public void onVolumeChanged(int volumem, byte[] data) {

            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

            }

            // End of speech resets the row and stops the timer; the score arrives later in
            // onResult.
            @Override
            public void onEndOfSpeech() {
                if (evaluatingIndex == -1) {
                    return;
                }

                SpeechEvaluationDetailItem item = adapter.getItem(evaluatingIndex);
                if (item != null) {
                    item.setEvaluation(false);
                    item.setEvaluationProgress(0);
                    adapter.setItem(evaluatingIndex, item);
                    adapter.refreshItem(evaluatingIndex);

                    stopProgressTimer();
                }
            }
        };
    }

    /**
     * setEvaluatorCategory must run first, because the next lines read the category back. For
     * read_word the text gets a "[word]\n" header. Hyphens become spaces, so "well-known" is sent
     * as "well known". The item's read time becomes the timeout and both endpoint values.
     */
    private void startEvaluating(SpeechEvaluationDetailItem item) {
        setEvaluatorCategory(item.getType());
        setEvaluatorAudioPath(getEvaluationFilePath(item.getId()));

        final String str = item.getText();
        final String text = evaluator.getParameter("category").equals("read_word") ? "[word]\n" + str : str;
        final String finalText = text.replaceAll("-", " ");
        evaluator.setParameter("speech_timeout", item.getReadTime() + "");
        evaluator.setParameter("vad_bos", item.getReadTime() + "");
        evaluator.setParameter("vad_eos", item.getReadTime() + "");
        // Recording starts 500 ms later, so the start sound played right away below comes first.
        // The run is skipped if the screen is finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                if (evaluator != null) {
                    evaluator.startEvaluating(finalText, null, evaluatorListener);
                }
            }
        }, 500L);
        //播放音效
        AudioEffects.playStartSound();
    }

    /**
     * Sets both the audio format and the output file before each synthesis. The path is the same
     * one getSynthesizedFilePath gives onSpeechClick for its cache check.
     */
    private void setSynthesizerOutputPath(String id) {
        // 设置音频保存路径（ 设置为SD 卡路径，请注意加上外网读写权限）
        synthesizer.setParameter("audio_format", getResources().getString(R.string.saveVoiceType));
        synthesizer.setParameter("tts_audio_path", getSynthesizedFilePath(id));
    }

    //设置合成发音人
    private void setVoiceName(String voicer) {
        synthesizer.setParameter("voice_name", voicer);
    }

    /**
     * Uses the first value of the voice array for the unit language: language "1" uses the
     * us_cloud arrays, and any other value the cn_cloud arrays.
     */
    private void initVoiceName() {
        if (unitItem.getLanguage().equals("1")) {
            String[] mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_us_cloud_entries);
            String[] mCloudVoicersValue = getResources().getStringArray(R.array.voicer_us_cloud_values);
            String voicer = "";
            if (voicer.length() == 0) {
                voicer = mCloudVoicersValue[0];
            }

            setVoiceName(voicer);
        } else {
            String[] mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_cn_cloud_entries);
            String[] mCloudVoicersValue = getResources().getStringArray(R.array.voicer_cn_cloud_values);
            String voicer = "";
            if (voicer.length() == 0) {
                voicer = mCloudVoicersValue[0];
            }

            setVoiceName(voicer);
        }
    }

    /**
     * Players are stopped and released first, then the evaluator and synthesizer are destroyed.
     * The fields are nulled, so later callbacks that check for null, such as download completion
     * and the delayed evaluation start, skip them.
     */
    @Override
    protected void onDestroy() {
        if (evaluationPlayer != null) {
            evaluationPlayer.stop();
            evaluationPlayer.release();
            evaluationPlayer = null;
        }
        if (speechPlayer != null) {
            speechPlayer.stop();
            speechPlayer.release();
            speechPlayer = null;
        }
        // 退出时释放资源
        if (evaluator != null) {
            evaluator.destroy();
            evaluator = null;
        }
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
            synthesizer = null;
        }
        super.onDestroy();
    }

    /**
     * Synthesized and downloaded files share the synthesizer folder for the book, study menu and
     * unit. Synthesized files are named by id plus the saveVoiceType extension, while downloads
     * below use the bare id.
     */
    private String getSynthesizedFilePath(String id) {

        String savePath = DownLoadFileDefine.buildPathWithParts(bookId, CommonUtils.getStudyMenuGroupId(this),
                CommonUtils.getStudyMenuChildId(this), DownLoadFileDefine.eDownLoadFileName.eDownLoadYuYinPingCe, unitItem.getOralunitId(), "synthesizer")
                + id + "." + getResources().getString(R.string.saveVoiceType);

        return savePath;
    }

    private String getDownloadedFilePath(String id, String url) {
        url.substring(url.lastIndexOf("."));
        String savePath = DownLoadFileDefine.buildPathWithParts(bookId, CommonUtils.getStudyMenuGroupId(this),
                CommonUtils.getStudyMenuChildId(this), DownLoadFileDefine.eDownLoadFileName.eDownLoadYuYinPingCe, unitItem.getOralunitId(), "synthesizer")
                + id;

        return savePath;
    }

    /**
     * Recordings go in a separate evaluator folder, named by id plus the extension. The load path
     * checks this file to restore earlier takes, and onResult stores it in the SpokenInfo.
     */
    private String getEvaluationFilePath(String id) {

        String savePath = DownLoadFileDefine.buildPathWithParts(bookId, CommonUtils.getStudyMenuGroupId(this),
                CommonUtils.getStudyMenuChildId(this), DownLoadFileDefine.eDownLoadFileName.eDownLoadYuYinPingCe, unitItem.getOralunitId(), "evaluator")
                + id + "." + getResources().getString(R.string.saveVoiceType);

        return savePath;
    }

    /**
     * The language code is used as an index into ise_language_values, so "1" picks arr[1]. A
     * non-numeric code throws NumberFormatException, and an out-of-range one throws
     * ArrayIndexOutOfBoundsException.
     */
    private void setEvaluationLanguage(String language) {
        String[] arr = getResources().getStringArray(R.array.ise_language_values);
        evaluator.setParameter("language", arr[Integer.parseInt(language)]);
    }

    /**
     * The item type indexes category_values the same way, with the same exceptions.
     */
    private void setEvaluatorCategory(String type) {
        String[] arr = getResources().getStringArray(R.array.category_values);
        evaluator.setParameter("category", arr[Integer.parseInt(type)]);
    }

    //设置生成音频保存路径
    private void setEvaluatorAudioPath(String path) {
        evaluator.setParameter("audio_format", getResources().getString(R.string.saveVoiceType));
        evaluator.setParameter("ise_audio_path", path);
    }

    /**
     * Marks the reward as shown, so the evaluator stops sending the study-complete broadcast.
     */
    @Override
    public void showPointReward(PointRuleEnum pointRule, int value) {
        pointAwarded = true;
        super.showPointReward(pointRule, value);
    }

    /**
     * Pauses both players when the screen leaves the foreground; recording and synthesis are not
     * touched here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (evaluationPlayer != null) {
            evaluationPlayer.pause();
        }
        if (speechPlayer != null) {
            speechPlayer.pause();
        }
    }

    boolean evaluationPending = false;
    boolean submitPending = false;

    /**
     * showProgress hands updates over as messages. This handler is created on the main thread with
     * the activity and applies them to the dialog: arg1 and arg2 become the "progress/total"
     * label, and obj becomes the percent.
     */
    private Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (progressDialog != null) {
                        progressDialog.setLeftText(msg.arg1 + "/" + msg.arg2);
                        progressDialog.setProgressPercent(((Integer) msg.obj).intValue());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Collects every row whose SpokenInfo has a recording path, in list order, into parallel lists
     * of ids, files and scores. The joined ids and scores therefore line up with the files array.
     * The progress dialog appears only when there is something to upload, but the presenter is
     * called either way.
     */
    public void submitHomework(String userId, String homeworkId, String resourceId, String voicetestTimes, String challengeTimes, String status) {
        List<String> unitIdsList = new ArrayList<>();
        List<String> fileList = new ArrayList<>();
        List<String> scoreList = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {

            SpeechEvaluationDetailItem item = adapter.getItem(i);//获取本地评测的item

            SpokenInfo spokenInfo = item.getSpokenInfo();
            if (spokenInfo != null && !TextUtils.isEmpty(spokenInfo.getSpeakFilePath())) {
                unitIdsList.add(item.getId());
                fileList.add(spokenInfo.getSpeakFilePath());
                scoreList.add(spokenInfo.getScore() + "");
            }
        }

        HomeworkSubmitItem submitItem = new HomeworkSubmitItem();
        submitItem.setUserId(userId);
        submitItem.setHomeworkId(homeworkId);
        submitItem.setResourceId(resourceId);
        submitItem.setStatus(status);
        submitItem.setVoicetestTimes(voicetestTimes);
        submitItem.setChallengeTimes(challengeTimes);
        if (unitIdsList.size() > 0) {
            submitItem.setUnitId(unitItem.getOralunitId());
            submitItem.setMp3Files(fileList.toArray(new String[fileList.size()]));
            submitItem.setUnitDetailIds(CommonUtils.joinStrings(unitIdsList.toArray(new String[unitIdsList.size()])));
            submitItem.setScores(CommonUtils.joinStrings(scoreList.toArray(new String[scoreList.size()])));

            if (progressDialog == null) {
                progressDialog = ProgressDialog.newInstance("上传作业", null);
            }
            progressDialog.showFragment(this, progressDialog);
        }
        presenter.submitHomework(submitItem);
    }

    /**
     * Tells REFRESH_LIST receivers to reload after a successful submission.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent("REFRESH_LIST");
        intent.setAction("REFRESH_LIST");
        sendBroadcast(intent);
    }


    /**
     * Created on first use in submitHomework and reused afterwards.
     */
    private ProgressDialog progressDialog;

    /**
     * Wraps upload progress in a message for dialogHandler; for example, file 2 of 5 at 40 percent
     * shows "2/5" and 40.
     */
    @Override
    public void showProgress(String filename, int progress, int total, int percent) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = percent;
        msg.arg1 = progress;
        msg.arg2 = total;
        dialogHandler.sendMessage(msg);
    }

    /**
     * Both outcomes close this screen: true sends the refresh broadcast, and false opens the
     * homework report.
     */
    @Override
    public void onHomeworkSubmitted(boolean success) {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
        showMessage("提交成功");
        if (success) {
            sendRefreshBroadcast();
        } else {
            startActivity(HomeworkReportActivity.newIntentWithDoHomework(this, homeworkId, true));
        }
        finish();
    }

    /**
     * Only closes the progress dialog; the screen stays open.
     */
    @Override
    public void onRequestError(String msg) {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

    @Override
    public void showSpeechShow(List<HomeworkSpeechShowItem> shows) {
    }

}
