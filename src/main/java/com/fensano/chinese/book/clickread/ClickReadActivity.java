/*
 * Shows the pages of a downloaded book in a pager and plays the matching slice of one audio file
 * when the user taps a marked rectangle on a page. initListeners reads the intent extras and saved
 * preferences, then loadBookConfig parses rectInfo.json into a ClickRead of pages and tracks and
 * creates the AudioPlayer; 200 ms later initPages builds the pager adapter, the chapter spinner
 * and the first-run guide. Taps arrive through onTap, and playTrack turns to the track's page,
 * highlights it and plays its time range. When a track stops, the player listener calls
 * playNextTrack, which chains to the next track while play-all or repeat mode is on. In homework
 * mode only the homework chapters' pages are kept, listens are counted, and the result is sent
 * through the presenter.
 */
package com.fensano.chinese.book.clickread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.homework.model.item.HomeworkDetailItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSpeechShowItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSubmitItem;
import com.fensano.chinese.book.homework.presenter.HomeworkSubmitPresenter;
import com.fensano.chinese.book.homework.student.HomeworkReportActivity;
import com.fensano.chinese.book.homework.view.SpeechShowView;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;
import com.fensano.chinese.framework.widget.CustomViewPager;
import com.fensano.chinese.framework.widget.FitHeightTextView;
import com.fensano.chinese.message.MessageDialog;
import com.fensano.chinese.message.MessageItem;
import com.fensano.chinese.point.model.PointRuleEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点读功能
 */
public class ClickReadActivity extends BaseActivity<HomeworkSubmitPresenter> implements ClickReadView.OnTapListener, SpeechShowView {

    private static final String TAG = ClickReadActivity.class.getSimpleName();

    private CustomViewPager viewPager;
    private TextView pageNumberView;

    /**
     * Rebuilt from a fresh inflated layout on every showSettingsPopup call; the dismiss button and
     * the back-dim restore act on the latest instance.
     */
    private PopupWindow settingsPopup;

    private FloatingActionsMenu actionMenu;
    private FloatingActionButton continueButton;
    private FloatingActionButton repeatButton;
    private FloatingActionButton stopButton;
    private FloatingActionButton pauseButton;
    /**
     * Each entry maps "name" to a chapter name and "value" to the pager position of that chapter's
     * first kept page; onPageSelected and spinnerListener both read "value" back with toString and
     * Integer.valueOf.
     */
    private ArrayList<Map<String, Object>> spinnerItems;
    private Spinner pageSpinner;
    /**
     * Guide overlay created once by showHighlightOverlay and added to contentLayout; later calls
     * only make it visible again.
     */
    private View highlightView;

    /**
     * Book folder holding rectInfo.json, the record/ audio and the bookimgs/ images; the whole
     * folder is deleted when the config is missing or fails to parse.
     */
    String bookPath;
    String bookId;
    String bookName;
    BookInfoItem bookInfo;

    private View settingButton;
    /**
     * Pixel size of the page-0 image read in instantiateItem; showHighlightForView divides by
     * these to scale the guide rectangle.
     */
    private int imageHeight;
    private int imageWidth;
    private RelativeLayout toolsLayout;
    private RelativeLayout toolLayout;
    private LinearLayout homeworkToolsLayout;
    private FitHeightTextView homeworkAgainButton;
    private FitHeightTextView homeworkSubmitButton;
    private FitHeightTextView homeworkProgressText;

    /**
     * Null until loadBookConfig parses the config; initPages, the adapter, onTap and the page
     * listener all read it without a null check.
     */
    private ClickRead clickRead;
    private PageAdapter pageAdapter;
    private RelativeLayout contentLayout;
    /**
     * Set by playTrack; playNextTrack finds the following track from its position in allTracks,
     * and the translate switch uses its lineIndex to reach the page view.
     */
    private ClickRead.WordItem currentTrack; //正在播放的跟读区域
    private AudioPlayer audioPlayer;

    /**
     * Guide rectangle in image pixels, copied from one parsed track in loadBookConfig.
     */
    private float highlightLeft;
    private float highlightTop;
    private float highlightRight;
    private float highlightBottom;

    /**
     * Tracks of every page in pager order, each page already sorted by start time, keeping only
     * tracks whose endTime truncates above zero; filled by setupPageAdapter. Repeat indexes and
     * playNextTrack both index into this list.
     */
    private List<ClickRead.WordItem> allTracks = new ArrayList<>();
    /**
     * Seekbar speeds run from 0.5 upward in steps of 0.1; the value is stored under "speed" and
     * read back in initListeners.
     */
    private float playbackSpeed = 1.0f;
    /**
     * While either playingAll or repeating is set, the player listener's onStop moves on to the
     * next track instead of stopping.
     */
    private boolean playingAll = false;
    private boolean repeating = false;
    private boolean showTranslate = true;
    private boolean showClickReadArea = false;
    private boolean showRecite = false;
    /**
     * Indexes into allTracks; -1 means not chosen yet. Once both are set, onTap has ordered them
     * so start is at most end.
     */
    private int repeatStartIndex = -1;
    private int repeatEndIndex = -1;
    /**
     * The spinner reports its initial selection once after its adapter is set; this flag makes
     * spinnerListener ignore that first call so the pager does not move.
     */
    private boolean skipFirstSpinnerSelection = true;
    private boolean pointsAwarded = false;
    private String pendingText = "";

    private HomeworkDetailItem homeworkDetail;
    /**
     * Chapter names from the intent; copied into homeworkIds when isDoHomework is set and used to
     * keep only those chapters' pages.
     */
    private String[] homeworkList;
    private String clazzId;
    private List<String> homeworkIds = new ArrayList<>();
    /**
     * Created on first use in showToolsTemporarily; message 0 hides the setting button and tool
     * bar.
     */
    private Handler hideHandler;
    /**
     * landscape comes from the config's "landscape" value; portrait tracks the orientation this
     * activity last requested, starting true, and toggleOrientation flips it.
     */
    private boolean landscape = false;
    private boolean portrait = true;
    /**
     * Number of listens the homework requires; playedTimes counts them from 1 and the "again"
     * button raises it.
     */
    int listenCount = 1;
    /**
     * Turns on homework mode; it comes from the "isDoHomework" extra, which createHomeworkIntent
     * writes only when old is true.
     */
    private boolean isDoHomework = false;
    /**
     * hideScheduled is true while hideTimer has a pending hide, so the next showToolsTemporarily
     * call knows to cancel it first.
     */
    private boolean hideScheduled = false;
    private Timer hideTimer;
    private int playedTimes = 1;

