/*
 * Shows one student's speech homework. It fetches the evaluation items for the homework's resource
 * id. When a record id is present, it asks the presenter for the student's scored recordings and
 * merges them into those items before building the list adapter. A tap stores the row in
 * playingIndex, and togglePlaySelected starts, pauses or resumes that row's recording through one
 * shared AudioPlayer, whose callbacks write position, progress and play state back into the
 * adapter. A DownloadManager listener, added in initViews and removed in onDestroy, refreshes rows
 * whose listed download tasks carry the row position as their tag.
 */
package com.fensano.chinese.book.speechevaluation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.model.item.HomeworkSpeechShowItem;
import com.fensano.chinese.book.homework.presenter.HomeworkSubmitPresenter;
import com.fensano.chinese.book.homework.student.model.HomeworkReportItem;
import com.fensano.chinese.book.homework.view.SpeechShowView;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationDetailItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.db.entity.SpokenInfo;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.framework.utils.DownloadManager;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechHomeworkShowActivity extends BaseActivity<HomeworkSubmitPresenter> implements SpeechShowView {

    /**
     * Parcelled report item read from the "item" extra; its resource id and record id decide which
     * loading path initListeners takes.
     */
    private HomeworkReportItem homeworkItem;
    /**
     * Shared with the adapter; showSpeechShow mutates these objects in place, which is why the
     * adapter is only built after the merge.
     */
    private List<SpeechEvaluationDetailItem> evaluationItems;

    private MyRecyclerView recyclerView;
    private SpeechHomeworkShowAdapter adapter;

    private AudioPlayer audioPlayer;
    /**
     * Row picked by the latest tap, -1 before any tap. onProgress and the download listener use
     * this index rather than asking the adapter which row is playing.
     */
    private int playingIndex = -1;//播放哪一个，防调换
    /**
     * onTaskUpdated ignores any task whose id is not in this list, and onDestroy pauses the listed
     * tasks the manager still holds.
     */
    private List<Integer> downloadTaskIds = new ArrayList<>();

    /**
     * The "item" key must match the one initViews reads back.
     */
    public static Intent newIntent(Context context, HomeworkReportItem homeworkItem) {
        Intent intent = new Intent(context, SpeechHomeworkShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("item", homeworkItem);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_recycler_view;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("作业详情");
        homeworkItem = getIntent().getParcelableExtra("item");

        // Created here because initListeners later calls presenter.loadSpeechShow, so initViews
        // has to run first.
        presenter = new HomeworkSubmitPresenter(this);

        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        // With no item animator, the notifyItemChanged calls from the download listener redraw
        // rows without a change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));

        showEmptyView(recyclerView, getLinearLayout(R.id.recyclerview_box));

        audioPlayer = new AudioPlayer(this, audioListener);

        DownloadManager.getInstance().addListener(downloadListener);
        // Message shown while the list is empty, for example when the homework has no resource id
        // or the parse gave no items.
        showEmptyView(recyclerView, "该生未进行口语评测！", null);
    }

    @Override
    protected void initListeners() {
        // With no resource id, no request is made and the adapter is built over an empty list so
        // the empty message appears.
        if(TextUtils.isEmpty(homeworkItem.getResourceId())) {
            evaluationItems = new ArrayList<>();
            setupAdapter();
            return;
        }
        showLoading();
        ApiClient.getInstance().createService().getSpeechEvaluationDetail(homeworkItem.getResourceId()).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel baseCallModel) {
                hideLoading();
                evaluationItems = JSON.parseArray(baseCallModel.obj.toString(), SpeechEvaluationDetailItem.class);
                // A missing record id still shows the items, only without scores or audio. A null
                // parse result is turned into an empty list so setupAdapter never gets null.
                if(evaluationItems == null || TextUtils.isEmpty(homeworkItem.getRecordId())) {
                    if(evaluationItems == null) {
                        evaluationItems = new ArrayList<>();
                    }
                    setupAdapter();
                } else {
                    // The presenter answers through showSpeechShow, which merges the scores and
                    // builds the adapter.
                    presenter.loadSpeechShow(homeworkItem.getRecordId());
                }
            }

            @Override
            public void onFail(BaseCallModel baseCallModel) {
                hideLoading();
                // On failure no adapter is built, so togglePlaySelected, onProgress and
                // onTaskUpdated skip work on their null checks.
                showMessage(baseCallModel.msg);
            }

            @Override
            public void onError(String msg) {
                hideLoading();
                showMessage(msg);
            }
        });
    }

    /**
     * Builds a new adapter over evaluationItems on each call and replaces any earlier one. The
     * click listener reads the field, so it always sees the current adapter.
     */
    private void setupAdapter() {
        adapter = new SpeechHomeworkShowAdapter(this, evaluationItems);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // If an earlier selection exists and the adapter's playing row is a different one,
                // the adapter's playing marker is cleared before the new row is taken.
                if(playingIndex != -1 && playingIndex != adapter.getPlayingPosition()) {
                    adapter.setPlaying(-1, 0, 0);
                }
                playingIndex = position;
                togglePlaySelected();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Chooses by comparing the player's current path with the selected row's evaluation path. A
     * different path marks the row with progress 0 and state 2, loads the path and plays it. The
     * same path pauses if playing, otherwise resumes. Rows with an empty path are ignored.
     */
    private void togglePlaySelected() {
        if(adapter != null) {
            SpeechEvaluationDetailItem detailItem = (SpeechEvaluationDetailItem) adapter.getItem(playingIndex);
            if(detailItem != null && !TextUtils.isEmpty(detailItem.getEvaluationPath())) {
                if(!audioPlayer.getPath().equals(detailItem.getEvaluationPath())) {
                    adapter.setPlaying(playingIndex, 0, 2);
                    audioPlayer.setPath(detailItem.getEvaluationPath());
                    audioPlayer.play();
                } else if(audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                } else {
                    audioPlayer.play();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(audioPlayer != null) {
            audioPlayer.release();
        }
        // Each id still listed in downloadTaskIds and still held by the manager has pause() called on
        // it. Exceptions are swallowed so onDestroy always completes, though one that occurs
        // before removeListener skips that call.
        try {
            for(int i = 0; i < downloadTaskIds.size(); i++) {
                if(DownloadManager.getInstance().getTasks().containsKey(downloadTaskIds.get(i))) {
                    ((BaseDownloadTask) DownloadManager.getInstance().getTasks().get(downloadTaskIds.get(i))).pause();
                }
            }
            DownloadManager.getInstance().removeListener(downloadListener);
        } catch (Exception e) {

        }
    }

    /**
     * Keeps the adapter's playing marker in step with the player. Pause and resume keep the
     * current position and progress and change only the state argument, to 0 and 1. Complete and
     * stop clear the marker to -1.
     */
    AudioPlayerListener audioListener = new AudioPlayerListener() {
        @Override
        public void onPrepared(Object... obj) {
        }

        @Override
        public void onStart(Object... obj) {
        }

        @Override
        public void onError(int des, int ext, Object... obj) {
        }

        @Override
        public void onPause(Object... obj) {
            adapter.setPlaying(adapter.getPlayingPosition(), adapter.getPlayingProgress(), 0);
        }

        @Override
        public void onResume(Object... obj) {
            adapter.setPlaying(adapter.getPlayingPosition(), adapter.getPlayingProgress(), 1);
        }

        @Override
        public void onProgress(int curr, double percent, Object... obj) {
            if(adapter != null) {
                // percent is scaled by 100 and truncated, so 0.425 gives 42.
                adapter.setPlaying(playingIndex, (int) (100 * percent), 0);
            }
        }

        @Override
        public void onComplete(Object... obj) {
            adapter.setPlaying(-1, 0, 0);
        }

        @Override
        public void onStop(Object... obj) {
            if(adapter != null) {
                adapter.setPlaying(-1, 0, 0);
            }
        }
    };

    /**
     * Rebinds rows as their download tasks change.
     */
    DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onTaskRemoved(BaseDownloadTask task) {

        }

        @Override
        public void onTaskUpdated(BaseDownloadTask task) {
            if(task == null || !downloadTaskIds.contains(task.getId())) {
                return;
            }
            int position = (int) task.getTag(); //是position
            // Drops updates that arrive before any adapter exists or whose tag is no longer a row,
            // for example tag 5 when the adapter holds five items (0 to 4).
            if(adapter == null || position < 0 || position >= adapter.getItemCount()) {
                return;
            }
            // Status -3 calls togglePlaySelected again only when that row is still the selected
            // one. Status 3 writes a download percentage. The other listed statuses just rebind
            // the row, and unlisted ones are ignored.
            switch (task.getStatus()) {
                case -3:
                    if(playingIndex == position) {
                        togglePlaySelected();
                    }
                    break;
                case -2:
                    adapter.notifyItemChanged(position);
                    break;
                case -1:
                    adapter.notifyItemChanged(position);
                    break;
                case 0:
                case 1:
                case 2:
                case 6:
                    adapter.notifyItemChanged(position);
                    break;
                case 3:
                    // Example: 250 over 1000 gives 25. If getTotalBytes() is 0 the double division yields NaN
                    // or Infinity, and the int cast turns these into 0 or Integer.MAX_VALUE.
                    double percent = (double)task.getSoFarBytes()/(double)task.getTotalBytes();
                    adapter.setDownloadProgress(position, (int)(percent * 100));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void showProgress(String message, int progress, int total, int state) {

    }

    @Override
    public void onHomeworkSubmitted(boolean visible) {

    }

    @Override
    public void onRequestError(String message) {

    }

    @Override
    public void showSpeechShow(List<HomeworkSpeechShowItem> items) {
        // Indexes the scored results by chlunitDetailId. When two results share an id, the later
        // one wins. Items without a match keep the path and spoken info they were parsed with.
        Map<String, HomeworkSpeechShowItem> map = new HashMap<>();
        for (int i = 0; i < items.size(); i++) {
            HomeworkSpeechShowItem speechShowItem = items.get(i);
            map.put(speechShowItem.getChlunitDetailId(), speechShowItem);
        }
        for (int j = 0; j < evaluationItems.size(); j++) {
            SpeechEvaluationDetailItem speechEvaluationDetailItem = evaluationItems.get(j);
            if(map.containsKey(speechEvaluationDetailItem.getId())) {
                HomeworkSpeechShowItem speechShowItem = map.get(speechEvaluationDetailItem.getId());
                SpokenInfo spokenInfo = new SpokenInfo();
                spokenInfo.setScore(speechShowItem.getScore());
                spokenInfo.setSpeakFilePath(speechShowItem.getMp3File());
                // The same mp3 path goes both into the SpokenInfo and into evaluationPath.
                // evaluationPath is the field togglePlaySelected plays.
                speechEvaluationDetailItem.setEvaluationPath(speechShowItem.getMp3File());
                speechEvaluationDetailItem.setSpokenInfo(spokenInfo);
            }
        }
        setupAdapter();
    }
}
