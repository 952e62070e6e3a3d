/*
 * Shows the words of a finished dictation unit, which arrive as a serialized list in the launching
 * intent, and lets each word's audio be played. A tap on a row or its speaker plays the saved file
 * if one exists; otherwise it starts a FileDownloader task and plays the file when the download
 * completes, if that row is still the last one tapped. The download and player callbacks change
 * the shared item list through adapter.setItem and then redraw one row with refreshItem.
 * playingPosition holds the last tapped row between these callbacks, and initListeners relies on
 * dictationItems already being loaded by initViews.
 */
package com.fensano.chinese.book.word;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.R;
import com.fensano.chinese.book.word.model.WordDictationItem;
import com.fensano.chinese.book.word.model.WordDownloadModel;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;
import com.fensano.chinese.point.model.SignInView;
import com.fensano.chinese.point.model.SignPointInfo;
import com.fensano.chinese.point.model.SignPresenter;

import java.io.Serializable;
import java.util.List;

/**
 * 单词听写结果页面
 */

public class WordDictationTestResultActivity extends BaseActivity<SignPresenter> implements SignInView {

    /**
     * 书本Id
     */
    private String bookId;

    /**
     * 单元Id
     */
    private String unitId;

    /**
     * 数据列表
     */
    private ListView listView;

    private List<WordDictationItem> dictationItems;

    /**
     * 音频缓存目录封装对象
     */
    private WordDownloadModel storage;

    private WordDictationAdapter adapter;

    /**
     * 音频播放器
     */
    private AudioPlayer audioPlayer;

    /**
     * 正在播放的listView的position
     */
    private int playingPosition = -1;

    /**
     * <到指定页面的Intent生成函数>
     */
    public static Intent createIntent(Context context, String bookId, String unitId,String unitName, List<WordDictationItem> words) {
        // The word list is cast to Serializable, so it must be a serializable implementation such
        // as ArrayList, or the cast throws ClassCastException.
        Intent intent = new Intent(context, WordDictationTestResultActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("unitId", unitId);
        intent.putExtra("unitName", unitName);
        Bundle b = new Bundle();
        // This key must match the one read back in initViews.
        b.putSerializable("copyDataList", (Serializable) words);
        intent.putExtras(b);
        return intent;
    }

    /**
     * {@inheritDoc}
     *
     * @see BaseActivity#getLayoutResId()
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.simple_list_view_new;
    }

    /**{@inheritDoc}
     *
     * @see BaseActivity#needsUnlockReceiver()
     */
    @Override
    protected boolean needsUnlockReceiver() {
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @see BaseActivity#initViews()
     */
    @Override
    protected void initViews() {

        Intent intent = super.getIntent();
        bookId = intent.getStringExtra("bookId");
        unitId = intent.getStringExtra("unitId");
        String unitName = intent.getStringExtra("unitName");
        setToolbarTitle(unitName);

        presenter = new SignPresenter(this);

        dictationItems = (List<WordDictationItem>) intent.getSerializableExtra("copyDataList");

        listView = (ListView) findViewById(R.id.listview);

        listView.setDivider(null);

        listView.setDividerHeight(0);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setSelector(R.color.colorTranslucent);

        showEmptyView((ViewGroup) listView, null);

        //音频文件下载目录
        storage = new WordDownloadModel(this);

        // audioPlayListener and onPlayClickListener are instance field initializers, so they are
        // already set when initViews runs.
        audioPlayer = new AudioPlayer(this, audioPlayListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the row does the same as a tap on its speaker icon.
                onPlayClickListener.onPlayClick(position);
            }
        });

    }