    /**
     * The "id", "path" and "name" extras and the "bookInfoItem" entry are the keys initListeners
     * reads back.
     */
    public static Intent createIntent(Context context, BookInfoItem bookInfoItem, String bookId, String bookName, String bookPath, boolean landscape) {
        Intent intent = new Intent(context, ClickReadActivity.class);
        intent.putExtra("id", bookId);
        intent.putExtra("path", bookPath);
        intent.putExtra("name", bookName);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHScreen", landscape);
        bundle.putSerializable("bookInfoItem", bookInfoItem);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * When old is true the bundle carries "isDoHomework", which turns on homework mode in
     * initListeners; that path iterates listHomework, so it must not be null then.
     * homeworkDetailItem is read back as a Parcelable and used for submission.
     */
    public static Intent createHomeworkIntent(Context context, BookInfoItem bookInfoItem,
                                              HomeworkDetailItem homeworkDetailItem, String clazzId,
                                              String bookId, String bookName, String bookPath, String[] listHomework, int listenCount, boolean old, boolean landscape) {
        Intent intent = new Intent(context, ClickReadActivity.class);
        intent.putExtra("id", bookId);
        intent.putExtra("path", bookPath);
        intent.putExtra("name", bookName);
        intent.putExtra("clazzId", clazzId);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHScreen", landscape);
        if (old) {
            bundle.putBoolean("isDoHomework", true);
        } else {
            bundle.putBoolean("isHomework", true);
        }
        bundle.putInt("listenCount", listenCount);
        bundle.putStringArray("listHomework", listHomework);
        bundle.putSerializable("bookInfoItem", bookInfoItem);
        bundle.putParcelable("homeworkDetailItem", homeworkDetailItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_click_read;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        //让上下键控制音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Looks up the views and wires clicks; initListeners uses toolsLayout and the homework views
     * found here, so this must run first.
     */
    @Override
    protected void initViews() {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter = new HomeworkSubmitPresenter(this);
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Back and setting, like the floating buttons and homework buttons below, are routed to
        // this activity's onClick.
        findCachedView(R.id.back).setOnClickListener(this);
        findViewById(R.id.screen_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation();
            }
        });
        settingButton = findCachedView(R.id.setting);
        settingButton.setOnClickListener(this);
        pageNumberView = (TextView) findViewById(R.id.page_number_view);

        // The floating menu holds continue and repeat; pause and stop are shown separately only
        // while play-all or repeat mode runs.
        actionMenu = (FloatingActionsMenu) findViewById(R.id.actionmenu);
        continueButton = (FloatingActionButton) findViewById(R.id.btn_continue);
        repeatButton = (FloatingActionButton) findViewById(R.id.btn_repeat);
        stopButton = (FloatingActionButton) findViewById(R.id.btn_stop);
        pauseButton = (FloatingActionButton) findViewById(R.id.btn_pause);

        continueButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);

        // Tool bar along the bottom; hidden in homework mode, and its measured height sets each
        // page's bottom spacer.
        toolsLayout = getRelativeLayout(R.id.clickread_tools);
        homeworkToolsLayout = getLinearLayout(R.id.do_homework_tools);
        homeworkAgainButton = (FitHeightTextView) findViewById(R.id.homework_again_btn);
        homeworkSubmitButton = (FitHeightTextView) findViewById(R.id.homework_submit_btn);
        homeworkAgainButton.setOnClickListener(this);
        homeworkSubmitButton.setOnClickListener(this);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        toolLayout = (RelativeLayout) findViewById(R.id.tool_layout);

        homeworkProgressText = (FitHeightTextView) findViewById(R.id.tv_homework);
    }

    @Override
    protected boolean needsUnlockReceiver() {
        return true;
    }

