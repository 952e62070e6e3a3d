/*
 * Shows the words of one dictation unit, plays each word's audio, and starts either a dictation
 * test or a listening exercise. initViews reads the intent extras and wires the buttons.
 * initListeners sets the download folder and fetches the words, marking those whose audio is
 * already saved on the device. playListener handles every request to play a row: it either plays
 * the saved file or downloads it, and downloadListener updates that row and plays it when the
 * download finishes if it is still chosen. audioListener shows playback state in the rows and,
 * while continuous play is on, moves to the next word after one second, wrapping to the first.
 */
package com.fensano.chinese.book.word;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.WordDictationHomeworkSaveActivity;
import com.fensano.chinese.book.listenExercise.ListenExerciseShowActivity;
import com.fensano.chinese.book.word.model.WordDictationItem;
import com.fensano.chinese.book.word.model.WordDictationItemTemp;
import com.fensano.chinese.book.word.model.WordDictationListItem;
import com.fensano.chinese.book.word.model.WordDownloadModel;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.audio.AudioPlayListener;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 生字词语
 */
public class WordDictationShowActivity extends BaseActivity {

    private static final String TAG = WordDictationShowActivity.class.getSimpleName();

    private String bookId, moduleId, bookName;
    private AudioPlayer audioPlayer;
    private CheckBox checkBox;
    private ListView listView;
    private Button chooseButton, startButton;
    private ImageView playButton;
    private WordDownloadModel helper;
    private List<WordDictationItem> items;
    private WordDictationAdapter adapter;
    private WordDictationListItem listItem;
    private LinearLayout homeworkLayout;
    private TextView quantityText;
    /**
     * -1 means no row has been chosen yet, and in that case the play button starts from row 0.
     * Otherwise it holds the row last passed to playListener, which lets a tap on the same row
     * toggle pause.
     */
    private int playingIndex = -1;
    /**
     * isPlaying is the continuous-play toggle set by playButton, and it is separate from the
     * player's own state. onComplete advances to the next word only while it is true, and
     * startButton clears it.
     */
    private boolean isHomework, isPlaying = false;

    public static Intent newIntent(Context context, String bookId, String bookName, String moduleId,
                                   WordDictationListItem listItem, boolean isHomework) {
        Intent intent = new Intent(context, WordDictationShowActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("isHomework", isHomework);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("item", listItem);

        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_word_dictation_show;
    }

    @Override
    protected void initViews() {
        Intent intent = super.getIntent();
        bookId = intent.getStringExtra("bookId");
        moduleId = intent.getStringExtra("moduleId");
        bookName = intent.getStringExtra("bookName");
        isHomework = intent.getBooleanExtra("isHomework", false);
        // listItem must be present, because its name and quantity are read right away and its id
        // is used for the download folder and the word request.
        listItem = (WordDictationListItem) intent.getSerializableExtra("item");
        setToolbarTitle(listItem.getName());

        audioPlayer = new AudioPlayer(this, audioListener);
        playButton = (ImageView) this.findViewById(R.id.word_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips first. When it turns on and the player is idle, playback
                // resumes at the last chosen row or at row 0. If audio is already playing, only
                // the icon changes and that audio keeps going.
                isPlaying = !isPlaying;
                if (isPlaying) {
                    playButton.setImageResource(R.drawable.icon_pause_new_120);

                    if (!audioPlayer.isPlaying()) {
                        if (playingIndex == -1) {
                            playListener.onPlayClick(0);
                        } else {
                            playListener.onPlayClick(playingIndex);
                        }
                    }
                } else {
                    playButton.setImageResource(R.drawable.icon_play_new_120);

                    audioPlayer.pause();
                }
            }
        });

        quantityText = (TextView) this.findViewById(R.id.word_num);
        quantityText.setText(listItem.getQuantity());
        listView = (ListView) this.findViewById(R.id.listView);
        checkBox = (CheckBox) this.findViewById(R.id.checkbox);
        chooseButton = super.getButton(R.id.btn_choose);
        showEmptyView((ViewGroup) listView, (ViewGroup) null);