    /**
     * {@inheritDoc}
     *
     * @see BaseActivity#initListeners()
     */
    @Override
    protected void initListeners() {

        CommonUtils.sendStudySectionCompleteBroadcast(this);
        // Every item starts idle so that no row shows the playing icon before any audio has
        // started.
        for (int i=0;i<dictationItems.size();i++){
            dictationItems.get(i).setPlaying(false);
        }
        // The adapter shares dictationItems, so setItem calls in the callbacks write into this
        // same list.
        adapter = new WordDictationAdapter(this, listView, dictationItems, onPlayClickListener);

        listView.setAdapter(adapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Downloads started by this screen are paused so their listener no longer reaches it.
        FileDownloader.getImpl().pause(downloadListener);
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (audioPlayer != null) {
            // Pausing the player is expected to bring its onPause callback, which switches the
            // row's icon back.
            audioPlayer.pause();
        }
    }

    /**
     * Saved audio on the row last tapped toggles between pause and play; saved audio on another
     * row is loaded and started. Without a file, a download starts unless status 1 shows one is
     * already running.
     */
    private WordDictationAdapter.OnPlayClickListener onPlayClickListener = new WordDictationAdapter.OnPlayClickListener() {
        @Override
        public void onPlayClick(int position) {

            WordDictationItem item = adapter.getDictationItem(position);
            if (!TextUtils.isEmpty(item.getSaveFilePath())) {

                //若点击的是当前页面播放的音频
                if (playingPosition == position) {

                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else {
                        audioPlayer.play();
                    }

                } else {
                    audioPlayer.setAudioPath(item.getSaveFilePath());
                    // The position travels with the audio as param[0], so each player callback
                    // knows which row to update.
                    audioPlayer.setParams(new Object[]{position});
                    audioPlayer.play();
                }

                // Remembering the row makes the next tap on it a pause/play toggle.
                playingPosition = position;
            } else if (item.getDownLoadStatus() != 1) {
                //未处于下载中状态时开始下载

                playingPosition = position;

                // With no audio URL, nothing is downloaded, although playingPosition has already
                // moved to this row.
                if (!TextUtils.isEmpty(item.getAudioFile())) {

                    // The path is plain concatenation, e.g. filePath "/a/", id "42" and suffix
                    // ".mp3" give "/a/42.mp3". completed() rebuilds it the same way.
                    String savePath = storage.filePath + item.getId() + item.getSuffix();

                    // Accept-Encoding identity asks the server for unencoded bytes. The tag holds
                    // the position so the listener can find the row again.
                    FileDownloader.getImpl().create(item.getAudioFile())
                            .setListener(downloadListener)
                            .addHeader("Accept-Encoding", "identity")
                            .setCallbackProgressTimes(100)
                            .setPath(savePath)
                            .setTag(Integer.valueOf(position))
                            .start();
                }

            }
        }
    };

    /**
     * 单词音频下载监听
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {

        //下载完成
        @Override
        protected void completed(BaseDownloadTask task) {
            // The tag is turned back into a list index, which assumes the list order has not
            // changed since the download started.
            int position = (Integer) task.getTag();

            WordDictationItem item = adapter.getDictationItem(position);

            String savePath = storage.filePath + item.getId() + item.getSuffix();

            // Once the saved path is set, bindView takes its saved-file branch whatever the status
            // value is.
            item.setDownLoadId(-1);
            item.setDownLoadStatus(-3);
            item.setSaveFilePath(savePath);

            adapter.setItem(position, item);
            adapter.refreshItem(position);

            // Plays the file only if no other row has been tapped since the download started;
            // otherwise the download finishes without sound.
            if (playingPosition == position) {
                audioPlayer.setAudioPath(item.getSaveFilePath());
                audioPlayer.setParams(new Object[]{position});
                audioPlayer.play();
            }

        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

        }

        //下载暂停
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            int position = (Integer) task.getTag();

            WordDictationItem item = adapter.getDictationItem(position);
            // Status -2 brings the icon back, and because it is not 1, a tap starts the download
            // again.
            item.setDownLoadStatus(-2);

            adapter.setItem(position, item);
            adapter.refreshItem(position);

        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
        }

        //下载开始
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            int position = (Integer) task.getTag();

            WordDictationItem item = adapter.getDictationItem(position);

            // Status 1 hides the icon, shows the downloading note and makes onPlayClick ignore
            // further taps on this row.
            item.setDownLoadId(task.getId());
            item.setDownLoadStatus(1);

            adapter.setItem(position, item);
            adapter.refreshItem(position);

        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        //下载出错
        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // String.valueOf logs "null" when the exception has no message.
            Log.e("DownLoad", String.valueOf(e.getMessage()));
            int position = (Integer) task.getTag();

            WordDictationItem item = adapter.getDictationItem(position);
            // Status -1 shows the icon and the failure message, and a tap tries the download
            // again.
            item.setDownLoadStatus(-1);
            item.setMsg("下载失败");

            adapter.setItem(position, item);
            adapter.refreshItem(position);

        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    /**
     * 音频播放监听
     */
    private AudioPlayerListener audioPlayListener = new AudioPlayerListener() {

        @Override
        public void onLoading(Object... param) {

        }

        @Override
        public void onStart(Object... param) {
            // Skips updates once the screen is finishing, and also skips calls that carry no
            // position parameter.
            if (!isFinishing() && param.length > 0) {
                int position = (Integer) param[0];

                WordDictationItem item = adapter.getDictationItem(position);
                item.setPlaying(true);
                adapter.setItem(position, item);
                adapter.refreshItem(position);
            }
        }

        @Override
        public void onPause(Object... param) {
            // Pause, completion and stop all clear the playing flag the same way, which switches
            // the icon back to the idle version.
            if (!isFinishing() && param.length > 0) {
                int position = (Integer) param[0];

                WordDictationItem item = adapter.getDictationItem(position);
                item.setPlaying(false);
                adapter.setItem(position, item);
                adapter.refreshItem(position);
            }
        }

        @Override
        public void onPrepared(Object... param) {

        }

        @Override
        public void onComplete(Object... param) {
            if (!isFinishing() && param.length > 0) {
                int position = (Integer) param[0];

                WordDictationItem item = adapter.getDictationItem(position);
                item.setPlaying(false);
                adapter.setItem(position, item);
                adapter.refreshItem(position);
            }
        }

        @Override
        public void onStop(Object... param) {
            if (!isFinishing() && param.length > 0) {
                int position = (Integer) param[0];

                WordDictationItem item = adapter.getDictationItem(position);
                item.setPlaying(false);
                adapter.setItem(position, item);
                adapter.refreshItem(position);
            }
        }

        @Override
        public void onProgress(int seekPosition, double progress, Object... param) {

        }

        @Override
        public void onBufferingUpdate(int percent, int duration, Object... param) {

        }
    };

    /**
     * The sign-in view callback has an empty body here, so sign-in info has no effect on this
     * screen.
     */
    @Override
    public void showSignInfo(SignPointInfo info) {

    }

}