    /**
     * Dispatches all button clicks registered with this activity as listener, switching on the
     * view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.setting:
                showSettingsPopup();
                break;
            // Starts play-all from the current page, then swaps the menu for the pause and stop
            // buttons.
            case R.id.btn_continue:
                continuePlayback();
                actionMenu.collapse();
                actionMenu.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                break;
            // Enters repeat selection: the next tap on a track picks the start and the one after
            // picks the end (see onTap). Current audio is paused and highlights cleared first.
            case R.id.btn_repeat:
                CommonUtils.showToastIfNotEmpty(ClickReadActivity.this, getString(R.string.clickReadSelectRepeatStartAreaTips));
                clearHighlights();
                audioPlayer.pause();
                repeating = true;
                actionMenu.collapse();
                actionMenu.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                break;
            // Leaves play-all and repeat, resets the repeat range, stops audio and restores the
            // menu, paging and spinner.
            case R.id.btn_stop:
                if (playingAll) {
                    playingAll = false;
                }

                if (repeating) {
                    repeating = false;
                    repeatStartIndex = -1;
                    repeatEndIndex = -1;
                }

                clearHighlights();
                audioPlayer.pause();

                actionMenu.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.GONE);
                viewPager.setPagingEnabled(true);
                pageSpinner.setEnabled(true);
                break;
            // Toggles playback; the icon then shows the action the next press performs, and the
            // player listener also sets it on start and resume.
            case R.id.btn_pause:
                boolean playing = audioPlayer.isPlaying();
                if (playing) {
                    audioPlayer.pause();
                    pauseButton.setIcon(R.drawable.icon_clickread_play);
                } else {
                    audioPlayer.resume();
                    pauseButton.setIcon(R.drawable.icon_clickread_pause);
                }
                break;
            // Sends the listen count as text and status "1"; needs homeworkDetail from the intent
            // to be non-null.
            case R.id.homework_submit_btn:
                submitHomework(SessionCache.getUid(), homeworkDetail.getHomeworkId(), clazzId, bookId, homeworkDetail.getChapterNo(), homeworkDetail.getChapterPage(), playedTimes + "", "1");

                break;
            // Counts one more listen and returns to the first page. With listenCount 3: one press
            // makes playedTimes 2 and keeps the button, a second makes it 3 and hides it.
            case R.id.homework_again_btn:
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                    clearHighlights();
                }
                playedTimes++;

                if (listenCount == playedTimes) {
                    homeworkAgainButton.setVisibility(View.GONE);
                } else {
                    homeworkAgainButton.setVisibility(View.VISIBLE);
                }
                viewPager.setCurrentItem(0);

                homeworkProgressText.setText("已听" + playedTimes + "遍，共需听" + listenCount + "遍");

                break;
            default:
                break;
        }
    }

    /**
     * Reads intent extras and preferences, then loads the book; homework chapter ids must be
     * collected before loadBookConfig, which filters pages by them.
     */
    @Override
    protected void initListeners() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("id");
        bookName = intent.getStringExtra("name");
        bookPath = intent.getStringExtra("path");
        clazzId = intent.getStringExtra("clazzId");
        isDoHomework = intent.getBooleanExtra("isDoHomework", false);
        listenCount = intent.getIntExtra("listenCount", 1);
        bookInfo = (BookInfoItem) intent.getSerializableExtra("bookInfoItem");
        homeworkDetail = intent.getParcelableExtra("homeworkDetailItem");
        homeworkList = intent.getStringArrayExtra("listHomework");
        if (isDoHomework) {
            for (String homeWorkId : homeworkList) {
                homeworkIds.add(homeWorkId);
            }
            toolsLayout.setVisibility(View.GONE);
        }
        // Defaults: translation shown, track areas hidden, speed 1.0.
        showTranslate = CommonUtils.getBooleanWithDefault(this, "show_translate", true);
        showClickReadArea = CommonUtils.getBooleanWithDefault(this, "show_click_read_area", false);
        // Nothing writes show_recite: a masked book (type TYPE_MASK) is recited unless it is set off.
        showRecite = CommonUtils.getBooleanWithDefault(this, "show_recite", true);
        playbackSpeed = CommonUtils.getFloat(this, "speed", 1f);
        loadBookConfig();
        // loadBookConfig set landscape from the config; since portrait starts true, one toggle
        // requests landscape.
        if (landscape) {
            toggleOrientation();
        }
    }


    /**
     * Parses rectInfo.json under bookPath into clickRead, fills spinnerItems and creates the
     * player, then posts initPages. A missing file forces portrait and shows a dialog whose action
     * deletes the book folder, sets RESULT_OK and finishes.
     */
    private void loadBookConfig() {
        String fpath = bookPath + "/rectInfo.json";
        File file = new File(fpath);
        if (!file.exists()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            MessageItem item = new MessageItem();
            item.setTitle(getString(R.string.hint));
            item.setContent(getString(R.string.configNotfound));
            MessageDialog.show(this, item, new MessageDialog.ActionCallback() {
                @Override
                public void onAction() {
                    if (FileUtils.isPathExisting(bookPath)) {
                        FileUtils.deleteFileOrDirectory(bookPath);
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        } else {
            // Expects a JSON array whose first object has a "res" object with landscape,
            // rectInfos, audioName, imageNames, chapterNames and an optional type. Any exception
            // here, including a missing key or bad index, goes to the error dialog below.
            try {
                String configJSON = CommonUtils.readFileToString(file.getPath());
                JSONArray jsonArray = new JSONArray(configJSON);
                JSONObject jsonObj = jsonArray.getJSONObject(0).getJSONObject("res");
                int orientation = jsonObj.getInt("landscape");
                if (orientation == 1) {
                    landscape = true;
                } else {
                    landscape = false;
                }
                //各点的矩形信息
                JSONArray subRectArray = jsonObj.getJSONArray("rectInfos");
                //音频文件名
                String mMp3Name = jsonObj.getString("audioName").substring(0, jsonObj.getString("audioName").toLowerCase().indexOf(".mp3"));
                //图片文件名
                String[] imageNames = jsonObj.getString("imageNames").split(",", -1);
                //对应的图片章节名
                String[] chapterNames = jsonObj.getString("chapterNames").split(",", -1);
                //类型
                int type = jsonObj.has("type") ? jsonObj.getInt("type") : ClickRead.TYPE_NORMAL;
                // subVoiceId numbers tracks from 1 across all kept pages; pageNumber counts kept
                // pages from 0, so it equals the page's pager position.
                int subVoiceId = 1, pageNumber = -1;
                clickRead = new ClickRead();
                clickRead.mBaseFilePath = bookPath + "/";
                clickRead.mMp3Name = "record/" + mMp3Name;
                clickRead.mPages = new ArrayList<>();

                clickRead.type = type;
                ArrayList<Integer> keptImageIndexes = new ArrayList<>();

                // Chapter in force for pages whose name is empty, starting from the first image's
                // chapter.
                String lastChapterId = chapterNames[0];
                for (int i = 0; i < imageNames.length; i++) {
                    //做作业时只保留作业章节的页面，章节名为空字符串时沿用上个章节名
                    if (isDoHomework && (homeworkIds.size() != 1 || homeworkIds.get(0).length() <= 1)) {
                        String chapterId = chapterNames[i];
                        if (chapterId.equals("")) {
                            if (!homeworkIds.contains(lastChapterId)) {
                                continue;
                            }
                        } else if (!chapterId.equals(lastChapterId)) {
                            lastChapterId = chapterId;
                            //当前章节不在作业章节中
                            if (!homeworkIds.contains(chapterId)) {
                                continue;
                            }
                        } else if (!homeworkIds.contains(lastChapterId)) {
                            //不改变章节名，且当前章节不在作业章节中
                            continue;
                        }
                    }
                    // Only kept pages reach here; pageNumber becomes this page's pager position.
                    pageNumber++;
                    // Maps pager position to image index; the spinner build below uses indexOf to
                    // turn an image index back into a pager position.
                    keptImageIndexes.add(i);
                    ClickRead.Page page = new ClickRead.Page();
                    // title is "bookimgs/" plus the name up to ".jpg" or ".png"; a name with
                    // neither leaves title unassigned here.
                    if (imageNames[i].contains(".jpg")) {
                        page.title = "bookimgs/" + imageNames[i].substring(0, imageNames[i].indexOf(".jpg"));
                    } else if (imageNames[i].contains(".png")) {
                        page.title = "bookimgs/" + imageNames[i].substring(0, imageNames[i].indexOf(".png"));
                    }
                    ArrayList<ClickRead.WordItem> arrayList = new ArrayList<ClickRead.WordItem>();
                    // Scans every rectangle in the file for each image and keeps those whose group
                    // equals this image's index.
                    for (int j = 0; j < subRectArray.length(); j++) {
                        JSONObject tmpObj = subRectArray.getJSONObject(j);
                        //属于当前页的点读区域
                        if (tmpObj.getInt("group") == i) {
                            ClickRead.WordItem track = new ClickRead.WordItem();
                            track.index = subVoiceId++;
                            // lineIndex must be a pager position. Outside homework mode every
                            // image is kept, so the image index i equals pageNumber anyway.
                            if (isDoHomework) {
                                track.lineIndex = pageNumber;
                            } else {
                                //所在页
                                track.lineIndex = i;
                            }
                            JSONArray tmpRectArray = tmpObj.getJSONArray("text_rect");
                            //文字区域矩形
                            track.left = (float) tmpRectArray.getDouble(0);
                            track.top = (float) tmpRectArray.getDouble(1);
                            track.right = (float) tmpRectArray.getDouble(0) + (float) tmpRectArray.getDouble(2);
                            track.bottom = (float) tmpRectArray.getDouble(1) + (float) tmpRectArray.getDouble(3);

                            //翻译区域矩形
                            JSONArray charsArray = tmpObj.getJSONArray("translate_rect");
                            // translate_rect uses the same layout and becomes {left, top, right,
                            // bottom}.
                            float[] charPositions = new float[4];
                            charPositions[0] = (float) (charsArray.getDouble(0));
                            charPositions[1] = (float) (charsArray.getDouble(1));
                            charPositions[2] = (float) (charsArray.getDouble(0)) + (float) (charsArray.getDouble(2));
                            charPositions[3] = (float) (charsArray.getDouble(1)) + (float) (charsArray.getDouble(3));
                            track.charPositions = charPositions;
                            // startTime holds "begin" and endTime holds "end". playTrack multiplies both by
                            // 1000 before calling playRange, so a begin of 2.5 becomes 2500.
                            track.startTime = (float) tmpObj.getDouble("begin");
                            track.endTime = (float) tmpObj.getDouble("end");
                            track.text = tmpObj.getString("translate");
                            track.isMask = type == ClickRead.TYPE_MASK;
                            arrayList.add(track);
                            //引导高亮区域
                            if (j == 1) {
                                highlightLeft = track.left;
                                highlightTop = track.top;
                                highlightRight = track.right;
                                highlightBottom = track.bottom;
                            }
                        }
                    }
                    ClickRead.WordItem item;
                    // Bubble sort by startTime; it swaps only on strictly greater, so equal start
                    // times keep file order. Begins 3.0, 1.0, 2.0 end as 1.0, 2.0, 3.0, which
                    // gives allTracks and play-all their playback order.
                    for (int i1 = 0; i1 < arrayList.size() - 1; i1++) {
                        for (int j = 0; j < arrayList.size() - 1 - i1; j++) {
                            if (arrayList.get(j).startTime > arrayList.get(j + 1).startTime) {
                                item = arrayList.get(j);
                                arrayList.set(j, arrayList.get(j + 1));
                                arrayList.set(j + 1, item);
                            }
                        }
                    }
                    page.words = arrayList;
                    //这个list就是同一页的不同的点读小区域
                    clickRead.mPages.add(page);
                }
                spinnerItems = new ArrayList<Map<String, Object>>();
                // Walks chapter names in image order, skipping empty names and images that were
                // filtered out, so the "value" positions come out ascending.
                for (int spinnerTmp = 0; spinnerTmp < chapterNames.length; spinnerTmp++) {
                    if (!TextUtils.isEmpty(chapterNames[spinnerTmp]) && keptImageIndexes.contains(spinnerTmp)) {
                        Map<String, Object> spinnerMap = new HashMap<String, Object>();
                        spinnerMap.put("name", chapterNames[spinnerTmp]);
                        // value is the pager position of the chapter's first page. Items are added in ascending order,
                        // which onPageSelected relies on. Chapters with empty names or no kept page get no entry.
                        spinnerMap.put("value", keptImageIndexes.indexOf(spinnerTmp));
                        spinnerItems.add(spinnerMap);
                    }
                }

                // The player points at record/ plus the audio name under the book folder;
                // applySpeed may replace it straight away.
                audioPlayer = new AudioPlayer(this, audioListener);
                audioPlayer.setDataSource(clickRead.mBaseFilePath + clickRead.mMp3Name);
                applySpeed(playbackSpeed);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage(), e);

                //显示提示信息对话框
                MessageItem item = new MessageItem();
                item.setTitle(getString(R.string.hint));
                item.setContent(getString(R.string.clickReadConfigError));
                MessageDialog.show(this, item, new MessageDialog.ActionCallback() {
                    @Override
                    public void onAction() {
                        if (FileUtils.isPathExisting(bookPath)) {
                            FileUtils.deleteFileOrDirectory(bookPath);
                        }
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
                return;
            }

            // initPages runs on the UI thread 200 ms later, not inline.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initPages();
                }
            }, 200);
        }
    }

    /**
     * Builds the adapter and track list, shows "1/total", fills the chapter spinner, shows the
     * first-run guide outside homework mode, and starts the tool auto-hide.
     */
    private void initPages() {
        setupPageAdapter();
        pageNumberView.setText("1/" + clickRead.mPages.size());
        // After 100 ms applies the area and recite flags to the page views already in viewMap at
        // that moment.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setTrackAreasVisible(showClickReadArea);
                setReciteVisible(showRecite);
            }
        }.sendEmptyMessageDelayed(0, 100);
        pageSpinner = (Spinner) findViewById(R.id.spinner1);
        SimpleAdapter mAdapter = new SimpleAdapter(this, spinnerItems, R.layout.simple_spinner_item2, new String[]{"name"},
                new int[]{android.R.id.text1});
        pageSpinner.setAdapter(mAdapter);
        // spinnerListener drops the spinner's first selection callback through
        // skipFirstSpinnerSelection.
        pageSpinner.setOnItemSelectedListener(spinnerListener);

        final String clickReadGuide = "CLICK_READ_GUIDE";
        boolean showedGuide = CommonUtils.getBoolean(this, clickReadGuide);
        // The flag is stored before the guide shows, so the guide appears once per stored
        // preferences and not at all in homework mode.
        if (!showedGuide && !isDoHomework) {
            CommonUtils.putBoolean(this, clickReadGuide, true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // currentView is whichever page view instantiateItem built last.
                    showHighlightForView(pageAdapter.currentView, pageAdapter.pageWidth, pageAdapter.pageHeight, highlightLeft, highlightTop, highlightRight, highlightBottom);
                }
            }, 300);
        }
        showToolsTemporarily();
    }

    /**
     * Only onStop, onResume and onStart act: the icons follow playback, and onStop drives play-all
     * and repeat chaining.
     */
    private AudioPlayerListener audioListener = new AudioPlayerListener() {

        @Override
        public void onStop(Object... extra) {
            pauseButton.setIcon(R.drawable.icon_clickread_play);
            clearHighlights();

            // A stop outside both modes ends playback after the single track.
            if (repeating || playingAll) {
                playNextTrack();
            }
        }

        @Override
        public void onPause(Object... extra) {

        }

        @Override
        public void onResume(Object... extra) {
            pauseButton.setIcon(R.drawable.icon_clickread_pause);
        }

        @Override
        public void onStart(Object... extra) {
            pauseButton.setIcon(R.drawable.icon_clickread_pause);
        }

        @Override
        public void onPrepared(Object... extra) {

        }

        @Override
        public void onError(int errType, int errOption, Object... extra) {

        }

        @Override
        public void onPerformanceWarning(int errType, double errPerformanceFactor, Object... extra) {

        }

        @Override
        public void onLoading(Object... extra) {

        }
    };

    /**
     * Sets the speed and, in some cases, replaces the player with a fresh one at the same
     * position. At 1.0 an ExoPlayer is swapped for the default player; below API 16 a toast says
     * the speed cannot change; from API 23 an ExoPlayer is swapped for the default; from API 16 to
     * 22 an Android player is swapped for the one built with the extra true argument. A swap
     * restarts playback at the saved position with end argument 0 only if it was playing.
     */
    private void applySpeed(float speed) {
        boolean playing = false;
        if (audioPlayer != null) {
            playing = audioPlayer.isPlaying();
        }
        // Needs a non-null player; applySpeed runs only after loadBookConfig has created it.
        audioPlayer.setSpeed(speed);

        // Exact float compare works for the seekbar value: progress 5 gives 5 / 10.0 + 0.5 = 1.0
        // exactly.
        if (speed == 1.0f) {
            if (audioPlayer.getPlayerType() == AudioPlayer.PlayerType.eExoPlayer) {
                audioPlayer.pause();
                int currentPosition = (int) audioPlayer.getCurrentPosition();
                audioPlayer.release();
                audioPlayer = new AudioPlayer(this, audioListener);
                audioPlayer.setDataSource(clickRead.mBaseFilePath + clickRead.mMp3Name);
                audioPlayer.setSpeed(speed);
                if (playing) {
                    audioPlayer.playRange(currentPosition, 0);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                CommonUtils.showToastIfNotEmpty(this, getString(R.string.clickReadCanNotChangeSpeed));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (audioPlayer.getPlayerType() == AudioPlayer.PlayerType.eExoPlayer) {
                    audioPlayer.pause();
                    int currentPosition = (int) audioPlayer.getCurrentPosition();
                    audioPlayer.release();
                    audioPlayer = new AudioPlayer(this, audioListener);
                    audioPlayer.setDataSource(clickRead.mBaseFilePath + clickRead.mMp3Name);
                    audioPlayer.setSpeed(speed);
                    if (playing) {
                        audioPlayer.playRange(currentPosition, 0);
                    }
                }
            } else {
                if (audioPlayer.getPlayerType() == AudioPlayer.PlayerType.eAndroidPlayer) {
                    audioPlayer.pause();
                    int currentPosition = (int) audioPlayer.getCurrentPosition();
                    audioPlayer.release();
                    audioPlayer = new AudioPlayer(this, true, audioListener);
                    audioPlayer.setDataSource(clickRead.mBaseFilePath + clickRead.mMp3Name);
                    audioPlayer.setSpeed(speed);
                    if (playing) {
                        audioPlayer.playRange(currentPosition, 0);
                    }
                }
            }
        }
    }

    /**
     * Releases the current player, which may be a replacement created by applySpeed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    /**
     * Throws unless targetView is non-null with a RelativeLayout parent. The rectangle is scaled
     * from page-0 image pixels to view pixels: a view 1080 wide over a 2160-wide image gives
     * scaleX 0.5, so left 200 becomes 100.
     */
    public void showHighlightForView(ClickReadView targetView, int imageWidth, int imageHeight, float xLeft, float yTop, float xRight, float yBottom) {
        if (targetView == null) {
            throw new RuntimeException("targetView can't be null");
        }
        ViewParent parent = targetView.getParent();

        if (parent == null || !(parent instanceof RelativeLayout)) {
            throw new RuntimeException("targetView parent must be RelativeLayout");
        }
        float scaleY = (float) targetView.getHeight() / 1f / this.imageHeight;
        float scaleX = (float) targetView.getWidth() / 1f / this.imageWidth;

        int viewHeight = targetView.getHeight();
        // Screen height minus view height, clamped at 0; half of it is added to the top margin. A
        // 1920 screen and 1500 view give 420, so the overlay moves down 210.
        int diff = CommonUtils.getScreenHeight(this) - viewHeight;
        // 使用解析配置时记录的引导高亮区域
        showHighlightOverlay((int) (highlightLeft * scaleX), (int) (scaleX * highlightRight), (int) (highlightTop * scaleY), (int) (scaleY * highlightBottom), diff <= 0 ? 0 : diff);
    }

    /**
     * right and bottom are edges, and the view's size is computed as edge minus start. Once the
     * overlay exists, later calls only make it visible again and ignore the new position.
     */
    public void showHighlightOverlay(int left, int right, int top, int bottom, int verticalOffset) {
        if (highlightView != null && highlightView.getParent() != null) {
            highlightView.setVisibility(View.VISIBLE);
        } else {
            // Left 100, right 300, top 50, bottom 90 give a 200 by 40 view placed at left margin
            // 100 and top margin 50 plus half the offset.
            IntPair point1 = new IntPair(left, top);
            IntPair point2 = new IntPair(left, bottom);
            IntPair point3 = new IntPair(right, top);
            float width = point3.getFirst() - point1.getFirst();
            float height = point2.getSecond() - point1.getSecond();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
            params.leftMargin = point1.getFirst();
            params.topMargin = point1.getSecond() + verticalOffset / 2;

            highlightView = new View(this);
            contentLayout.addView(highlightView, params);
        }

    }

    /**
     * Relies only on the portrait field, not the actual screen orientation, to pick the next
     * request.
     */
    private void toggleOrientation() {
        portrait = !portrait;
        if (portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Appends every page's tracks to allTracks in pager order. endTime is truncated before the
     * test, so a track ending at 0.7 s is left out, which also keeps it from play-all and repeat.
     */
    protected void setupPageAdapter() {
        Iterator<ClickRead.Page> pageIterator = clickRead.mPages.iterator();
        int pageCounter = 0;
        while (pageIterator.hasNext()) {
            ClickRead.Page page = pageIterator.next();

            for (Iterator<ClickRead.WordItem> iterator = page.words.iterator(); iterator.hasNext(); ) {
                ClickRead.WordItem item = iterator.next();
                if (((int) item.endTime) > 0) {
                    allTracks.add(item);
                }
            }

            pageCounter++;
        }

        //设置底部留空，方便显示工具条
        toolsLayout.measure(0, 0);
        int pageBottomHeight = toolsLayout.getMeasuredHeight();
        pageAdapter = new PageAdapter(this, pageBottomHeight);
        viewPager.setAdapter(pageAdapter);

        // With a single page the homework buttons show now; otherwise onPageSelected shows them on
        // the last page.
        if (isDoHomework) {
            if (pageAdapter.getCount() == 1) {
                homeworkToolsLayout.setVisibility(View.VISIBLE);
            } else {
                homeworkToolsLayout.setVisibility(View.GONE);
            }
            if (listenCount == 1) {
                homeworkAgainButton.setVisibility(View.GONE);

            }
            homeworkProgressText.setText("已听" + playedTimes + "遍，共需听" + listenCount + "遍");

        }

    }

    /**
     * Builds the settings popup with a speed seekbar and translation and area switches, dims the
     * window and shows it at the top.
     */
    private void showSettingsPopup() {
        View view = getLayoutInflater().inflate(R.layout.layout_click_read_expand, null);
        final TextView speedValue = (TextView) view.findViewById(R.id.speed_value);

        SeekBar speedSeekBar = (SeekBar) view.findViewById(R.id.speed_seekbar);

        // Seekbar progress is (speed - 0.5) * 10, so 1.0 maps to 5 and 1.5 to 10.
        speedSeekBar.setProgress((int) ((playbackSpeed - 0.5f) * 10));
        speedValue.setText("" + playbackSpeed);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging only the label changes; the speed is stored and applied when the
                // drag ends.
                playbackSpeed = (float) (progress / 10.0 + 0.5);
                speedValue.setText(playbackSpeed + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playbackSpeed = (float) (seekBar.getProgress() / 10.0 + 0.5);
                speedValue.setText(playbackSpeed + "");
                CommonUtils.putFloat(ClickReadActivity.this, "speed", playbackSpeed);
                applySpeed(playbackSpeed);
            }
        });

        View backView = view.findViewById(R.id.btn_close);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                settingsPopup.dismiss();
            }
        });

        // Stores the choice; if audio is playing it also updates the current track's page, which
        // needs currentTrack set and its page view live.
        final SwitchCompat translateSwitch = (SwitchCompat) view.findViewById(R.id.translate_switch);
        translateSwitch.setChecked(showTranslate);
        translateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                showTranslate = value;
                CommonUtils.putBoolean(ClickReadActivity.this, "show_translate", showTranslate);
                if (audioPlayer.isPlaying()) {
                    pageAdapter.getViewAt(currentTrack.lineIndex).setShowTextPreview(showTranslate);
                }
            }
        });

        // Stores the choice and applies it to live page views; pages built later read
        // showClickReadArea in instantiateItem.
        final SwitchCompat areaSwitch = (SwitchCompat) view.findViewById(R.id.area_switch);
        areaSwitch.setChecked(showClickReadArea);
        areaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                showClickReadArea = value;
                CommonUtils.putBoolean(ClickReadActivity.this, "show_click_read_area", showClickReadArea);
                setTrackAreasVisible(showClickReadArea);
            }
        });

        // A focusable popup; with a background drawable set, touches outside dismiss it, and the
        // dismiss listener restores the window alpha.
        settingsPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        settingsPopup.setTouchable(true);
        settingsPopup.setOutsideTouchable(true);
        settingsPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        settingsPopup.setBackgroundDrawable(colorDrawable);

        settingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //恢复背景亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        //背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        lp.dimAmount = 0.4f;//背景黑暗度
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        //弹出popup到指定位置
        settingsPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    /**
     * x and y are compared straight with the config rectangles, so ClickReadView must report taps
     * in image pixel coordinates. Every track on the current page that contains the point is
     * handled, not just the first.
     */
    @Override
    public void onTap(float x, float y) {
        showToolsTemporarily();
        if (actionMenu.isExpanded()) {
            actionMenu.collapse();
        }
        ClickRead.Page currentPage = clickRead.mPages.get(viewPager.getCurrentItem());
        if (currentPage != null) {
            for (ClickRead.WordItem track : currentPage.words) {
                //判断是否在点读区域
                if (track.left < track.right && track.top < track.bottom && x >= track.left && x < track.right) {
                    //x和y的坐标都在点读的矩阵坐标内处理就可以
                    if (x >= track.left && x < track.right && y >= track.top && y < track.bottom) {
                        // A masked track with recite on opens the recite screen with the page
                        // image cropped to the track, instead of playing audio.
                        if (track.isMask && showRecite) {
                            clearHighlights();
                            audioPlayer.pause();
                            Bitmap bitmap = BitmapFactory.decodeFile(clickRead.mBaseFilePath + currentPage.title);
                            bitmap = ClickReadView.cropTrackBitmap(bitmap, track);
                            startActivity(ClickReadReciteActivity.newIntent(this, bitmap));
                            continue;
                        }
                        if (repeating) {
                            // index is -1 for a track left out of allTracks; as a first pick that
                            // leaves repeatStartIndex unset, so the next tap is again taken as the
                            // start.
                            int index = allTracks.indexOf(track);
                            if (repeatStartIndex == -1) {
                                CommonUtils.showToastIfNotEmpty(ClickReadActivity.this, getString(R.string.clickReadSelectRepeatEndAreaTips));
                                repeatStartIndex = index;
                                highlightTrack(track);
                                continue;
                            }

                            if (repeatEndIndex == -1) {
                                CommonUtils.showToastIfNotEmpty(ClickReadActivity.this, getString(R.string.clickReadRepeatStart));
                                // Picks are ordered: tapping index 7 then 3 gives start 3 and end
                                // 7 before the loop starts.
                                if (repeatStartIndex > index) {
                                    repeatEndIndex = repeatStartIndex;
                                    repeatStartIndex = index;
                                } else {
                                    repeatEndIndex = index;
                                }
                                pauseButton.setVisibility(View.VISIBLE);
                                viewPager.setPagingEnabled(false);
                                pageSpinner.setEnabled(false);
                                playRepeatStart();
                                continue;
                            }

                            // A tap outside the range ends repeat through the stop button's
                            // handler and then plays the tapped track alone.
                            if (index < repeatStartIndex || index > repeatEndIndex) {
                                CommonUtils.showToastIfNotEmpty(ClickReadActivity.this, getString(R.string.clickReadRepeatStop));
                                viewPager.setPagingEnabled(true);
                                pageSpinner.setEnabled(true);
                                stopButton.callOnClick();
                                playTrack(track);
                                continue;
                            }

                            // A tap inside the range plays that track, and the loop carries on
                            // from it because playNextTrack starts at currentTrack.
                            playTrack(track);
                            continue;
                        }
                        playTrack(track);
                    }
                }
            }
        }
    }

    /**
     * Builds page views when the pager asks for them, decoding each page image scaled to the
     * screen. viewMap holds the views that are live now, and the last view built and its bitmap
     * size are kept for the guide.
     */
    private class PageAdapter extends PagerAdapter {

        /**
         * Only positions that instantiateItem finished with a bitmap and destroyItem has not yet
         * removed; the highlight and toggle helpers reach only these.
         */
        private Map<Integer, ClickReadView> viewMap = new HashMap<Integer, ClickReadView>();
        ClickReadActivity activity;
        private ClickReadView currentView;
        private int pageWidth;
        private int pageHeight;
        /**
         * Screen size and area are read again on every instantiateItem.
         */
        private int screenWidth = 0;
        private int screenHeight = 0;
        private int screenArea = 0;
        private int scaledHeight;
        private int bottomSpacerHeight;

        public PageAdapter(ClickReadActivity aActivity, int pageBottomHeight) {
            activity = aActivity;
            screenArea = screenWidth * screenHeight;
            bottomSpacerHeight = pageBottomHeight;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            viewMap.remove(position);
        }

        @Override
        public int getCount() {
            return clickRead.mPages.size();
        }

        /**
         * Decodes bounds first, picks inSampleSize from those bounds and the screen area, then
         * decodes the bitmap. A null bitmap or OutOfMemoryError returns the view without track
         * data and without a viewMap entry; on OutOfMemoryError a tip is shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            screenWidth = CommonUtils.getScreenWidth(ClickReadActivity.this);
            screenHeight = CommonUtils.getScreenHeight(ClickReadActivity.this);
            screenArea = screenWidth * screenHeight;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_click_read, container, false);

            container.addView(view);

            View viewBottomHeight = view.findViewById(R.id.viewBottomHeight);
            ViewGroup.LayoutParams layoutParams = viewBottomHeight.getLayoutParams();
            layoutParams.height = bottomSpacerHeight;
            viewBottomHeight.setLayoutParams(layoutParams);

            currentView = (ClickReadView) view.findViewById(R.id.book_click_read);
            ClickRead.Page page = clickRead.mPages.get(position);

            BitmapFactory.decodeFile(clickRead.mBaseFilePath + page.title,
                    options);

            currentView.setScreenHeight(CommonUtils.getScreenHeight(ClickReadActivity.this));
            currentView.setRealSize(options.outWidth, options.outHeight);
            currentView.setType(clickRead.type);
            // Only page 0 sets the image size used to scale the guide rectangle.
            if (0 == position) {
                imageHeight = options.outHeight;
                imageWidth = options.outWidth;
            }
            options.inSampleSize = CommonUtils.calculateInSampleSize(options, -1, screenArea);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = null;

            try {
                bitmap = BitmapFactory.decodeFile(
                        clickRead.mBaseFilePath + page.title, options);

                if (bitmap == null) {
                    return view;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                view.findViewById(R.id.book_click_tip).setVisibility(View.VISIBLE);
                return view;
            }
            currentView.setImageBitmap(bitmap);
            currentView.setTrackInfo(page.words);
            currentView.setTouchListener(activity);
            currentView.setShowAllReadClick(showClickReadArea);
            viewMap.put(position, currentView);
            pageWidth = bitmap.getWidth();
            pageHeight = bitmap.getHeight();
            // Keeps the aspect ratio at screen width: a 1080 screen and a 1000 by 1500 bitmap give
            // 1620.
            scaledHeight = screenWidth * pageHeight / pageWidth;
            ViewGroup.LayoutParams layoutParam = currentView.getLayoutParams();
            layoutParam.height = scaledHeight;
            currentView.setLayoutParams(layoutParam);

            return view;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returns null for positions that are not live.
         */
        ClickReadView getViewAt(int index) {
            return viewMap.get(index);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // Pauses audio on a page change, reports the last page, updates the counter, moves the
        // spinner to the matching chapter and, in homework mode, shows the submit buttons only on
        // the last page.
        @Override
        public void onPageSelected(int position) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }

            if (position == clickRead.mPages.size() - 1) {
                CommonUtils.onLastPageReached(ClickReadActivity.this);
                // Read to its last page, the section is done: the sections that require it unlock.
                if (!isDoHomework) {
                    CommonUtils.sendStudySectionCompleteBroadcast(ClickReadActivity.this);
                }
            }
            pageNumberView.setText((position + 1) + "/" + clickRead.mPages.size());

            // The listener is removed so the setSelection below does not move the pager, and is
            // put back 100 ms later.
            pageSpinner.setOnItemSelectedListener(null);
            int spinnerSelection = -1;
            // Picks the last chapter whose first page is at or before the current page: values 0,
            // 4, 9 with page 6 pick index 1. The early break needs the values in ascending order.
            for (int i = 0; i < spinnerItems.size(); i++) {
                Integer page = Integer.valueOf(spinnerItems.get(i).get("value").toString());
                if (viewPager.getCurrentItem() >= page) {
                    spinnerSelection = i;
                } else {
                    break;
                }
            }
            // Stays -1 when the current page comes before the first listed chapter, and the
            // spinner is then left alone.
            if (spinnerSelection != -1 && pageSpinner.getSelectedItemPosition() != spinnerSelection) {
                pageSpinner.setSelection(spinnerSelection);
            }
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    pageSpinner.setOnItemSelectedListener(spinnerListener);
                }
            }, 100);

            if (isDoHomework) {
                if (position == pageAdapter.getCount() - 1) {
                    homeworkToolsLayout.setVisibility(View.VISIBLE);

                } else {
                    homeworkToolsLayout.setVisibility(View.GONE);

                }

            }


        }
    };


    /**
     * Moves the pager to the chosen chapter's first page, except for the first callback.
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                   long arg3) {
            if (!skipFirstSpinnerSelection) {
                Integer page = Integer.valueOf(spinnerItems.get(position).get("value").toString());
                viewPager.setCurrentItem(page);
            } else {
                skipFirstSpinnerSelection = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };


    /**
     * Turns on play-all and locks paging and the spinner. If audio is playing, the running track's
     * onStop continues the chain; otherwise the first allTracks entry on the current page starts,
     * and if that page has none nothing starts.
     */
    private void continuePlayback() {
        playingAll = true;
        viewPager.setPagingEnabled(false);
        pageSpinner.setEnabled(false);

        if (audioPlayer.isPlaying()) {
            return;
        }

        int page = viewPager.getCurrentItem();
        Iterator<ClickRead.WordItem> iterator = allTracks.iterator();
        while (iterator.hasNext()) {
            ClickRead.WordItem track = iterator.next();
            if (track.lineIndex == page) {
                playTrack(track);
                break;
            }
        }
    }

    private void playRepeatStart() {
        ClickRead.WordItem track = allTracks.get(repeatStartIndex);
        playTrack(track);
    }

    /**
     * Turns the pager to the track's page if needed, then after 200 ms clears highlights,
     * highlights the track and plays its range. If the page view is not in viewMap by then, the
     * highlight is skipped but the audio still plays.
     */
    private void playTrack(final ClickRead.WordItem track) {
        currentTrack = track;
        if (currentTrack.lineIndex != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(currentTrack.lineIndex);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearHighlights();
                    highlightTrack(track);
                    audioPlayer.playRange((int) (track.startTime * 1000), (int) (track.endTime * 1000));
                }
            }, 200);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearHighlights();
                    highlightTrack(track);
                    audioPlayer.playRange((int) (track.startTime * 1000), (int) (track.endTime * 1000));
                }
            }, 200);
        }
    }

    /**
     * Called from onStop. Play-all walks allTracks across pages and restores the menu, paging and
     * spinner after the last one; repeat loops, so start 3 and end 5 play 3, 4, 5, 3 and so on.
     * Nothing happens if currentTrack is not in allTracks.
     */
    private void playNextTrack() {
        int index = allTracks.indexOf(currentTrack);
        if (index != -1) {
            if (playingAll) {
                if (index < allTracks.size() - 1) {
                    playTrack(allTracks.get(index + 1));
                } else {
                    playingAll = false;
                    actionMenu.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                    viewPager.setPagingEnabled(true);
                    pageSpinner.setEnabled(true);
                }
            } else if (repeating) {
                // Using >= also wraps a track that lies past the end of the range.
                if (index >= repeatEndIndex) {
                    index = repeatStartIndex;
                } else {
                    index++;
                }

                playTrack(allTracks.get(index));
            }
        }
    }

    /**
     * Applies only to live page views in viewMap.
     */
    private void setTrackAreasVisible(boolean visible) {
        for (ClickReadView view : pageAdapter.viewMap.values()) {
            if (view != null) {
                view.setShowAllRects(visible);
            }
        }
    }

    private void setReciteVisible(boolean visible) {
        for (ClickReadView view : pageAdapter.viewMap.values()) {
            if (view != null) {
                view.setShowLabels(visible);
            }
        }
    }

    /**
     * Clears the selection on every live page view, not just the current one.
     */
    private void clearHighlights() {
        for (ClickReadView view : pageAdapter.viewMap.values()) {
            if (view != null) {
                view.clearSelection();
            }
        }
    }

    /**
     * lineIndex is the pager position, so a track on a page that is not live gets no highlight.
     */
    private void highlightTrack(ClickRead.WordItem track) {
        if (track != null) {
            ClickReadView view = pageAdapter.getViewAt(track.lineIndex);

            if (view != null) {
                view.selectTrack(track, showTranslate);
            }
        }
    }

    @Override
    public void showProgress(String phase, int finishedCount, int totalCount, int score) {
    }

    /**
     * Hides the loading shown by submitHomework. With finish the result code is 2; otherwise the
     * homework report opens. Both paths finish this activity.
     */
    @Override
    public void onHomeworkSubmitted(boolean finish) {
        hideLoading();
        CommonUtils.showToastIfNotEmpty(this, getString(R.string.commitSuccess));
        if (finish) {
            setResult(2);
        } else {
            startActivity(HomeworkReportActivity.newIntentWithDoHomework(ClickReadActivity.this, homeworkDetail.getHomeworkId(), true));

        }
        finish();
    }

    @Override
    public void onRequestError(String message) {

    }

    @Override
    public void showSpeechShow(List<HomeworkSpeechShowItem> items) {

    }

    /**
     * Records that points were awarded before the base class shows the reward.
     */
    @Override
    public void showPointReward(PointRuleEnum rule, int reward) {
        pointsAwarded = true;
        super.showPointReward(rule, reward);
    }

    /**
     * Pauses audio whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }

    /**
     * Does nothing unless the player exists and is playing.
     */
    public void pauseAudio() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    /**
     * Builds the submission from the arguments and homeworkDetail's detail id, shows loading and
     * passes it to the presenter; the reply arrives in onHomeworkSubmitted.
     */
    public void submitHomework(String userId, String hwId, String clazzId, String resourceId, String chapterNo, String chapterPage, String listenTimes, String status) {
        HomeworkSubmitItem item = new HomeworkSubmitItem();
        item.setUserId(userId);
        item.setHomeworkId(hwId);
        item.setResourceId(resourceId);
        item.setClazzId(clazzId);
        item.setChapterNo(chapterNo);
        item.setChapterPage(chapterPage);
        item.setListenTimes(listenTimes);
        item.setStatus(status);
        item.setDetailId(homeworkDetail.getDetailId());
        showLoading();
        presenter.submitHomework(item);
    }

    /**
     * Shows the setting button and tool bar and hides them 5 seconds after the last call, so each
     * tap restarts the countdown. The Timer runs on its own thread, so it only sends a message and
     * hideHandler changes the views on the UI thread.
     */
    private void showToolsTemporarily() {
        if (hideHandler == null) {
            // Created on the first call, which comes on the UI thread from initPages or onTap.
            hideHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            settingButton.setVisibility(View.INVISIBLE);
                            toolsLayout.setVisibility(View.INVISIBLE);
                            hideScheduled = false;
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        settingButton.setVisibility(View.VISIBLE);
        toolsLayout.setVisibility(View.VISIBLE);
        // A cancelled Timer cannot take new tasks, so the pending one is cancelled and a new Timer
        // is made below.
        if (hideScheduled) {
            hideScheduled = false;
            if (hideTimer != null) {
                hideTimer.cancel();
            }
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                hideHandler.sendEmptyMessage(0);
            }
        };
        hideTimer = new Timer();
        hideTimer.schedule(timerTask, 5000);
        hideScheduled = true;
    }
}
