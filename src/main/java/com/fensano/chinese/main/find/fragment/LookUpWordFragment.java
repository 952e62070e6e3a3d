/*
 * Looks up the word typed into the search box and shows one of three panels: a word panel with
 * phonetics, two pronunciation buttons and a parts-of-speech list, a sentence panel with source
 * and translated text, or a no-result panel. The presenter answers each search through one of the
 * two result callbacks. Each callback sets pageState and then calls updateLayout, which picks the
 * panel and hides the loading indicator. Pronunciation audio is downloaded with FileDownloader and
 * each finished file is handed to its own AudioPlayer, and onClick stops one player before the
 * other starts. Hiding the page pauses playback, and stopping it releases both players.
 */
package com.fensano.chinese.main.find.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.main.find.adapter.WordPartsAdapter;
import com.fensano.chinese.main.find.model.bean.BaiduTranslationBean;
import com.fensano.chinese.main.find.model.bean.JinShanTranslationBean;
import com.fensano.chinese.main.find.presenter.TranslationPresenter;
import com.fensano.chinese.main.find.view.TranslationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LookUpWordFragment extends BaseFragment<TranslationPresenter> implements TranslationView {

    private EditText searchInput;
    private ImageButton searchButton;
    private LinearLayout wordLayout;
    private TextView wordText,
            enText,
            amText;
    private ImageView enButton, amButton;
    private MyRecyclerView resultList;
    private LinearLayout chineseLayout;
    private TextView originalText;
    private TextView translationText;
    private RelativeLayout noDataLayout;
    /**
     * Pronunciation URLs from the last word result; an empty one hides that accent's phonetic text
     * and button.
     */
    private String enUrl = "";
    private String amUrl = "";
    /**
     * Local audio paths, set only when the matching URL is non-empty; both the play buttons and
     * the download listener read them.
     */
    private String enPath;
    private String amPath;
    private static final String TAG = LookUpWordFragment.class.getSimpleName();
    /**
     * Built in initView only when null and set to null in onPageStop; the download listener checks
     * for null, since a download can finish after release.
     */
    private AudioPlayer enPlayer;
    private AudioPlayer amPlayer;
    /**
     * Selects the panel updateLayout shows, and each result callback sets it before calling
     * updateLayout.
     */
    private PageState pageState;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_look_up_word;
    }

    @Override
    protected void initView(View view) {
        presenter = new TranslationPresenter(this);
        searchInput = findEditText(R.id.et_word);
        // Turns the keyboard's action key into a search key; the listener returns true only for
        // that action, and for every other action it returns false, which leaves that action to
        // the default handling.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean isSearch = false;
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    searchWord();
                    isSearch = true;
                }
                return isSearch;
            }
        });
        searchButton = findImageButton(R.id.ib_search);
        searchButton.setOnClickListener(this);
        wordLayout = findLinearLayout(R.id.ll_word);
        wordText = findTextView(R.id.tv_word);
        enText = findTextView(R.id.tv_en);
        enButton = findImageView(R.id.ib_en);
        enButton.setOnClickListener(this);
        amText = findTextView(R.id.tv_am);
        amButton = findImageView(R.id.ib_am);
        amButton.setOnClickListener(this);
        resultList = findRecyclerView(R.id.rv_form);

        chineseLayout = findLinearLayout(R.id.ll_chinese);
        originalText = findTextView(R.id.tv_original);
        translationText = findTextView(R.id.tv_translation);

        noDataLayout = findRelativeLayout(R.id.rl_no_date);
        // Players outlive a rebuilt view because they are created only when absent, and each one's
        // onRelease resets its own speaker icon.
        if (enPlayer == null) {
            enPlayer = new AudioPlayer(getActivity(), new AudioCallbackAdapter() {
                @Override
                public void onRelease(Object... args) {
                    resetEnIcon();
                }
            });
        }
        if (amPlayer == null) {
            amPlayer = new AudioPlayer(getActivity(), new AudioCallbackAdapter() {
                @Override
                public void onRelease(Object... args) {
                    resetAmIcon();
                }
            });
        }
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {
        // A playing clip is paused, rewound and has its icon reset, so coming back to the page
        // starts audio from the beginning.
        if (enPlayer.isPlaying()) {
            enPlayer.pause();
            enPlayer.seekTo(0);
            resetEnIcon();
        }
        if (amPlayer.isPlaying()) {
            amPlayer.pause();
            amPlayer.seekTo(0);
            resetAmIcon();
        }
        // Hides the soft keyboard tied to the search box's window when the page goes out of view.
        final InputMethodManager inputMethodManager = (InputMethodManager) searchInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

    }

    @Override
    protected void onPageStop() {
        // Releasing and nulling both players makes initView build fresh ones next time, and makes
        // late download completions skip setSource.
        if (enPlayer != null) {
            enPlayer.release();
            enPlayer = null;
        }
        if (amPlayer != null) {
            amPlayer.release();
            amPlayer = null;
        }
            String dirPath = FileUtils.getExternalStoragePath();
            FileUtils.deleteFileOrDirectory(dirPath + "/YiChan" + "/wscache/");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_search:
                searchWord();
                break;

            case R.id.ib_en:
                // The British button first resets the other icon. A missing file shows a wait
                // message, and a second tap on a playing British clip stops and rewinds it.
                // Otherwise any American clip is stopped, and British playback starts with an
                // animated icon.
                amButton.setImageResource(R.drawable.trumpet4);
                File enFile = new File(enPath);
                if (!enFile.exists()) {
                    showMessage("音频正在缓冲，请稍后再试");
                    return;
                }
                if (enPlayer.isPlaying()) {
                    enPlayer.pause();
                    enPlayer.seekTo(0);
                    resetEnIcon();
                    return;
                }
                if (amPlayer.isPlaying()) {
                    amPlayer.pause();
                    amPlayer.seekTo(0);
                    resetAmIcon();
                }
                enPlayer.play();
                enButton.setImageResource(R.drawable.trumpet_play_anmilist);
                // The drawable set just above is an animation list, so this cast holds and start()
                // runs its frames until the icon is reset.
                AnimationDrawable enAnimation = (AnimationDrawable) enButton.getDrawable();
                enAnimation.start();
                break;
            case R.id.ib_am:
                // Mirrors the British branch with the two players and their icons swapped.
                enButton.setImageResource(R.drawable.trumpet4);
                File amFile = new File(amPath);
                if (!amFile.exists()) {
                    showMessage("音频正在缓冲，请稍后再试");
                    return;
                }
                if (amPlayer.isPlaying()) {
                    amPlayer.pause();
                    amPlayer.seekTo(0);
                    resetAmIcon();
                    return;
                }
                if (enPlayer.isPlaying()) {
                    enPlayer.pause();
                    enPlayer.seekTo(0);
                    resetEnIcon();
                }
                amPlayer.play();
                amButton.setImageResource(R.drawable.trumpet_play_anmilist);
                AnimationDrawable amAnimation = (AnimationDrawable) amButton.getDrawable();
                amAnimation.start();
                break;
            default:
                break;
        }
    }

    private void searchWord() {
        // Input that is empty after trimming shows a prompt and sends no request; otherwise the
        // loading indicator shown here stays up until updateLayout hides it.
        String word = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(word)) {
            showMessage("请输入要查询的单词！");
            return;
        }
        showLoading();
        presenter.translate(word);
    }

    private void resetEnIcon() {
        enButton.setImageResource(R.drawable.trumpet4);
    }

    private void resetAmIcon() {
        amButton.setImageResource(R.drawable.trumpet4);
    }


    @Override
    public void showJinShan(JinShanTranslationBean bean, List<String> wordForms) {
        // A null word_name means the lookup found no entry, and that shows the no-result panel.
        if (null == bean.word_name) {
            pageState = PageState.STATE_NO_DATE;
        } else {
            pageState = PageState.STATE_WORD;
            // Only the first symbol entry supplies the phonetics, the audio URLs and the parts
            // list.
            JinShanTranslationBean.SymbolsBean symbol = bean.symbols.get(0);
            String enSymbol = symbol.ph_en;
            String amSymbol = symbol.ph_am;
            enUrl = symbol.ph_en_mp3;
            amUrl = symbol.ph_am_mp3;
            wordText.setText(bean.word_name);
            String fold = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eWordSearch);
            FileDownloadQueueSet queue = new FileDownloadQueueSet(downloadListener);
            List<BaseDownloadTask> tasks = new ArrayList<BaseDownloadTask>();
            if (enUrl.length() == 0) {
                enButton.setVisibility(View.GONE);
                enText.setVisibility(View.GONE);
            } else {
                enButton.setVisibility(View.VISIBLE);
                enText.setVisibility(View.VISIBLE);
                enText.setText("英[" + enSymbol + "]");
                String[] aEnUrl = enUrl.split("/");
                // The local name is a prefix digit plus the URL's last path segment, so the two
                // accents never share a file: a URL ending in /abc.mp3 becomes fold + "1abc.mp3"
                // here and fold + "2abc.mp3" for the American one.
                enPath = fold + "1" + aEnUrl[aEnUrl.length - 1];
                File enFile = new File(enPath);
                // An existing file goes straight to the player, while a missing one is queued with
                // tag 1 so that the listener knows which player to feed.
                if (!enFile.exists()) {
                    tasks.add(FileDownloader.getImpl().create(enUrl).setTag(Integer.valueOf(1)).setPath(enPath));
                } else {
                    enPlayer.setSource(enPath);
                }
            }
            if (amUrl.length() == 0) {
                amText.setVisibility(View.GONE);
                amButton.setVisibility(View.GONE);
            } else {
                amText.setVisibility(View.VISIBLE);
                amButton.setVisibility(View.VISIBLE);
                amText.setText("美[" + amSymbol + "]");
                String[] aAmUrl = amUrl.split("/");
                amPath = fold + "2" + aAmUrl[aAmUrl.length - 1];
                File amFile = new File(amPath);
                if (!amFile.exists()) {
                    tasks.add(FileDownloader.getImpl().create(amUrl).setTag(Integer.valueOf(2)).setPath(amPath));
                } else {
                    amPlayer.setSource(amPath);
                }
            }

            // The word forms follow the parts of speech in the same list, after one blank row.
            List<JinShanTranslationBean.SymbolsBean.PartsBean> parts = symbol.parts;
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            resultList.setLayoutManager(layoutManager);
            // The word forms become the rows after the blank separator, and every result sets a
            // new layout manager and adapter.
            WordPartsAdapter partsAdpter = new WordPartsAdapter(wordForms, parts, getActivity());
            resultList.setAdapter(partsAdpter);
            // The queued files download in parallel with no progress callbacks and one automatic
            // retry each; when both files are already cached, no queue starts.
            if (tasks.size() > 0) {
                queue.disableCallbackProgressTimes();
                queue.setAutoRetryTimes(1);
                queue.downloadTogether(tasks);
                queue.start();
            }
        }
        // Runs after both the found and the not-found branch, so the loading indicator is hidden
        // in either case.
        updateLayout();

        Log.e(TAG, bean.toString());
    }

    @Override
    public void showBaidu(BaiduTranslationBean bean) {
        // A null trans_result shows the no-result panel; otherwise only the first source and
        // translation pair is shown.
        List<BaiduTranslationBean.TransResultBean> transResultBean = bean.trans_result;

        if (null != transResultBean) {
            pageState = PageState.STATE_CHINESE;
            BaiduTranslationBean.TransResultBean transResult = transResultBean.get(0);
            String original = transResult.src;
            String translation = transResult.dst;
            originalText.setText(original);
            translationText.setText(translation);
        } else {
            pageState = PageState.STATE_NO_DATE;

        }
        updateLayout();
    }

    private void updateLayout() {
        // Each panel is visible only in its own state, and the rest turn INVISIBLE, which keeps
        // their space in the layout, unlike GONE.
        wordLayout.setVisibility(pageState == PageState.STATE_WORD ? View.VISIBLE : View.INVISIBLE);
        chineseLayout.setVisibility(pageState == PageState.STATE_CHINESE ? View.VISIBLE : View.INVISIBLE);
        noDataLayout.setVisibility(pageState == PageState.STATE_NO_DATE ? View.VISIBLE : View.INVISIBLE);

        hideLoading();
    }

    enum PageState {
        STATE_WORD,
        STATE_CHINESE,
        STATE_NO_DATE,;
    }

    /**
     * Built once with the fragment and shared by every queue that showJinShan starts; of its
     * callbacks, only warn, completed and error do anything.
     */
    final FileDownloadListener downloadListener = new FileDownloadListener() {

        @Override
        protected void warn(BaseDownloadTask task) {
            // Fires when a task with the same URL and path is already waiting or running, and only
            // shows a message.
            showMessage("在下载队列中(正在等待/正在下载)已经存在相同下载连接与相同存储路径的任务");
        }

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

        // Tag 1 marks the British pronunciation file, tag 2 the American one.
        @Override
        protected void completed(BaseDownloadTask task) {
            if ((Integer) task.getTag() == 1) {
                // A null player means the page has stopped, so the finished file stays on disk and
                // no player is given it.
                if (enPlayer != null) {
                    enPlayer.setSource(enPath);
                }
            } else if ((Integer) task.getTag() == 2) {
                if (amPlayer != null) {
                    amPlayer.setSource(amPath);
                }
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Reached once the single automatic retry has also failed; it only shows a message and
            // leaves the player without a source.
            showMessage("音频缓冲失败，请重新搜索单词");
        }
    };
}
