/*
 * Looks up text entered by the user: searchWord checks the input and network and then calls
 * TranslationPresenter.translate. The presenter answers with showJinShan for a dictionary entry or
 * showBaidu for a plain translation. Each answer sets pageState, and updateLayoutVisibility then
 * shows only the matching layout. For a dictionary entry, the en and am pronunciation mp3 files
 * are downloaded through a FileDownloader queue, and the completed callback hands each file to its
 * AudioPlayer. The speaker buttons play one pronunciation at a time, and onDestroy releases both
 * players, hides the keyboard and deletes the audio cache folder.
 */
package com.fensano.chinese.main.find;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.R;
import com.fensano.chinese.book.grounding.AudioCallbackAdapter;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.main.find.adapter.WordPartsAdapter;
import com.fensano.chinese.main.find.fragment.LookUpWordFragment;
import com.fensano.chinese.main.find.model.bean.BaiduTranslationBean;
import com.fensano.chinese.main.find.model.bean.JinShanTranslationBean;
import com.fensano.chinese.main.find.presenter.TranslationPresenter;
import com.fensano.chinese.main.find.view.TranslationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：查询单词
 */
public class LookUpWordActivity extends BaseActivity<TranslationPresenter> implements TranslationView {

    /**
     * Plain intent with no extras; the activity starts empty and waits for input.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LookUpWordActivity.class);
    }
    private static final String TAG = LookUpWordFragment.class.getSimpleName();
    private EditText searchInput;
    private ImageView searchButton;
    private TextView wordText;
    private TextView enPhonetic;
    private TextView amPhonetic;
    private ImageView enSpeakerButton;
    private ImageView amSpeakerButton;
    private MyRecyclerView formRecyclerView;
    private TextView originalText;
    private TextView translationText;
    private LinearLayout wordLayout;
    private LinearLayout chineseLayout;
    private RelativeLayout noDataLayout;
    private String enMp3Url = "";
    private String amMp3Url = "";
    /**
     * Local file paths of the pronunciations, set in showJinShan and checked by the speaker
     * buttons before playing.
     */
    private String enAudioPath;
    private String amAudioPath;
    private AudioPlayer enPlayer;
    private AudioPlayer amPlayer;
    /**
     * 当前页面代表的模式
     **/
    private PageState pageState;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_look_up_word;
    }

    @Override
    protected int getTitleResId() {
        return R.string.moduleQuickTranslation;
    }

    @Override
    protected void initViews() {
        presenter = new TranslationPresenter(this);
        searchInput = getEditText(R.id.et_word);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard's search action runs the same searchWord as the button; returning true
        // consumes only that action.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchWord();
                    return true;
                }
                return false;
            }
        });
        searchButton = getImageView(R.id.ib_search);
        searchButton.setOnClickListener(this);
        wordLayout = getLinearLayout(R.id.ll_word);
        wordText = getTextView(R.id.tv_word);
        enPhonetic = getTextView(R.id.tv_en);
        enSpeakerButton = getImageView(R.id.ib_en);
        enSpeakerButton.setOnClickListener(this);
        amPhonetic = getTextView(R.id.tv_am);
        amSpeakerButton = getImageView(R.id.ib_am);
        amSpeakerButton.setOnClickListener(this);
        formRecyclerView = getRecyclerView(R.id.rv_form);
        chineseLayout = getLinearLayout(R.id.ll_chinese);
        originalText = getTextView(R.id.tv_original);
        translationText = getTextView(R.id.tv_translation);
        noDataLayout = getRelativeLayout(R.id.rl_no_date);
        // The players are created once, and their release callback puts the matching speaker icon
        // back to the idle image.
        if (enPlayer == null) {
            enPlayer = new AudioPlayer(this, new AudioCallbackAdapter() {
                @Override
                public void onRelease(Object... params) {
                    resetEnIcon();
                }
            });
        }
        if (amPlayer == null) {
            amPlayer = new AudioPlayer(this, new AudioCallbackAdapter() {
                @Override
                public void onRelease(Object... params) {
                    resetAmIcon();
                }
            });
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The players are nulled after release so that download callbacks arriving later skip
        // them.
        if(enPlayer!=null){
            enPlayer.release();
            enPlayer=null;
        }
        if(amPlayer!=null){
            amPlayer.release();
            amPlayer=null;
        }
        InputMethodManager imm = (InputMethodManager)
                searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        // Deletes the wscache folder under the external storage path, together with everything it
        // holds.
        String path = FileUtils.getExternalStoragePath();
        path = path + "/YiChan" + "/wscache/";
        FileUtils.deleteFileOrDirectory(path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                searchWord();
                break;
            case R.id.ib_en:
                // The other speaker's icon is first set back to idle. If the file is still
                // downloading, the user is asked to try again later.
                amSpeakerButton.setImageResource(R.drawable.trumpet4);
                if (!new File(enAudioPath).exists()) {
                    showMessage("音频正在缓冲，请稍后再试");
                    return;
                }
                // A tap while playing stops the sound and rewinds it to the start. Otherwise the
                // am player is stopped if it is playing, and en starts with the animated icon. The
                // animated drawable is set before getDrawable, because the AnimationDrawable cast
                // needs it.
                if (enPlayer != null && enPlayer.isPlaying()) {
                    enPlayer.pause();
                    enPlayer.seekTo(0);
                    resetEnIcon();
                } else {
                    if (amPlayer != null && amPlayer.isPlaying()) {
                        amPlayer.pause();
                        amPlayer.seekTo(0);
                        resetAmIcon();
                    }
                    if (enPlayer != null) {
                        enPlayer.play();
                    }
                    enSpeakerButton.setImageResource(R.drawable.trumpet_play_anmilist);
                    AnimationDrawable animationDrawable = (AnimationDrawable) enSpeakerButton.getDrawable();
                    animationDrawable.start();
                }
                break;
            case R.id.ib_am:
                // Mirror of the en branch with the players' roles swapped.
                enSpeakerButton.setImageResource(R.drawable.trumpet4);
                if (!new File(amAudioPath).exists()) {
                    showMessage("音频正在缓冲，请稍后再试");
                    return;
                }
                if (amPlayer.isPlaying()) {
                    amPlayer.pause();
                    amPlayer.seekTo(0);
                    resetAmIcon();
                } else {
                    if (enPlayer != null && enPlayer.isPlaying()) {
                        enPlayer.pause();
                        enPlayer.seekTo(0);
                        resetEnIcon();
                    }
                    if (amPlayer != null) {
                        amPlayer.play();
                    }
                    amSpeakerButton.setImageResource(R.drawable.trumpet_play_anmilist);
                    AnimationDrawable animationDrawable = (AnimationDrawable) amSpeakerButton.getDrawable();
                    animationDrawable.start();
                }
                break;
        }
    }

    private void searchWord() {
        // Input is trimmed, so "  apple " is sent as "apple", and input of only spaces counts as
        // empty.
        String text = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showMessage(getString(R.string.pleaseInputLookUpWord));
            return;
        }
        if (!CommonUtils.isNetworkAvailable(this)) {
            showMessage(getString(R.string.checkNetwork));
            return;
        }
        presenter.translate(text);
    }

    private void resetEnIcon() {
        enSpeakerButton.setImageResource(R.drawable.trumpet4);
    }

    private void resetAmIcon() {
        amSpeakerButton.setImageResource(R.drawable.trumpet4);
    }

    @Override
    public void showJinShan(JinShanTranslationBean baseTranslationBean, List<String> wordForms) {
        // A null word name means the dictionary had no entry, which shows the no-data layout.
        if (baseTranslationBean.word_name == null) {
            pageState = PageState.STATE_NO_DATE;
        } else {
            pageState = PageState.STATE_WORD;
            // Only the first symbol entry provides the phonetics, audio URLs and word parts.
            JinShanTranslationBean.SymbolsBean symbolsBean = (baseTranslationBean).symbols.get(0);
            String en = symbolsBean.ph_en;
            String am = symbolsBean.ph_am;
            enMp3Url = symbolsBean.ph_en_mp3;
            amMp3Url = symbolsBean.ph_am_mp3;
            wordText.setText(baseTranslationBean.word_name);
            String filePath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eWordSearch);
                // Collects download tasks only for pronunciation files that aren't cached yet; the
                // queue reports to downloadListener.
                FileDownloadQueueSet queueTarget = new FileDownloadQueueSet(downloadListener);
                List<BaseDownloadTask> downloadTasks = new ArrayList<>();
                if (enMp3Url.length() != 0) {
                    enSpeakerButton.setVisibility(View.VISIBLE);
                    enPhonetic.setVisibility(View.VISIBLE);
                    enPhonetic.setText("英[" + en + "]");
                    String[] split = enMp3Url.split("/");
                    // The local name is the URL's last segment prefixed with 1 for en or 2 for am.
                    // A URL ending in abc.mp3 becomes filePath + "1abc.mp3", so the two files stay
                    // apart even if their names match. The tag 1 or 2 tells completed() which
                    // player gets the file.
                    enAudioPath = filePath + "1" + split[split.length - 1];
                    if (!new File(enAudioPath).exists()) {
                        downloadTasks.add(FileDownloader.getImpl().create(enMp3Url).setTag(Integer.valueOf(1))
                                .setPath(enAudioPath));
                    } else {
                        // A file cached by an earlier search goes straight to the player with no
                        // download.
                        if (enPlayer != null) {
                            enPlayer.setDataSource(enAudioPath);
                        }
                    }
                } else {
                    // An empty URL hides the speaker and the phonetic text for that pronunciation.
                    enSpeakerButton.setVisibility(View.GONE);
                    enPhonetic.setVisibility(View.GONE);
                }
                if (amMp3Url.length() != 0) {
                    amPhonetic.setVisibility(View.VISIBLE);
                    amSpeakerButton.setVisibility(View.VISIBLE);
                    amPhonetic.setText("美[" + am + "]");
                    String[] split = amMp3Url.split("/");
                    amAudioPath = filePath + "2" + split[split.length - 1];
                    if (!new File(amAudioPath).exists()) {
                        downloadTasks.add(FileDownloader.getImpl().create(amMp3Url).setTag(Integer.valueOf(2))
                                .setPath(amAudioPath));
                    } else {
                        amPlayer.setDataSource(amAudioPath);
                    }
                } else {
                    amPhonetic.setVisibility(View.GONE);
                    amSpeakerButton.setVisibility(View.GONE);
                }
                List<JinShanTranslationBean.SymbolsBean.PartsBean> parts = symbolsBean.parts;
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                formRecyclerView.setLayoutManager(linearLayoutManager);
                // The word forms from the presenter and the symbol's parts are listed together by
                // WordPartsAdapter.
                formRecyclerView.setAdapter(new WordPartsAdapter(wordForms, parts, this));
                // The queue runs only when a file is missing: progress callbacks are off, each
                // task is retried once, and all tasks download in parallel.
                if (downloadTasks.size() > 0) {
                    queueTarget.disableCallbackProgressTimes();
                    queueTarget.setAutoRetryTimes(1);
                    queueTarget.downloadTogether(downloadTasks);
                    queueTarget.start();
                }
            }
        // Runs for both outcomes, so the no-data layout also replaces any earlier result.
        updateLayoutVisibility();
        Log.e(TAG, baseTranslationBean.toString());
    }


    @Override
    public void showBaidu(BaiduTranslationBean baseTranslationBean) {
        List<BaiduTranslationBean.TransResultBean> trans_result = baseTranslationBean.trans_result;
        // A null trans_result shows the no-data layout; otherwise the first result's source and
        // translated text are shown.
        if(trans_result!=null){
            pageState = PageState.STATE_CHINESE;
            BaiduTranslationBean.TransResultBean transResultBean = (trans_result).get(0);
            String src = transResultBean.src;
            String dst = transResultBean.dst;
            originalText.setText(src);
            translationText.setText(dst);
        }else {
            pageState = PageState.STATE_NO_DATE;
        }
        updateLayoutVisibility();

    }

    /**
     * 更新各个布局的 visibility
     */
    private void updateLayoutVisibility() {
        // Exactly one of the three layouts is visible. INVISIBLE keeps the space of the others,
        // and hiding the loading indicator here ends it after every presenter answer.
        wordLayout.setVisibility(pageState ==
                PageState.STATE_WORD ? View.VISIBLE : View.INVISIBLE);
        chineseLayout.setVisibility(pageState
                == PageState.STATE_CHINESE ? View.VISIBLE : View.INVISIBLE);
        noDataLayout.setVisibility(pageState
                == PageState.STATE_NO_DATE ? View.VISIBLE : View.INVISIBLE);
        hideLoading();
    }

    /**
     * 当前页面代表的模式
     */
    enum PageState {
        STATE_WORD, STATE_CHINESE, STATE_NO_DATE
    }
    /**
     * Of all the callbacks, only completed, error and warn act.
     */
    final FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {

        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {


        }

        @Override
        protected void completed(BaseDownloadTask task) {//完成
            // Tag 1 loads the en file and tag 2 the am file. The null checks cover downloads that
            // finish after onDestroy.
            if((Integer)task.getTag()==1){
                if(enPlayer!=null){
                    enPlayer.setDataSource(enAudioPath);
                }
            }else if((Integer)task.getTag()==2){
                if(amPlayer!=null){
                    amPlayer.setDataSource(amAudioPath);
                }
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {//错误
            // A failed download asks the user to search the word again, which queues the download
            // once more.
            showMessage("音频缓冲失败，请重新搜索单词");
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // Raised when a task with the same URL and the same path is already waiting or
            // downloading.
            showMessage("在下载队列中(正在等待/正在下载)已经存在相同下载连接与相同存储路径的任务");
        }
    };

}