        helper = new WordDownloadModel(this);
        // The checkbox only changes the button label, and chooseButton reads the checked state
        // when it is clicked.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chooseButton.setText("已选单词听写");
                } else {
                    chooseButton.setText("未选择");
                }
            }
        });

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    // The number of loaded words is passed as text together with the unit and book
                    // name.
                    Intent intent = WordDictationHomeworkSaveActivity.newIntent(WordDictationShowActivity.this, listItem, bookName, "" + items.size());
                    startActivity(intent);
                } else {
                    CommonUtils.showLongToast(WordDictationShowActivity.this, "请选择单词听写");
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap uses the same path as the play button, so tapping the row that is
                // already loaded toggles pause and resume.
                playListener.onPlayClick(position);
            }
        });

        homeworkLayout = super.getLinearLayout(R.id.ll_homework);
        startButton = (Button) this.findViewById(R.id.start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuous mode is cleared and audio is paused before this screen is left, so a
                // pending onComplete does not start the next word in the background.
                isPlaying = false;
                playButton.setImageResource(R.drawable.icon_play_new_120);

                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }

                // Module "17" opens the listening exercise with the unit id. Every other module
                // opens the dictation test with the download folder and the loaded words.
                if ("17".equals(moduleId)) {
                    Intent intent = ListenExerciseShowActivity.newIntent(WordDictationShowActivity.this, bookId, moduleId, listItem.getId(), listItem.getName());
                    startActivity(intent);
                } else {
                    Intent intent = WordDictationTestActivity.newIntent(WordDictationShowActivity.this, bookId, helper.filePath, listItem, items, false);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        AppHelper.showLoading(this);
        // This must run before any file check, because helper.filePath, the per-unit folder, is
        // used below and by the download code to build each word's local path.
        helper.buildFilePath(bookId, moduleId, listItem.getId());
        ApiClient.getInstance().createService().getWordDictationWords(listItem.getId(), bookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel data) {
                AppHelper.dismissLoading(WordDictationShowActivity.this);
                items = new ArrayList<>();

                // Each array element holds its word as a JSON string in "res". A null parse result
                // is skipped, so adapter indexes match the items list.
                JSONArray array = JSON.parseArray(data.obj.toString());
                for (int i = 0; i < array.size(); i++) {
                    WordDictationItemTemp temp = JSON.parseObject(array.getJSONObject(i).getString("res"), WordDictationItemTemp.class);
                    if (temp != null) {
                        WordDictationItem item = temp.toWordDictationItem();
                        items.add(item);

                        // The local path is the folder plus the word id plus the suffix, for
                        // example folder ".../" with id "12" and suffix ".mp3" gives ".../12.mp3".
                        // playListener and completed build the same path, so all three must agree.
                        String path = helper.filePath + item.getId() + item.getSuffix();
                        if (FileUtils.isPathExisting(path)) {
                            item.setSaveFilePath(path);
                        }
                    }
                }

                adapter = new WordDictationAdapter(WordDictationShowActivity.this, listView, items, playListener);
                listView.setAdapter(adapter);

                // Homework mode shows only the homework panel. Otherwise the play and start
                // buttons appear, and they stay hidden until the words have loaded.
                if (isHomework) {
                    homeworkLayout.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(BaseCallModel data) {
                AppHelper.dismissLoading(WordDictationShowActivity.this);
                CommonUtils.showLongToast(WordDictationShowActivity.this, data.msg);
            }

            @Override
            public void onError(String msg) {
                AppHelper.dismissLoading(WordDictationShowActivity.this);
                CommonUtils.showLongToast(WordDictationShowActivity.this, msg);
            }
        });
    }

    /**
     * A row has one of two states: a saved path, which means it can play at once, or none, which
     * means it must be downloaded first.
     */
    private WordDictationAdapter.OnPlayClickListener playListener = new WordDictationAdapter.OnPlayClickListener() {
        @Override
        public void onPlayClick(int index) {
            WordDictationItem item = adapter.getDictationItem(index);

            // For the row already loaded, this toggles pause and resume. For another row, the
            // player gets the new path and the row index as its tag, because audioListener uses
            // that tag to find the row to update.
            if (!TextUtils.isEmpty(item.getSaveFilePath())) { // 播放本地文件
                if (playingIndex == index) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else {
                        audioPlayer.play();
                    }
                } else {
                    audioPlayer.setPath(item.getSaveFilePath());
                    audioPlayer.setTags(new Object[]{index});
                    audioPlayer.play();
                }

                // This is set after the comparison above, so the check uses the row that was
                // chosen before this tap.
                playingIndex = index;
            } else { // 没有本地文件 进行下载
                // Status 1 is set in pending, and it stops a second download of the same word
                // while one is queued or running. Setting playingIndex first lets completed play
                // the file. If the user taps another row meanwhile, playingIndex moves and
                // completed will not play it.
                if (item.getDownLoadStatus() != 1) {
                    playingIndex = index;
                    if (!TextUtils.isEmpty(item.getAudioFile())) {
                        String path = helper.filePath + item.getId() + item.getSuffix();
                        // The task tag is the row index, and each download callback uses it to
                        // find the row. The file is written to the same local path that is checked
                        // for saved audio.
                        BaseDownloadTask task = FileDownloader.getImpl().create(item.getAudioFile())
                                .setListener(downloadListener).addHeader("Accept-Encoding", "identity")
                                .setCallbackProgressTimes(100).setPath(path).setTag(index);
                        task.start();
                    } else {
                        CommonUtils.showLongToast(WordDictationShowActivity.this, "音频不存在");
                    }
                }
            }
        }
    };

    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A paused download sets status -2. That is not 1, so the next tap on the row starts
            // the download again.
            int index = (int) task.getTag();
            WordDictationItem item = adapter.getDictationItem(index);
            item.setDownLoadStatus(-2);
            adapter.setItem(index, item);
            adapter.refreshItem(index);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {

        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Clearing the download id, setting status -3 and storing the saved path make later
            // taps on this row play the file at once. The file plays now only if this row is still
            // the chosen one.
            int index = (int) task.getTag();
            WordDictationItem item = adapter.getDictationItem(index);
            String path = helper.filePath + item.getId() + item.getSuffix();
            item.setDownLoadId(-1);
            item.setDownLoadStatus(-3);
            item.setSaveFilePath(path);
            adapter.setItem(index, item);
            adapter.refreshItem(index);

            if (playingIndex == index) {
                audioPlayer.setPath(item.getSaveFilePath());
                audioPlayer.setTags(new Object[]{index});
                audioPlayer.play();
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Log.e("DownLoad", String.valueOf(e.getMessage()));
            // A failed download sets status -1 and a message on the row. No saved path is stored,
            // so the next tap tries the download again.
            int index = (int) task.getTag();
            WordDictationItem item = adapter.getDictationItem(index);
            item.setDownLoadStatus(-1);
            item.setMsg("下载失败");
            adapter.setItem(index, item);
            adapter.refreshItem(index);
        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Storing the task id and status 1 when the download is queued blocks repeat downloads
            // from further taps on this row.
            int index = (int) task.getTag();
            WordDictationItem item = adapter.getDictationItem(index);
            item.setDownLoadId(task.getId());
            item.setDownLoadStatus(1);
            adapter.setItem(index, item);
            adapter.refreshItem(index);
        }
    };

    private AudioPlayListener audioListener = new AudioPlayListener() {
        @Override
        public void onLoading(Object... tag) {

        }

        @Override
        public void onPrepared(Object... tag) {

        }

        @Override
        public void onStart(Object... tag) {
            // Callbacks after the screen starts finishing are ignored. tag[0] is the row index
            // that playListener or completed passed to setTags.
            if (!isFinishing()) {
                if (tag.length > 0) {
                    int index = (int) tag[0];

                    WordDictationItem adapterItem = adapter.getDictationItem(index);
                    adapterItem.setPlaying(true);
                    adapter.setItem(index, adapterItem);
                    adapter.refreshItem(index);

                    // The list scrolls to the row only during continuous play, so a single row tap
                    // does not move the list.
                    if (isPlaying) {
                        listView.setSelection(index);
                    }
                }
            }
        }

        @Override
        public void onPause(Object... tag) {
            if (!isFinishing()) {
                if (tag.length > 0) {
                    int index = (int) tag[0];

                    WordDictationItem adapterItem = adapter.getDictationItem(index);
                    adapterItem.setPlaying(false);
                    adapter.setItem(index, adapterItem);
                    adapter.refreshItem(index);
                }
            }
        }

        @Override
        public void onStop(Object... tag) {
            if (!isFinishing()) {
                if (tag.length > 0) {
                    int index = (int) tag[0];

                    WordDictationItem adapterItem = adapter.getDictationItem(index);
                    adapterItem.setPlaying(false);
                    adapter.setItem(index, adapterItem);
                    adapter.refreshItem(index);
                }
            }
        }

        @Override
        public void onComplete(Object... tag) {
            if (!isFinishing()) {
                if (tag.length > 0) {
                    final int index = (int) tag[0];

                    WordDictationItem adapterItem = adapter.getDictationItem(index);
                    adapterItem.setPlaying(false);
                    adapter.setItem(index, adapterItem);
                    adapter.refreshItem(index);

                    // In continuous play mode, move on to the next word (wrapping around) after a second
                    if (isPlaying && playingIndex == index) {
                        // The checks are repeated when the delayed task runs, because the user may
                        // stop playback or pick another row during the one-second wait. For
                        // example, with 5 rows, finishing index 2 plays 3, and finishing index 4
                        // plays 0.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isFinishing() && isPlaying && playingIndex == index) {
                                    if (index < adapter.getCount() - 1) {
                                        playListener.onPlayClick(index + 1);
                                    } else {
                                        playListener.onPlayClick(0);
                                    }
                                }
                            }
                        }, 1000);
                    }
                }
            }
        }

        @Override
        public void onProgress(int playType, double progress, Object... tag) {

        }

        @Override
        public void onError(int playId, int msg, Object... tag) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Downloads started by this screen are paused so their listener no longer reaches it.
        FileDownloader.getImpl().pause(downloadListener);

        // The player is stopped and released after the downloads are paused, so no audio keeps
        // playing once the screen is gone.
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Audio pauses whenever the screen leaves the foreground. isPlaying is not changed here.
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
    }
}
