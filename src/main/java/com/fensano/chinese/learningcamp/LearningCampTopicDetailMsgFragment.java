/*
 * Shows a learning-camp topic as a chat-like list that reveals its messages one at a time on a
 * timer and resumes from the last saved message. The presenter holds the full message list; the
 * adapter holds only the revealed messages, plus a trailing loading row while more are still to
 * come, so currentIndex is both an index into the presenter's list and the adapter position of the
 * newest message. Tapping a row dispatches by message type: pictures open in a zoomable overlay,
 * audio plays in sequence, and video, web and click-read items open other screens, with audio and
 * click-read resources downloaded first when needed. initView must build the presenter before
 * onLazyLoad asks it for the topic, and showTopicDetail must create the adapter before any timer
 * tick, tap or download callback uses it.
 */
package com.fensano.chinese.learningcamp;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.AppUtils;
import com.fensano.chinese.R;
import com.fensano.chinese.base.VideoPlayActivity;
import com.fensano.chinese.base.WebViewActivity;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.clickread.ClickReadActivity;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.db.entity.LearningCampTopicProgressInfo;
import com.fensano.chinese.framework.utils.DisplayUtils;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.ZipUtils;
import com.fensano.chinese.framework.utils.audio.AudioPlayer;
import com.fensano.chinese.framework.utils.audio.AudioPlayerListener;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.learningcamp.model.LearningCampTopicDetailItem;
import com.fensano.chinese.learningcamp.model.LearningCampTopicDetailMsgItem;
import com.fensano.chinese.learningcamp.model.LearningCampTopicMsgType;
import com.fensano.chinese.learningcamp.model.LearningCampTopicPresenter;
import com.fensano.chinese.main.punchclock.model.PunchClockType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LearningCampTopicDetailMsgFragment extends BaseFragment<LearningCampTopicPresenter> implements LearningCampTopicView{
    /**
     * Index in the presenter's message list of the newest revealed message; -1 until
     * showTopicDetail sets it.
     */
    int currentIndex = -1;
    private String groupId;
    private String topicId;
    private PhotoViewAttacher photoAttacher;

    private Timer timer;
    Handler handler;
    private boolean timerRunning = false;

    MRecyclerView recyclerView;
    private View fullImageView;
    private ImageView fullImage;
    private View newMsgButton;

    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    LearningCampMsgAdapter msgAdapter;
    private AudioPlayer audioPlayer;
    /**
     * Id of the item last opened through playMsgAt (audio, video, web or click-read); download and
     * audio callbacks compare against it to decide whether to continue into playback or launching.
     */
    private String currentMsgId;
    private boolean userTouching = false;
    /**
     * While true, each newly revealed message scrolls the list to the bottom; a user drag turns it
     * off and reaching the bottom turns it back on.
     */
    private boolean autoScroll = false;
    /**
     * True while the loading row is the adapter's last item, which makes it the scroll target
     * instead of currentIndex.
     */
    boolean loadingMore = false;
    /**
     * Set by starting or resuming audio and cleared by pausing; audio completion moves on to the
     * next audio row only while it is set.
     */
    private boolean autoPlayNext = false;

    /**
     * Stores the ids both as fields and in the arguments, with groupId under "topicId" and topicId
     * under "sectionId"; initView reads them back under the same keys.
     */
    public static Fragment newInstance(String groupId, String topicId){
        LearningCampTopicDetailMsgFragment detailFragment = new LearningCampTopicDetailMsgFragment();
        Bundle args = new Bundle();
        args.putString("topicId", groupId);
        args.putString("sectionId", topicId);
        detailFragment.setArguments(args);
        detailFragment.setGroupId(groupId);
        detailFragment.setTopicId(topicId);
        return detailFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_learning_camp_topic_detail_msg;
    }

    @Override
    protected void initView(View view) {
        // The presenter is built from the ids passed to newInstance, so both setters must run
        // before initViews. A recreated instance gets them back from its arguments.
        if (groupId == null && getArguments() != null) {
            groupId = getArguments().getString("topicId");
            topicId = getArguments().getString("sectionId");
        }
        presenter = new LearningCampTopicPresenter(context, groupId, topicId, this);
        audioPlayer = new AudioPlayer(context, audioListener);
        recyclerView = (MRecyclerView) findView(R.id.recyclerview);
        fullImageView = findView(R.id.unitFullImage);
        fullImageView.setOnClickListener(v -> {
            hideFullImage();
        });
        fullImage = (ImageView) findView(R.id.imageFull);
        // The no-argument Handler binds to the Looper of the thread running initView, so the
        // message 10 sent from the Timer's background thread is handled on the UI thread, where
        // adapter and view changes are allowed.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 10:
                        onMsgTimerTick();
                        break;
                    default:
                        break;
                }
            }
        };

        fadeInAnimation = new AlphaAnimation(0f,1f);
        fadeInAnimation.setDuration(300L);

        fadeOutAnimation = new AlphaAnimation(1f,0f);
        fadeOutAnimation.setDuration(300L);
        // The overlay is set GONE only when the fade-out ends, so it stays visible and clickable
        // during the 300 ms animation.
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fullImageView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Adds pinch-zoom to the full image; a tap on the image closes the overlay just like a tap
        // on the surrounding view.
        photoAttacher = new PhotoViewAttacher(fullImage);
        photoAttacher.setOnViewTapListener((view1, x, y) -> hideFullImage());

        initNewButton();
    }

    private void initNewButton() {
        newMsgButton = findView(R.id.buttonToNew);
        newMsgButton.setVisibility(View.GONE);
        newMsgButton.setOnClickListener(this);
        // The button keeps animating only if its ImageView drawable is an AnimationDrawable; any
        // other drawable is shown as is.
        if(newMsgButton instanceof ImageView && ((ImageView) newMsgButton).getDrawable() instanceof AnimationDrawable){
            ((AnimationDrawable)((ImageView) newMsgButton).getDrawable()).start();
        }
    }

    @Override
    protected void onLazyLoad() {
        requestMsgs();
    }

    /**
     * The presenter answers through showTopicDetail on success or showError on failure, and either
     * one replaces the loading tip.
     */
    private void requestMsgs() {
        recyclerView.showLoadingTip();
        presenter.loadTopicDetail(topicId);
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
        switch (view.getId()){
            case R.id.buttonToNew:
                onNewMsgClicked();
                break;
            default:
                break;
        }
    }

    private void onNewMsgClicked() {
        // Autoscroll is turned back on only while messages are still pending, so the timer keeps
        // following the bottom after the jump.
        if(!isLastMsg()) setAutoScroll(true);
        recyclerView.smoothScrollToPosition(msgAdapter.getItemCount() - 1);
        newMsgButton.setVisibility(View.GONE);
    }

    /**
     * The button is shown only when autoscroll is off, messages are still pending and the list can
     * still scroll down; otherwise the user is already following the newest row.
     */
    private void updateNewButtonVisibility(){
        if(isAutoScroll() || isLastMsg()){
            newMsgButton.setVisibility(View.GONE);
        }else {
            newMsgButton.setVisibility(recyclerView.canScrollVertically(1) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reveals every message up to the saved one, or only the first if there is no saved progress
     * or its id is not found. For example, with five messages and saved progress on the third, the
     * list starts with three items and currentIndex 2; since 2 < 4, the timer starts and a loading
     * row is appended.
     */
    @Override
    public void showTopicDetail(LearningCampTopicDetailItem detailItem) {
        if(detailItem == null || detailItem.getMsgs() == null || detailItem.getMsgs().size() <= 0){
            recyclerView.showEmptyTip();
            return;
        }
        List<LearningCampTopicDetailMsgItem> list = new ArrayList<>();
        int index = -1;
        LearningCampTopicProgressInfo progressInfo = presenter.getProgressInfo();
        if(progressInfo != null){
            for(int i = 0; i < detailItem.getMsgs().size(); i++){
                // Stops at the first matching id, so with duplicate ids the earliest one is used.
                if(detailItem.getMsgs().get(i).getId().equals(progressInfo.getMsgId())){
                    index = i;
                    break;
                }
            }
        }
        if(index >= 0){
            for(int i = 0; i <= index; i++){
                list.add(detailItem.getMsgs().get(i));
            }
            currentIndex = index;
        }else{
            list.add(detailItem.getMsgs().get(0));
            currentIndex = 0;
        }
        msgAdapter = new LearningCampMsgAdapter(context, list);
        msgAdapter.setOnMsgItemListener(adapterItemListener);
        msgAdapter.setOnMsgActionListener(adapterActionListener);
        recyclerView.setAdapter(msgAdapter);
        // The listener removes itself, so the scroll runs only after the first layout; the 50 ms
        // delay lets the rows measure first. It targets the loading row when it is present,
        // otherwise the restored message.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                handler.postDelayed(() -> recyclerView.scrollToPosition(loadingMore ? msgAdapter.getItemCount() - 1 : currentIndex), 50L);
            }
        });
        // When every message is already revealed, the timer, autoscroll and scroll and touch
        // tracking are never set up.
        if(!isLastMsg()){
            setAutoScroll(true);
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.addOnItemTouchListener(touchListener);
            scheduleNextMsg();
            showLoadingMore();
        }
    }

    /**
     * A new Timer is made each time because a cancelled java.util.Timer cannot schedule again. The
     * delay comes from the message just revealed, so each message controls how long before the
     * next one appears.
     */
    private void scheduleNextMsg() {
        if(timer != null && timerRunning){
            timer.cancel();
        }
        timerRunning = true;
        timer = new Timer();
        if(!isLastMsg()){
            LearningCampTopicDetailMsgItem msgItem = presenter.getTopicDetail().getMsgs().get(currentIndex);
            if(msgItem != null){
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(10);
                    }
                };
                // A delay of 0 or below falls back to 50 ms; for example getDelayNext 1500 waits
                // 1500 ms and 0 waits 50 ms.
                int delay = msgItem.getDelayNext() <= 0 ? 50 : msgItem.getDelayNext();
                timer.schedule(timerTask, delay);
            }
        }
    }

    /**
     * The loading row is removed before the next message is added, so the new message follows the
     * previous one and showNextMsg re-appends the loading row after it when more remain.
     */
    private void onMsgTimerTick(){
        cancelTimer();
        if(presenter != null){
            updateNewButtonVisibility();
            hideLoadingMore();
            showNextMsg();
            // After the last message is revealed no timer is scheduled again and touch tracking
            // stops; the scroll listener stays attached.
            if(isLastMsg()){
                setAutoScroll(false);
                recyclerView.removeOnItemTouchListener(touchListener);
            }else{
                scheduleNextMsg();
            }
        }
    }

    private void cancelTimer(){
        timerRunning = false;
        if(timer != null){
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Callers run this only when isLastMsg is false, so currentIndex + 1 is still inside the
     * presenter's list.
     */
    private void showNextMsg(){
        currentIndex ++;
        LearningCampTopicDetailMsgItem msgItem = presenter.getTopicDetail().getMsgs().get(currentIndex);
        if(msgItem != null){
            msgAdapter.addItem(msgItem);
            if(!isLastMsg()) showLoadingMore();
            if(isAutoScroll()){
                recyclerView.smoothScrollToPosition(loadingMore ? msgAdapter.getItemCount() - 1 : currentIndex);
            }
            // The saved id is what showTopicDetail searches for the next time the topic opens, so
            // revealing resumes from here.
            presenter.saveProgress(msgItem.getId());
        }
    }

    /**
     * For example, with five messages, indices 0 to 3 return false and 4 returns true.
     */
    private boolean isLastMsg(){
        return currentIndex >= presenter.getTopicDetail().getMsgs().size() - 1;
    }

    /**
     * The loading row has a fixed id and the LoadingMore type; hideLoadingMore recognises it by
     * type, not by id.
     */
    private void showLoadingMore(){
        loadingMore = true;
        LearningCampTopicDetailMsgItem msgItem = new LearningCampTopicDetailMsgItem();
        msgItem.setId("aaaaaaa");
        msgItem.setMsgType(LearningCampTopicMsgType.LoadingMore.getValue());
        msgAdapter.addItem(msgItem);
    }

    /**
     * Removes the last row only when it is the loading row, so calling this with no loading row
     * present leaves real messages alone.
     */
    private void hideLoadingMore(){
        loadingMore = false;
        if(msgAdapter != null
                && msgAdapter.getData() != null
                && msgAdapter.getData().size() > 0
                && ((LearningCampTopicDetailMsgItem) msgAdapter.getData().get(msgAdapter.getItemCount() - 1)).getMsgType() == LearningCampTopicMsgType.LoadingMore.getValue()){
            msgAdapter.removeItem(msgAdapter.getItemCount() - 1);
        }
    }

    /**
     * Any tap stops autoscroll. Video, web and click-read stop current audio and become current
     * here, while audio swaps the current item itself in playAudio and pictures leave it
     * unchanged.
     */
    private void playMsgAt(int index){
        setAutoScroll(false);
        LearningCampTopicDetailMsgItem msgItem = (LearningCampTopicDetailMsgItem) msgAdapter.getItem(index);
        LearningCampTopicMsgType msgType = LearningCampTopicMsgType.getType(msgItem.getMsgType());
        switch (msgType){
            case Picture:
                showPicture(msgItem);
                break;
            case Audio:
                playAudio(msgItem);
                break;
            case Video:
                stopPlaying(currentMsgId);
                currentMsgId = msgItem.getId();
                playVideo(msgItem);
                break;
            case Web:
                stopPlaying(currentMsgId);
                currentMsgId = msgItem.getId();
                openWeb(msgItem);
                break;
            case ClickRead:
                stopPlaying(currentMsgId);
                currentMsgId = msgItem.getId();
                openClickRead(currentMsgId);
                break;
            default:
                break;
        }
    }

    /**
     * resourceInfo is a JSON object. The resource URL is ossPath when it is non-empty, otherwise
     * svrPath. A missing local copy is downloaded straight away; an existing one is compared with
     * updateDate and may prompt for a fresh download, and otherwise the reader opens.
     */
    @Override
    public void onResourceInfo(String msgId, String dataId, String resourceInfo, String langId) {
        LearningCampTopicDetailMsgItem msgItem = msgAdapter.getItemById(msgId);
        if(msgItem != null){
            JSONObject jsonObject = JSON.parseObject(resourceInfo);
            String updateDate = jsonObject.containsKey("updateDate") ? jsonObject.getString("updateDate") : null;
            String svrPath = jsonObject.containsKey("svrPath") ? jsonObject.getString("svrPath") : null;
            String ossPath = jsonObject.containsKey("ossPath") ? jsonObject.getString("ossPath") : null;
            msgItem.setResUrl(!TextUtils.isEmpty(ossPath) ? ossPath : svrPath);
            if(msgItem.isNeedDownload()){
                presenter.clearResource(msgItem.getDataId());
                downloadZip(msgId, updateDate);
                presenter.saveResourceInfo(msgId, dataId, langId);
            }else {
                // Without an updateDate, the item's existing needUpdate flag is left unchanged.
                if(!TextUtils.isEmpty(updateDate)){
                    msgItem.setNeedUpdate(presenter.isNeedUpdate(msgItem.getDataId(), updateDate));
                }
                // Choosing close leaves the old content in place without opening the reader; the
                // positive button deletes the local copy before downloading again.
                if(msgItem.isNeedUpdate()){
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.hint))
                            .setMessage(getString(R.string.updateTips))
                            .setPositiveButton(getString(R.string.useNewContent), (dialog, which) -> {
                                presenter.clearResource(msgItem.getDataId());
                                FileUtils.deleteFile(msgItem.getLocalPath());
                                downloadZip(msgId, updateDate);
                                presenter.saveResourceInfo(msgId, dataId, langId);
                            })
                            .setNegativeButton(getString(R.string.close), null)
                            .show();
                }else {
                    launchClickRead(msgId);
                }
            }
        }
    }

    /**
     * The overlay fades in before the image arrives and shows the placeholder until the load ends.
     */
    public void showPicture(LearningCampTopicDetailMsgItem msgItem) {
        if(msgItem != null && !TextUtils.isEmpty(msgItem.getResUrl())){
            fullImageView.setVisibility(View.VISIBLE);
            fullImageView.startAnimation(fadeInAnimation);
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(AppUtils.getResourceUrl(msgItem.getResUrl()))
                    .fitCenter()
                    .dontAnimate()
                    .placeholder(R.drawable.pic_default)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .listener(new RequestListener<Bitmap>(){
                        @Override
                        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            fullImage.setImageBitmap(resource);
                            photoAttacher.update();
                            return true;
                        }
                    })
                    .into(fullImage);
        }
    }

    /**
     * Remains true during the fade-out, until the animation end handler hides the view.
     */
    public boolean isFullImageVisible(){
        return fullImageView.getVisibility() == View.VISIBLE;
    }

    public void hideFullImage(){
        fullImageView.startAnimation(fadeOutAnimation);
    }

    private void playVideo(LearningCampTopicDetailMsgItem msgItem) {
        if(msgItem != null && !TextUtils.isEmpty(msgItem.getServerFilePath())){
            startActivity(VideoPlayActivity.createIntent(context, msgItem.getDataTitle(), msgItem.getServerFilePath()));
        }
    }

    private void openWeb(LearningCampTopicDetailMsgItem msgItem) {
        if (msgItem != null && !TextUtils.isEmpty(msgItem.getDataLink())) {
            startActivity(WebViewActivity.createIntent(context, msgItem.getDataTitle(), msgItem.getDataLink(), false, true, 1));
        }
    }

    /**
     * Tapping the current audio item toggles it: download if needed, otherwise pause, resume or
     * start, and do nothing while a download is in progress. Tapping another item stops the
     * previous one, marks the new one played and downloads or starts it.
     */
    private void playAudio(LearningCampTopicDetailMsgItem msgItem){
        if(msgItem.getId().equals(currentMsgId)){
            if(msgItem.isNeedDownload()){
                startDownload(msgItem);
            }else if(!msgItem.isDownloading()){
                if(msgItem.isPlaying()){
                    if(msgItem.isPause()){
                        resumePlaying(currentMsgId);
                    }else {
                        pausePlaying(currentMsgId);
                    }
                }else {
                    startPlaying(currentMsgId);
                }
            }

        }else {
            stopPlaying(currentMsgId);
            currentMsgId = msgItem.getId();
            msgItem.setPlayed(true);
            markPlayed(msgItem.getId());
            if(msgItem.isNeedDownload()){
                startDownload(msgItem);
            }else {
                startPlaying(currentMsgId);
            }
        }
    }

    /**
     * Saves the played flag through the presenter and redraws the row so its played state shows.
     */
    private void markPlayed(String id){
        LearningCampTopicDetailMsgItem msgItem = msgAdapter.getItemById(id);
        msgItem.setPlayed(true);
        presenter.savePlayed(id);
        int index = msgAdapter.getPositionById(id);
        msgAdapter.updateItem(index, msgItem);
    }

    /**
     * The player is stopped before the new source is set, so switching tracks never leaves the old
     * one playing.
     */
    private void startPlaying(String msgId){
        if(!TextUtils.isEmpty(msgId)){
            LearningCampTopicDetailMsgItem msgItem = msgAdapter.getItemById(msgId);
            int index = msgAdapter.getPositionById(msgItem.getId());
            msgItem.setPlaying(true);
            msgItem.setPause(false);
            msgAdapter.updateItem(index, msgItem);
            // The file at the item's local path is played, so the item must already be downloaded.
            audioPlayer.stop();
            audioPlayer.setDataSource(msgItem.getLocalPath());
            audioPlayer.start();
            setAutoPlayNext(true);
        }
    }

    /**
     * Clearing autoPlayNext here means a later completion will not advance to another track.
     */
    private void pausePlaying(String msgId){
        if(!TextUtils.isEmpty(msgId)){
            audioPlayer.pause();
            LearningCampTopicDetailMsgItem msgItem = msgAdapter.getItemById(msgId);
            int index = msgAdapter.getPositionById(msgItem.getId());
            msgItem.setPause(true);
            msgAdapter.updateItem(index, msgItem);
            setAutoPlayNext(false);
        }
    }

    private void resumePlaying(String msgId){
        if(!TextUtils.isEmpty(msgId)){
            audioPlayer.resume();
            LearningCampTopicDetailMsgItem msgItem = msgAdapter.getItemById(msgId);
            int index = msgAdapter.getPositionById(msgItem.getId());
            msgItem.setPause(false);
            msgAdapter.updateItem(index, msgItem);
            setAutoPlayNext(true);
        }
    }

    /**
     * Only audio items hold playback state, so for every other type this does nothing; an empty id
     * is also a no-op.
     */
    private void stopPlaying(String msgId){
        if(!TextUtils.isEmpty(msgId)){
            LearningCampTopicDetailMsgItem msgItem = msgAdapter.getItemById(msgId);
            int index = msgAdapter.getPositionById(msgItem.getId());
            LearningCampTopicMsgType msgType = LearningCampTopicMsgType.getType(msgItem.getMsgType());
            switch (msgType){
                case Audio:
                    msgItem.setPlaying(false);
                    msgItem.setPause(false);
                    audioPlayer.stop();
                    msgAdapter.updateItem(index, msgItem);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Scans forward from the current item for the next audio row. For example, with rows [text,
     * audio A (current), picture, audio B, loading], it starts at position 2, skips the picture
     * and plays B at position 3; the loading row is never audio.
     */
    private void playNextAudio(){
        if(isAutoPlayNext()){
            int index = msgAdapter.getPositionById(currentMsgId);
            if(index + 1 < msgAdapter.getItemCount()){
                for(int i = index + 1; i < msgAdapter.getItemCount(); i++){
                    if(((LearningCampTopicDetailMsgItem)msgAdapter.getItem(i)).getMsgType() == LearningCampTopicMsgType.Audio.getValue()){
                        playMsgAt(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Downloads straight to the local path, with false meaning the path is a file, not a folder.
     * Tag 0 carries the message id, which the listener uses to find the item again.
     */
    private void startDownload(LearningCampTopicDetailMsgItem msgItem) {
        msgItem.setDownloading(true);
        msgAdapter.updateItem(msgAdapter.getPositionById(msgItem.getId()), msgItem);
        FileUtils.deleteFile(msgItem.getLocalPath());
        if(!TextUtils.isEmpty(msgItem.getServerFilePath())){
            FileDownloader.getImpl().create(msgItem.getServerFilePath())
                    .setListener(downloadListener)
                    .addHeader("Accept-Encoding", "identity")
                    .setPath(msgItem.getLocalPath(), false)
                    .setTag(0,msgItem.getId())
                    .start();
        }
    }

    /**
     * Does nothing while a download is running; a missing local copy first asks the presenter for
     * resource info, which comes back through onResourceInfo.
     */
    private void openClickRead(String msgId) {
        if(!TextUtils.isEmpty(msgId)){
            LearningCampTopicDetailMsgItem msgItem = msgAdapter.getItemById(msgId);
            if(msgItem != null && !msgItem.isDownloading()){
                if(msgItem.isNeedDownload()){
                    presenter.requestResource(topicId, msgItem.getId(), msgItem.getDataId());
                }else {
                    launchClickRead(msgId);
                }
            }
        }
    }

    /**
     * The reader is opened with an empty BookInfoItem and the unpacked local folder of this
     * message.
     */
    private void launchClickRead(String msgId){
        if(!TextUtils.isEmpty(msgId)){
            LearningCampTopicDetailMsgItem msgItem = msgAdapter.getItemById(msgId);
            if(msgItem != null){
                startActivity(ClickReadActivity.createIntent(context,
                        new BookInfoItem(),
                        msgItem.getDataId(),
                        "",
                        msgItem.getLocalPath(),
                        false));
            }
        }
    }

    /**
     * The archive path is built by appending strings: a zip path of "z/" and data id "d1" give
     * "z/d1.zip". Tag 1 carries updateDate only when one was supplied, and onDownloadComplete
     * saves it.
     */
    private void downloadZip(String msgId, String updateDate){
        LearningCampTopicDetailMsgItem msgItem = msgAdapter.getItemById(msgId);
        if(msgItem != null && !TextUtils.isEmpty(msgItem.getServerFilePath())){
            msgItem.setDownloading(true);
            int index = msgAdapter.getPositionById(msgId);
            msgAdapter.updateItem(index, msgItem);
            FileUtils.deleteFile(msgItem.getLocalPath());
            String zipPath = msgItem.getZipPath() + msgItem.getDataId() + ".zip";
            BaseDownloadTask task = FileDownloader.getImpl().create(msgItem.getServerFilePath())
                    .setListener(downloadListener)
                    .addHeader("Accept-Encoding", "identity")
                    .setPath(zipPath)
                    .setTag(0,msgItem.getId());
            if(!TextUtils.isEmpty(updateDate)) task.setTag(1, updateDate);
            DisplayUtils.startDownloadTask(context, task);
        }
    }

    /**
     * Audio is marked ready and starts playing only if it is still the current item, otherwise
     * only its row is redrawn. Click-read archives are unpacked into the local path and opened
     * only if the user has not moved to another item meanwhile.
     */
    private void onDownloadComplete(BaseDownloadTask task) {
        String msgId = (String) task.getTag(0);
        LearningCampTopicDetailMsgItem msgItem = msgAdapter.getItemById(msgId);
        if(msgItem != null){
            int index = msgAdapter.getPositionById(msgItem.getId());
            LearningCampTopicMsgType msgType = LearningCampTopicMsgType.getType(msgItem.getMsgType());
            switch (msgType){
                case Audio:
                    msgItem.setDownloading(false);
                    msgItem.setNeedDownload(false);
                    if(!msgId.equals(currentMsgId)){
                        msgAdapter.updateItem(index, msgItem);
                    }else {
                        startPlaying(currentMsgId);
                    }
                    break;
                case ClickRead:
                    String zipPath = msgItem.getZipPath() + msgItem.getDataId() + ".zip";
                    // An unzip failure deletes the zip and the partly unpacked folder and leaves
                    // the item needing a download.
                    try {
                        ZipUtils.unzip(zipPath, msgItem.getLocalPath());
                    } catch (IOException e){
                        e.printStackTrace();
                        FileUtils.deleteFile(zipPath);
                        FileUtils.deleteFileOrDirectory(msgItem.getLocalPath());
                        msgItem.setDownloading(false);
                        msgItem.setNeedDownload(true);
                        msgAdapter.updateItem(index, msgItem);
                        break;
                    }
                    // After a successful unzip the archive is deleted, and the unpacked folder is
                    // passed to renameFilesStrippingSuffix once each for .jpg, .png and .mp3.
                    FileUtils.deleteFile(zipPath);
                    FileUtils.renameFilesStrippingSuffix(msgItem.getLocalPath(), ".jpg");
                    FileUtils.renameFilesStrippingSuffix(msgItem.getLocalPath(), ".png");
                    FileUtils.renameFilesStrippingSuffix(msgItem.getLocalPath(), ".mp3");
                    msgItem.setDownloading(false);
                    msgItem.setNeedDownload(false);
                    msgItem.setNeedUpdate(false);
                    msgAdapter.updateItem(index, msgItem);
                    // This is null when downloadZip had no updateDate.
                    String updateDate = (String) task.getTag(1);
                    presenter.saveUpdateDate(msgItem.getDataId(), updateDate);
                    if(msgId.equals(currentMsgId)) launchClickRead(msgId);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        // Ends both refresh and load-more states before the tip is shown. An error id of 0 shows
        // the no-network tip and any other id shows the generic error tip.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if(errorItem.getId() == 0){
            recyclerView.showNoNetworkTip();
        }else {
            recyclerView.showErrorTip();
        }
    }

    /**
     * Download completion and errors are acted on; the other callbacks do nothing.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void completed(BaseDownloadTask task) {
            onDownloadComplete(task);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable ex) {
            // A failed download resets the item so that the next tap starts the download again.
            LearningCampTopicDetailMsgItem msgItem = msgAdapter.getItemById((String) task.getTag(0));
            if(msgItem != null){
                msgItem.setDownloading(false);
                msgItem.setNeedDownload(true);
                msgAdapter.updateItem(msgAdapter.getPositionById(msgItem.getId()), msgItem);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };

    /**
     * Taps on a row's action are sent straight to playMsgAt with the row position.
     */
    private LearningCampMsgAdapter.OnMsgActionListener adapterActionListener = (view, pos) -> playMsgAt(pos);

    /**
     * The position is not used; while autoscroll is on, any item event brings the list back to the
     * loading row or the newest message.
     */
    private LearningCampMsgAdapter.OnMsgItemListener adapterItemListener = pos -> {
        if(isAutoScroll()){
            recyclerView.smoothScrollToPosition(loadingMore ? msgAdapter.getItemCount() - 1 : currentIndex);
        }
    };

    /**
     * Any scroll while a finger is down turns autoscroll off. Reaching the bottom hides the jump
     * button, and reaching it without touching while messages are pending turns autoscroll back
     * on.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if(userTouching) setAutoScroll(false);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if(!recyclerView.canScrollVertically(1)) newMsgButton.setVisibility(View.GONE);
            if(userTouching) setAutoScroll(false);
            else {
                if(!isLastMsg() && !recyclerView.canScrollVertically(1)) setAutoScroll(true);
            }
        }
    };

    /**
     * Only records whether a finger is down; returning false lets every touch reach the rows.
     */
    private RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                userTouching = true;
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                userTouching = false;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    /**
     * Only completion is acted on: the finished item's state is reset, then the next audio row
     * plays if autoPlayNext is still set.
     */
    private AudioPlayerListener audioListener = new AudioPlayerListener() {
        @Override
        public void onPrepared(Object... objArr) {

        }

        @Override
        public void onStart(Object... objArr) {

        }

        @Override
        public void onProgress(int position, double progress, Object... objArr) {

        }

        @Override
        public void onPause(Object... objArr) {

        }

        @Override
        public void onResume(Object... objArr) {

        }

        @Override
        public void onSpeedChanged(int id, double speed, Object... objArr) {

        }

        @Override
        public void onStop(Object... objArr) {

        }

        @Override
        public void onComplete(Object... objArr) {
            stopPlaying(currentMsgId);
            playNextAudio();
        }
    };

    @Override
    protected void onVisible(){

    }

    @Override
    protected void onInvisible(){

    }

    /**
     * Cancels the reveal timer, stops and releases the player, pauses every FileDownloader task in
     * the app and clears the photo attacher.
     */
    @Override
    protected void onPageStop(){
        if(timer != null) timer.cancel();

        audioPlayer.stop();
        audioPlayer.release();
        FileDownloader.getImpl().pauseAll();
        if(photoAttacher != null) photoAttacher.cleanup();
    }

    /**
     * Stops only audio; for any other current item this does nothing.
     */
    public void stopAudio(){
        stopPlaying(currentMsgId);
    }

    /**
     * Must be called before initView, which builds the presenter from this value.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public boolean isAutoPlayNext() {
        return autoPlayNext;
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }
}
