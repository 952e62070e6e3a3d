/*
 * Plays the videos of one directory. initViews reads the two parcelables, builds the presenters
 * and views, and shows a loading state. initListeners then asks the presenter for page 1, and
 * showVideos builds the list adapter and loads item 0 into the player without starting it.
 * selectVideo loads a row into the player and sets currentIndex, currentVideo, the tip text, share
 * visibility and the star icon; the click handlers and the player listener read these later. The
 * player listener records history, manages keep-screen-on and advances through the list, while an
 * orientation listener toggles full screen once the first play has begun.
 */
package com.fensano.chinese.expand.expandPlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.base.ShareDialogNew;
import com.fensano.chinese.base.loginModel.PlatformType;
import com.fensano.chinese.expand.expandCache.ExpandPlayCacheActivity;
import com.fensano.chinese.expand.expandPlay.model.ExpandPlayPresenter;
import com.fensano.chinese.expand.expandPlay.model.ExpandPlayView;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.expand.manager.favorite.FavoritePresenter;
import com.fensano.chinese.expand.manager.favorite.FavoriteView;
import com.fensano.chinese.expand.model.ExpandDirectoryItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.videoPlayer.MyVideoPlayer;
import com.fensano.chinese.framework.utils.videoPlayer.TxVideoPlayerController;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.main.expand.model.ExpandItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Playback screen for one directory: a video box on top, the list of its videos below, and share,
 * collect, cache and back buttons. currentIndex and currentVideo always point at the item last
 * chosen through selectVideo.
 */
public class ExpandPlayActivity extends BaseActivity<ExpandPlayPresenter> implements ExpandPlayView, FavoriteView {
    private MyVideoPlayer videoPlayer;
    private TxVideoPlayerController playerController;
    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private ExpandPlayAdapter adapter;
    private TextView tipText;
    private int currentIndex;//当前播放的视频索引
    private LinearLayout bottomButtonBox;
    private FavoritePresenter favoritePresenter;
    private ExpandVideoItem currentVideo;
    private final int firstRequestCode = 100;
    /**
     * Request code for the cache screen; onActivityResult forwards every other request code to the
     * share dialog.
     */
    private final int cacheRequestCode = 101;
    /**
     * Playback position saved when sharing paused a playing video; 0 means there is nothing to
     * restore, so a video paused at exactly 0 ms is not restored.
     */
    private long resumePosition;
    private ExpandItem expandItem;
    private ExpandDirectoryItem directoryItem;
    private ShareDialogNew shareDialog;
    OrientationEventListener orientationListener;
    /**
     * Last orientation band acted on, so each move into a band triggers at most one enter or exit
     * of full screen.
     */
    private boolean isFullScreenOrientation = false;
    /**
     * Stays true until the player first reports state 1; orientation readings are ignored until
     * then.
     */
    private boolean firstPlayPending = true;

    /**
     * The keys "expandItem" and "item" must match the reads in initViews.
     */
    public static Intent newIntent(Context context, ExpandItem expandItem, ExpandDirectoryItem item) {
        Intent intent = new Intent(context, ExpandPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("expandItem", expandItem);
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.expand_play_activity;
    }

    @Override
    protected boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        directoryItem = getIntent().getParcelableExtra("item");
        expandItem = getIntent().getParcelableExtra("expandItem");
        favoritePresenter = new FavoritePresenter(this);
        // The presenter needs both parcelables, so they are read before it is built.
        presenter = new ExpandPlayPresenter(this, this, expandItem, directoryItem);
        FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.expand_video_box);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // The video box is half as tall as the screen is wide, e.g. 1080 px wide gives a 540 px
        // tall box.
        layoutParams.height = CommonUtils.getScreenWidth(this) / 2;

        bottomButtonBox = getLinearLayout(R.id.bottom_btn_box);
        tipText = getTextView(R.id.expand_tip);
        videoPlayer = (MyVideoPlayer) findCachedView(R.id.expand_video);
        videoPlayer.setVideoPlayerListener(playerListener);
        videoPlayer.setPlayerType(222);
        // One controller is created here and reused for every video; selectVideo attaches it after
        // each setUp.
        playerController = new TxVideoPlayerController(this);
        findCachedView(R.id.expand_comments).setOnClickListener(this);
        findCachedView(R.id.expand_share).setOnClickListener(this);
        findCachedView(R.id.expand_collect).setOnClickListener(this);
        findCachedView(R.id.expand_cache).setOnClickListener(this);
        findCachedView(R.id.expand_back).setOnClickListener(this);

        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        pullDownView = (PullDownListView) findViewById(R.id.pull_down_view);
        showEmptyView(recyclerView, pullDownView);
        // Pull-to-refresh waits 1000 ms, then reloads page 1 through initListeners, which rebuilds
        // the adapter and reselects item 0.
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pullDownView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        initListeners();
                    }
                }, 1000);
            }
        });

        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Unknown readings and every reading before the first play are skipped.
                if (orientation == ORIENTATION_UNKNOWN || videoPlayer == null || firstPlayPending) {
                    return;
                }
                // Near 0 degrees (above 350 or below 10) counts as upright and leaves full screen
                // once; e.g. 355 exits, 270 enters, and 300 falls in neither band and changes
                // nothing.
                if (orientation > 350 || orientation < 10) {
                    if (isFullScreenOrientation) {
                        isFullScreenOrientation = false;
                        if (videoPlayer.isFullScreen()) {//是全屏状态就退出全屏
                            videoPlayer.exitFullScreen();
                        }
                    }
                } else if (orientation > 260 && orientation < 280) {
                    // Only readings from 260 to 280 enter full screen; readings between the two
                    // bands leave the flag and the player as they are.
                    if (!isFullScreenOrientation) {
                        isFullScreenOrientation = true;
                        if (!videoPlayer.isFullScreen()) {//不是全屏状态就才进入全屏
                            videoPlayer.enterFullScreen();
                        }
                    }
                }
            }
        };
        // The listener runs only when the device can report orientation.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
        setNormalWindow();
        showLoading();//弹出进度框
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.expand_share://分享
                // Sharing pauses a playing video and remembers its position so the dialog
                // callbacks can restore it.
                if (videoPlayer != null) {
                    if (videoPlayer.isPlaying()) {
                        resumePosition = videoPlayer.getCurrentPosition();
                        videoPlayer.pause();
                    }
                    if (currentVideo != null) {
                        try {
                            // The link uses the video path with its storage prefix removed and the
                            // name encoded twice, so e.g. a space becomes + and then %2B.
                            String url = String.format("http://res.app.example//expvideo.html?id=%1$s&name=%2$s",
                                    currentVideo.getOssFilePath().replaceAll("http://oss-bucket.example/", ""),
                                    URLEncoder.encode(URLEncoder.encode(currentVideo.getName(), "UTF-8"), "UTF-8"));//名称做两次utf-8编码
                            // The dialog is kept in a field so the callbacks can dismiss it and
                            // onActivityResult can forward results to it.
                            shareDialog = ShareDialogNew.show(ExpandPlayActivity.this, currentVideo.getName(), url, currentVideo.getSubName(), url, currentVideo.getBgkImg(),
                                    6, true, new ShareDialogNew.ShareResultListener() {
                                @Override
                                public void onSuccess(PlatformType platform) {
                                    shareDialog.dismiss();
                                    // Restoring releases the player, reloads the current item
                                    // without playing so selectVideo sets it up fresh, seeks to
                                    // the saved position, then clears it.
                                    if (resumePosition != 0) {
                                        videoPlayer.release();
                                        selectVideo(currentIndex, false);
                                        videoPlayer.seekTo(resumePosition);
                                        resumePosition = 0;
                                    }
                                }

                                @Override
                                public void onCancel(PlatformType platform) {
                                    shareDialog.dismiss();
                                    // Same restore as in onSuccess.
                                    if (resumePosition != 0) {
                                        videoPlayer.release();
                                        selectVideo(currentIndex, false);
                                        videoPlayer.seekTo(resumePosition);
                                        resumePosition = 0;
                                    }
                                }

                                @Override
                                public void onError(PlatformType platform) {
                                    shareDialog.dismiss();
                                    if (resumePosition != 0) {
                                        videoPlayer.release();
                                        selectVideo(currentIndex, false);
                                        videoPlayer.seekTo(resumePosition);
                                        resumePosition = 0;
                                    }
                                }
                            });

                        } catch (Exception ex) {
                            // An encoding or dialog failure is only reported as a message; the
                            // video stays paused.
                            ex.printStackTrace();
                            showMessage(ex.getMessage());
                        }


                    }
                }
                break;
            case R.id.expand_collect://收藏
                // Favorites need a login; without one the login screen opens and nothing else
                // happens.
                if (AppHelper.isLoggedIn(this)) {
                    if (currentVideo != null) {
                        if (currentVideo.isCollectStatus()) {
                            // The list index travels with the request so onFavoriteAdded and
                            // onFavoriteRemoved update that same row.
                            favoritePresenter.removeFavorite(currentVideo.getId(), 0, currentIndex);
                        } else {
                            favoritePresenter.addFavorite(currentVideo.getId(), 0, currentIndex);
                        }
                    }
                } else {
                    startActivity(ManyLoginActivity.newIntent(this, "", false));
                }
                break;
            case R.id.expand_cache://缓存
                // Playback is paused before leaving for the cache screen.
                if (videoPlayer != null) {
                    videoPlayer.pause();
                }
                if (adapter != null && adapter.getItems() != null) {
                    // The cache screen gets a new list holding the loaded items plus the current
                    // index; its result comes back under cacheRequestCode.
                    startActivityForResult(ExpandPlayCacheActivity.newIntent(ExpandPlayActivity.this, new ArrayList<ExpandVideoItem>(adapter.getItems()), expandItem, directoryItem, currentIndex), cacheRequestCode);
                }
                break;
            case R.id.expand_back:
                finish();
                break;
        }
    }

    @Override
    protected void initListeners() {
        // Requests page 1 of the directory; also used by pull-to-refresh and when the cache screen
        // returns RESULT_OK.
        presenter.loadPage(directoryItem.getId());
    }

    @Override
    protected void onDestroy() {
        // The player is released and the sensor listener turned off before the activity is torn
        // down.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

    @Override
    public void showVideos(List<ExpandVideoItem> items) {

    }

    @Override
    public void showVideos(int currentPage, int totalPage, List<ExpandVideoItem> videos) {
        // Both the refresh and the load-more spinners stop for every page result.
        pullDownView.setRefreshing(false);
        pullDownView.setLoading(false);
        // Page 1 replaces the adapter, so a refresh resets the list and selects item 0 without
        // playing.
        if (currentPage == 1) {
            adapter = new ExpandPlayAdapter(this, videos);
            adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectVideo(position, true);
                }
            });
            recyclerView.setAdapter(adapter);
            // This must follow setAdapter because selectVideo looks items up in the adapter; with
            // an empty page the bounds check skips it.
            selectVideo(0, false);
            bottomButtonBox.setVisibility(View.VISIBLE);
            // Load-more is attached only when more pages exist; e.g. page 1 of 3 installs it, page
            // 1 of 1 does not.
            if (currentPage < totalPage) {
                pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        pullDownView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                presenter.loadNextPage(directoryItem.getId());
                            }
                        }, 1000);
                    }
                });
            }
        } else {
            // An empty later page removes load-more; the items of a non-empty page are appended
            // one by one.
            if (videos.size() == 0) {
                pullDownView.setOnLoadListener(null);
            }
            for (int i = 0; i < videos.size(); i++) {
                adapter.add(videos.get(i));
            }
        }
    }

    @Override
    public void showVideoPage(List<ExpandVideoItem> videos) {

    }

    @Override
    public void onAddedToHistory(int index) {

    }

    //点收藏之后更新
    @Override
    public void onFavoriteAdded(int index) {
        // Marks the row at index as collected, rebinds it and refreshes the star icon from it.
        adapter.getItem(index).setCollectStatus(true);
        adapter.replaceAt(index, adapter.getItem(index));
        updateCollectIcon(adapter.getItem(index));
        showMessage(getString(R.string.collectionSuccess));
    }

    //点收藏之后更新
    @Override
    public void onFavoriteRemoved(int index) {
        adapter.getItem(index).setCollectStatus(false);
        adapter.replaceAt(index, adapter.getItem(index));
        updateCollectIcon(adapter.getItem(index));
        showMessage(getString(R.string.cancelTheCollection));
    }

    @Override
    public void selectVideo(int index, boolean play) {
        // Whatever is playing or buffering is paused before switching.
        if (videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying())) {
            videoPlayer.pause();
        }
        // Indexes at or past the item count are ignored and leave all current state unchanged.
        if (adapter != null && adapter.getItemCount() > index) {
            currentIndex = index;
            adapter.setCurrentPosition(index);
            ExpandVideoItem item = adapter.getItem(index);
            // resourceFrom 0 selects the first tip; any other value selects the second.
            if (item.getResourceFrom() == 0) {
                tipText.setText(getResources().getString(R.string.expand_tip1));
            } else {
                tipText.setText(getResources().getString(R.string.expand_tip2));
            }
            // Share is hidden for items with a local path.
            findCachedView(R.id.expand_share).setVisibility(item.isLocalPath() ? View.GONE : View.VISIBLE);
            // Without a remote path nothing is loaded into the player and a message is shown, but
            // the index, star icon and currentVideo still change.
            if (!TextUtils.isEmpty(item.getOssFilePath())) {
                playerController.setImage(0);
                playerController.setTitle(item.getName());
                // A saved local file takes priority over the remote path.
                if (TextUtils.isEmpty(item.getSaveFilePath())) {
                    videoPlayer.setUp(item.getOssFilePath(), null, item.getBgkImg());
                    playerController.setImage(item.getBgkImg());
                } else {
                    videoPlayer.setUp(item.getSaveFilePath(), null, item.getBgkImg());
                    playerController.setImage(item.getBgkImg());
                }
                videoPlayer.setController(playerController);
            } else {
                showMessage(getString(R.string.getVideoUrlFailed));
            }
            updateCollectIcon(item);
            currentVideo = item;
            // List taps and auto-advance pass true; page 1 loading and the share restore pass
            // false.
            if (play) {
                videoPlayer.start();
            }
        }
    }

    /**
     * Filled star when the item is collected, outline star otherwise.
     */
    private void updateCollectIcon(ExpandVideoItem item) {
        if (item.isCollectStatus()) {
            getImageView(R.id.expand_collect).setImageResource(R.drawable.icon_star_full2_new);
        } else {
            getImageView(R.id.expand_collect).setImageResource(R.drawable.icon_star2_new);
        }
    }

    /**
     * MediaPlayer播放器的监听
     */
    private MyVideoPlayer.VideoPlayerListener playerListener = new MyVideoPlayer.VideoPlayerListener() {
        @Override
        public void onPlayerStateChanged(int playState) {
            // State 1 ends the orientation gate, records a history entry for the current video and
            // keeps the screen on.
            if (playState == 1) {
                firstPlayPending = false;
                favoritePresenter.addToHistory(currentVideo.getId(), currentIndex);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (playState == 3) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (playState == 7) {
                // State 7 selects and plays the next row; after the last row it lets the screen
                // turn off and leaves full screen.
                if (currentIndex < adapter.getItemCount() - 1) {
                    selectVideo(currentIndex + 1, true);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (videoPlayer.isFullScreen()) {
                        videoPlayer.exitFullScreen();
                    }
                }
            } else if (playState == 4) {
                // State 4 lets the screen turn off again.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int what, int extra) {

        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }
    };

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }

    @Override
    protected void onPause() {
        // The player is only paused, not released, so returning shows it paused at the same spot.
        super.onPause();
        if (videoPlayer != null) {
            if (videoPlayer.isPlayingOrBuffering()) {
                videoPlayer.pause();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the cache screen reloads the list; every other request code goes to the
        // share dialog, if one was opened.
        switch (requestCode) {
            case cacheRequestCode://和下载页面返回
                if (resultCode == Activity.RESULT_OK) {
                    initListeners();
                }
                break;
            default://请求分享弹窗
                if (shareDialog != null) {
                    shareDialog.onActivityResult(requestCode, resultCode, data);
                }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen first and closes the screen only on a second press.
        if (this.videoPlayer != null && this.videoPlayer.isFullScreen()) {
            this.videoPlayer.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }
}
