/*
 * Shows an expandable video entry. It loads the entry's detail and episodes through a presenter,
 * lists the episodes in an 11-column grid, plays the selected one in an embedded player, and
 * requires a point purchase, per episode or for the whole series, before paid episodes play.
 * Loading runs from initListeners to onVideoLoaded and, for series entries, on to
 * onChildrenLoaded; both paths end in setChildren and then selectChild on the last-played episode.
 * Purchase, favorite and view results come back as callbacks that patch the in-memory children.
 * The allBought, currentBought, pendingPlay and buyPanelShown flags are shared across these paths.
 */
package com.fensano.chinese.expand.video;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.ShareDialogNew;
import com.fensano.chinese.expand.ExpandBaseActivity;
import com.fensano.chinese.expand.ExpandDirectoryView;
import com.fensano.chinese.expand.expandCache.ExpandPlayCacheActivity;
import com.fensano.chinese.expand.model.ExpandDirectoryEditPresenter;
import com.fensano.chinese.expand.model.ExpandDirectoryItem;
import com.fensano.chinese.expand.video.model.ExpandVideoChildItem;
import com.fensano.chinese.expand.video.model.ExpandVideoItem;
import com.fensano.chinese.expand.video.model.ExpandVideoPresenter;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.videoPlayer.MyVideoPlayer;
import com.fensano.chinese.framework.utils.videoPlayer.TxVideoPlayerController;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.main.expand.model.ExpandItem;
import com.fensano.chinese.main.expand.model.ExpandPagerListItem;
import com.fensano.chinese.main.expand.model.ExpandPagerListItemDataType;
import com.fensano.chinese.point.PointConsumeDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for both the detail/purchase presenter and the favorite/view presenter, so
 * callbacks from both land here.
 */
public class ExpandVideoActivity extends ExpandBaseActivity<ModelViewHolder> implements ExpandDirectoryView,ExpandVideoView {

    /**
     * The list item goes under the same extra key that initViews reads back, so the two keys must
     * change together.
     */
    public static Intent newIntent(Context context, ExpandPagerListItem listItem){
        Intent intent = new Intent(context,ExpandVideoActivity.class);
        intent.putExtra("key_listData",listItem);//点击列表时的视频项
        return intent;
    }

    /**
     * Its id is returned as the target id, its data id is passed as the target type to loadDetail,
     * and its data type decides whether the entry is a single video or a series.
     */
    private ExpandPagerListItem listItem; // 点击扩展视频列表时传递过来

    private ExpandVideoPresenter videoModel;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_expand_video;
    }

    private View mainUnit;

    @Override
    protected void initViews() {
        // The launch intent must carry the list item, because the presenters and the toolbar title
        // use it straight away.
        listItem = getIntent().getParcelableExtra("key_listData");
        videoModel = new ExpandVideoPresenter(this,listItem);
        expandModel = new ExpandDirectoryEditPresenter(this,this);

        setToolbarTitle(listItem.getName());

        mainUnit = findCachedView(R.id.unitMain);

        //error
        errorTip = findCachedView(R.id.tipError);
        errorTip.setOnClickListener(this);


        //network
        networkTip = findCachedView(R.id.tipNetwork);
        networkTip.setOnClickListener(this);

        //collect
        collectMarkImage = (ImageView) findCachedView(R.id.imageCollectMark);
        collectCountText = (TextView) findCachedView(R.id.textlCollectCount);
        collectUnit = findCachedView(R.id.unitCollect);
        // The collect, view-count and download units stay hidden until an episode is selected or
        // the child list shows a downloadable item.
        collectUnit.setVisibility(View.INVISIBLE);
        collectUnit.setOnClickListener(this);

        //viewCount
        viewCountUnit = findCachedView(R.id.unitViewCount);
        viewCountUnit.setVisibility(View.INVISIBLE);
        viewCountText = (TextView) findCachedView(R.id.textViewCount);

        //download
        downloadUnit = findCachedView(R.id.unitDownload);
        downloadUnit.setVisibility(View.INVISIBLE);
        downloadUnit.setOnClickListener(this);

        //recyclerview
        childrenList = (MRecyclerView) findCachedView(R.id.recyclerviewChildren);
        // 11 columns per row. getCollapsedHeight, getExpandedHeight, the 22-item expand threshold
        // and shouldStartExpanded all assume this count, so change them together.
        childrenList.setLayoutManager(new GridLayoutManager(this,11));

        //购买按钮
        buyButton = findCachedView(R.id.buttonBuy);
        buyButton.setOnClickListener(this);
        buyText = (TextView) findCachedView(R.id.textBuy);

        //购买面板
        initBuyViews();
        setUserPointVisible(true);
        initIntroView();
        //播放器
        initVideoPlayer();
        initCommentsView();
        reloadComments();
        //监听横竖屏
        initOrientationListener();

        registerLoginReceiver();
    }

    private void initBuyViews(){
        buyPanel = findCachedView(R.id.unitBuy);
        buyAllButton = findCachedView(R.id.buttonBuyAll);
        buyAllButton.setOnClickListener(this);
        buySingleButton = findCachedView(R.id.buttonBuySingle);
        buySingleButton.setOnClickListener(this);
        buyAllPriceText = (TextView) findCachedView(R.id.textPriceAll);
        buySinglePriceUnit = findCachedView(R.id.unitBuySinglePrice);
        buySinglePriceText = (TextView) findCachedView(R.id.textPriceSingle);
        buySingleTitleText = (TextView) findCachedView(R.id.textBuySingleTitle);
        // 触摸面板外部区域时关闭购买面板
        findCachedView(R.id.unitBuyCloser).setOnTouchListener((view, event) -> {
            hideBuyPanel();
            return false;
        });

        // The panel is sized from the screen: its top margin is half the screen height and its
        // height is half the screen width, so on a 1080x1920 screen it starts 960 px down and is
        // 540 px tall.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buyPanel.getLayoutParams();
        int h = CommonUtils.getScreenWidth(this)/2;
        int y = CommonUtils.getScreenHeight(this)/2;
        lp.topMargin = y;
        lp.height = h;
        buyPanel.setLayoutParams(lp);

    }

    // 视频播放器初始化
    private void initVideoPlayer(){
        // Keeps the player area at 16:9 inside the container padding. With a 1080 px screen and 24
        // px padding on each side, the width is 1032 and the height is round(1032*9/16) = 581.
        View unitVideo = findCachedView(R.id.unitVideo);
        int width = CommonUtils.getScreenWidth(this) - unitVideo.getPaddingStart() - unitVideo.getPaddingEnd();
        View videoContainer = findCachedView(R.id.videoContainer);
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        int height = Math.round(width*9f/16f);
        lp.height = height;
        videoContainer.setLayoutParams(lp);

        //player
        player = (MyVideoPlayer) findCachedView(R.id.videoPlayer);
        player.setVideoPlayerListener(playerListener);
        player.setPlayerType(222);

        //controller
        playerController = new TxVideoPlayerController(this);
        playerController.setStartClickListener(startClickListener);
        playerController.setShareListener(shareListener);
    }

    /**
     * Also runs as the retry action from the error and network tips. It shows the loading state
     * and closes any open buy panel before it requests the detail again.
     */
    @Override
    protected void initListeners() {
        showLoading();
        hideBuyPanel();
        videoModel.loadDetail(getTargetType());
    }
    /**
     * Handles the player state codes. On 1 it marks playback, records a view and saves the episode
     * as last played. On 3 it keeps the screen on. On 7 it moves to the next episode, or at the
     * last one it lets the screen sleep and leaves full screen. On 4 it lets the screen sleep. It
     * ignores any other code.
     */
    private MyVideoPlayer.VideoPlayerListener playerListener = new MyVideoPlayer.VideoPlayerListener() {
        @Override
        public void onPlayerStateChanged(int mode) {
            if (mode == 1) {
                isPlaying = true;
                recordPlay();//记录浏览量
                saveLastPlayed();//保存上一次播放项的id
                setKeepScreenOn(true);
            }else if(mode == 3){
                setKeepScreenOn(true);
            }else if(mode == 7){
                isPlaying = false;
                // currentIndex is the position that just finished. With 5 episodes, finishing
                // position 3 moves on to 4, while finishing position 4 stops.
                if(currentIndex<childAdapter.getChildCount()-1){//播放下一集
                    playNext();
                }else{
                    setKeepScreenOn(false);
                    if (player.isFullScreen()) { //退出全屏
                        player.exitFullScreen();
                    }
                }
            }else if(mode == 4){
                setKeepScreenOn(false);
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {

        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

    };
    /**
     * Stores the current episode id under a key built from the user id and the series id, so each
     * user resumes each series separately. getLastPlayedIndex reads the same key.
     */
    private void saveLastPlayed(){
        if(childAdapter!=null){
            CommonUtils.putString(this,"expand_video_"+ SessionCache.getUserId()+"_"+videoItem.getId(),childAdapter.getItem(currentIndex).getId());
        }
    }
    /**
     * 返回播放集index, 以便实现第一次从头播放，之后从上次退出时的状态继续播放
     */
    private int getLastPlayedIndex(){
        // Returns 0 when there is no adapter, no stored id, or a stored id that matches no child.
        // Otherwise it returns the child's own index, which is then used as its list position.
        int index = 0;//子项的数组索引
        if(childAdapter!=null){
            String playedItemId = CommonUtils.getString(this,"expand_video_"+ SessionCache.getUserId()+"_"+videoItem.getId(),"");
            if(!TextUtils.isEmpty(playedItemId)){
                ExpandVideoChildItem child = childAdapter.findChildById(playedItemId);
                if(child!=null){
                    index = child.getIndex();
                }
            }
        }
        return index;
    }

    /**
     * Base-class clicks are handled first. Both tips retry by rerunning initListeners.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.tipError:
            case R.id.tipNetwork:
                initListeners();
                break;
            case R.id.buttonBuy:
                showBuyPanel();
                break;
            case R.id.buttonBuyAll:
                buyAll();
                break;
            case R.id.buttonBuySingle:
                buySingle();
                break;
            case R.id.unitCollect:
                toggleFavorite();
                break;
            case R.id.unitDownload:
                cacheVideos();
                break;
            default:
                break;
        }
    }

    private View errorTip;
    private View networkTip;
    private ImageView collectMarkImage;
    private TextView collectCountText;
    private View collectUnit;
    private View viewCountUnit;
    private TextView viewCountText;
    private View downloadUnit;
    private View buyButton;
    //player info
    private TxVideoPlayerController playerController;
    private MyVideoPlayer player;
    //video data
    private ExpandVideoItem videoItem;
    private boolean isPlaying = false;
    private boolean isLandscape = false;
    private View buyPanel,buyAllButton,buySingleButton,buySinglePriceUnit;
    private TextView buySinglePriceText,buyAllPriceText,buySingleTitleText;
    private MRecyclerView childrenList;
    private TextView buyText;
    private ExpandVideoChildAdapter childAdapter;
    /**
     * Stays at -1 until the first selection, so lookups by currentIndex before then find no child.
     */
    private int currentIndex = -1;
    private ExpandDirectoryEditPresenter expandModel;
    private boolean allBought = false;
    private boolean currentBought = false;
    /**
     * Lets repeated show and hide calls skip redundant visibility changes, and lets onBackPressed
     * close the panel before it leaves the screen.
     */
    private boolean buyPanelShown = false;
    /**购买完成后立即播放*/
    private boolean pendingPlay = false;
    private BaseRecyclerAdapter.OnItemClickListener childClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Clicking the episode that is already selected does nothing, so the player is neither
            // reset nor restarted.
            if (position != currentIndex) {
                selectChild(position);//记录当前选中项的索引值

                // Off wifi the episode is only selected and prepared. On wifi it also starts when
                // the series is bought, the episode is bought, or the episode is free, which is
                // the same test playNext uses.
                if (CommonUtils.getNetworkType(ExpandVideoActivity.this).equals("wifi")) {//wifi下自动播放
                    ExpandVideoChildItem child = childAdapter.getItem(position);
                    if (child == null) {
                        return;
                    }
                    if (allBought || child.getHasDay() > 0 || child.getPrice() <= 0) {
                        player.start();
                    }
                }
            }
        }
    };
    /**
     * An error id of 0 shows the network tip and any other id shows the generic error tip. The
     * main content is hidden in both cases.
     */
    @Override
    public void onLoadFailed(HttpErrorItem error) {
        hideLoading();
        mainUnit.setVisibility(View.INVISIBLE);
        networkTip.setVisibility(error.getId()==0?View.VISIBLE:View.GONE);
        errorTip.setVisibility(error.getId()!=0?View.VISIBLE:View.GONE);
    }

    @Override
    public void onVideoLoaded(ExpandVideoItem videoItem) {
        mainUnit.setVisibility(View.VISIBLE);
        networkTip.setVisibility(View.GONE);
        errorTip.setVisibility(View.GONE);
        this.videoItem = videoItem;
        introView.setText(videoItem.getSummary());
        // A single-video entry has no episode list to fetch, so the presenter turns the detail
        // itself into the child list and loading ends here. For a series, the loading indicator
        // stays until onChildrenLoaded.
        if (listItem.getDataType() == ExpandPagerListItemDataType.Video.getValue()) {
            hideLoading();
            //把当前项作为子项
            List<ExpandVideoChildItem> list = videoModel.toChildList(this.videoItem);
            setChildren(list);
            selectChild(getLastPlayedIndex());
        } else {
            videoModel.loadChildren(videoItem.getId());//加载子项(集)
        }

    }

    @Override
    public void onChildrenLoaded(List<ExpandVideoChildItem> items) {
        hideLoading();
        setChildren(items);
        selectChild(getLastPlayedIndex());
        //在显示加载到的子项，以及选择上次退出时的播放项
    }

    /**
     * Handles a successful single-episode purchase for the given child id. The child gets hasDay
     * 99, which isChildBought counts as bought. If every paid child is now bought, the parent gets
     * the same mark, so isAllBought settles without a loop.
     */
    @Override
    public void showMessage3(String id) {//购买成功的回调
        hideLoading();
        showMessage(getString(R.string.boughtSuccess));
        CommonUtils.refreshUserInfo(this); // 更新用户信息
        if(childAdapter!=null) {//找到要购买的对应的子项
            ExpandVideoChildItem child = childAdapter.findChildById(id);
            if (child != null) {//修改购买状态
                child.setHasDay(99);
                boolean isAllBougth = true; // 全集是否已经全部购买
                // Only children with a price above 0 can keep the series unbought; free children
                // never block it, whatever their hasDay.
                for (int i = 0; i < childAdapter.getDataList().size(); i++) {//遍历列表,查看对应项的购买状态
                    ExpandVideoChildItem c = childAdapter.getDataList().get(i);
                    if (c.getPrice() > 0 && c.getHasDay() <= 0) {//意味着全集未完全购买
                        isAllBougth = false;//标记状态
                        break;
                    }
                }
                if (isAllBougth) {//据此设置父项的购买状态
                    videoItem.setHasDay(99);
                }
                // Selecting the same index again reruns updateBuyState and prepares the player
                // afresh, so the waiting start below plays the current episode with the new
                // purchase state.
                selectChild(currentIndex);//刷新购买面板状态
                //点击播放按钮时弹出购买面板，如果购买成功了，就开始播放
                if(pendingPlay){
                    pendingPlay = false;
                    player.start();
                }
            }
        }
    }

    /**
     * Marks every child and the parent with hasDay 99, reselects the current episode, and starts
     * it if a play request was waiting. pendingPlay is only cleared when the adapter exists.
     */
    @Override
    public void onPlayUrlReady(String playUrl) {
        hideLoading();
        showMessage(getString(R.string.boughtSuccess));
        CommonUtils.refreshUserInfo(this);
        if(childAdapter!=null) {
            for (int i = 0; i < childAdapter.getDataList().size(); i++) {
                ExpandVideoChildItem c = childAdapter.getDataList().get(i);
                c.setHasDay(99);
            }
            videoItem.setHasDay(99);
            selectChild(currentIndex);
            if(pendingPlay){
                pendingPlay = false;
                player.start();
            }
        }

    }

    /**
     * 设置全集内容
     */
    void setChildren(List<ExpandVideoChildItem> items){
        // The list is attached to videoItem even when it is null or empty. In that case the method
        // returns early and leaves the adapter, the expand state, the episode count and the
        // download button as they were.
        videoItem.setChildrenItems(items);
        if(items==null || items.size()==0){
            //如果物品为空，则不显示列表
            return;
        }
        childAdapter = new ExpandVideoChildAdapter(this,items);
        childrenList.setAdapter(childAdapter);
        childAdapter.setOnItemClickListener(childClickListener);

        // Posted so that it runs after the grid has laid out its items, because the height getters
        // measure the first item view.
        childrenList.post(() -> setExpandable(items.size() > 22)); // 超过两行时可展开
        showEpisodeCount(items.size());
        updateDownloadVisibility(items);
    }
    // 是否显示下载按钮
    private void updateDownloadVisibility(List<ExpandVideoChildItem> items){
        // Offers download if at least one episode carries the download flag. Purchase state is not
        // checked here; cacheVideos filters on it later.
        boolean result = false;
        for(int i=0;i<items.size();i++){
            ExpandVideoChildItem c = items.get(i);
            if(c.isFlagDownload()){//某项的下载标记，true表示可以下载
                result = true;
                break;
            }
        }
        downloadUnit.setVisibility(result?View.VISIBLE:View.GONE);
    }
    // 点击列表后选择一项
    private void selectChild(int index){
        // The index is a list position. A position at or beyond the list size is ignored. A
        // negative one, such as the initial -1, clears every selection mark but matches no child,
        // so nothing else changes.
        hideBuyPanel();
        if(childAdapter!=null && index<childAdapter.getDataList().size()){
            ExpandVideoChildItem child = null;
            for(int i=0;i<childAdapter.getDataList().size();i++){
                ExpandVideoChildItem c = (ExpandVideoChildItem) childAdapter.getChildItem(i);
                c.setSelected(i==index);// 选中的项，该对象值为true
                if(i==index){
                    child = c;
                }
            }
            //选择不同的集时，改变其布局状态
            if(child !=null){
                //刷新列表
                childAdapter.notifyDataSetChanged();
                // Set before updateBuyState, which reads currentIndex through isChildBought and
                // the adapter.
                currentIndex = index;
                introView.setText(child.getSummary());
                viewCountText.setText(child.getViews()+"");
                viewCountUnit.setVisibility(View.VISIBLE);
                collectMarkImage.setImageResource(child.isFlagFav()? R.drawable.icon_like:R.drawable.icon_no_like);
                collectCountText.setText(child.getFavs()+"");
                collectUnit.setVisibility(View.VISIBLE);
                updateBuyState();//更新购买按钮布局
                setupPlayer(index);// 设置播放器状态
            }
        }
    }
    // 设置播放器状态
    private void setupPlayer(int index){
        // Always pauses and releases first, so the previous episode stops before the new source is
        // set. A downloaded local file is used in preference to the server path when one exists.
        if(player.isPlaying()){
            player.pause();
        }
        player.release();
        if(childAdapter!=null) {
            ExpandVideoChildItem child = childAdapter.getItem(index);
            if (child != null) {
                playerController.setTitle(child.getName());
                playerController.setImage(child.getSurface());
                //当前视频的播放地址
                String playPath = TextUtils.isEmpty(child.getLocalPath()) ? child.getServerFilePath() : child.getLocalPath();
                player.setUp(playPath, null, child.getSurface());
                player.setController(playerController);
            }
        }
    }
    // 播放下一项
    private void playNext(){
        // Called only from the completion handler. A bought or free episode is selected and
        // started. Otherwise it is selected and the buy panel opens, and pendingPlay is left
        // unchanged.
        int index = currentIndex + 1;
        if(index<childAdapter.getChildCount()){
            ExpandVideoChildItem child = childAdapter.getItem(index);
            if(child!=null){
                if(allBought|| child.getHasDay()>0||child.getPrice()<=0){
                    selectChild(index);
                    player.start();
                }else{
                    selectChild(index);
                    showBuyPanel();
                }
            }
        }
    }

    /**
     * One grid row holds 11 items, so up to 11 episodes collapse to one item height and more
     * collapse to two. For example, 5 episodes give one row and 30 give two. Expects childAdapter
     * to be set.
     */
    @Override
    protected int getCollapsedHeight() {
        if(childAdapter.getChildCount()>0){
            View child = childAdapter.getItemView(0);
            int height  = child.getHeight();
            if(childAdapter.getChildCount()>11){
                height  = height*2; // 全集列表只显示两行
            }
            return height;
        }
        return 0;
    }

    @Override
    protected String getTargetId() {
        return listItem.getId();
    }

    @Override
    protected String getTargetType() {
        // The data id, not the data type, is returned as the target type and passed to loadDetail.
        return listItem.getDataId();
    }

    /**
     * Gives one item height per row of 11, rounded up. 25 episodes give ceil(25/11) = 3 rows, so
     * the height is three item heights.
     */
    @Override
    protected int getExpandedHeight() {
        int n = (int) Math.ceil(childAdapter.getChildCount()/11f);
        return childAdapter.getChildCount()>0?childAdapter.getItemView(0).getHeight()*n:0;
    }
    // 是否传感器旋转屏幕
    private OrientationEventListener orientationListener;
    // 监听横竖屏
    private void initOrientationListener(){
        // Switches full screen only while a video is playing. Readings from 10 to 350 change
        // nothing unless they fall in 261 to 279, which enters landscape. Only readings below 10
        // or above 350 return to portrait. A reading of 90 does nothing.
        orientationListener = new OrientationEventListener(this,SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == -1) { //手机平放时，检测不到有效的角度
                    return;
                }
                if(player==null||!isPlaying){
                    return;
                }
                if((rotation<=350&&rotation>=10)){
                    if((rotation>260&&rotation<280)){//横屏
                        if (!isLandscape) { // 竖屏->横屏
                            isLandscape = true;
                            if(!player.isFullScreen()) {
                                player.enterFullScreen();
                            }
                        }
                    }
                }else{//竖屏
                    if (isLandscape) { //横屏->竖屏

                        isLandscape = false;
                        if(player.isFullScreen()){
                            player.exitFullScreen(); // 退出全屏
                        }
                    }
                }
            }
        };
        // The listener is turned on only when the device can report orientation.
        if(orientationListener.canDetectOrientation()){//如果能够检测到，就开始检测
            orientationListener.enable();
        }else{
            orientationListener.disable();
        }
    }
    private void setKeepScreenOn(boolean keep){
        if(keep){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    /**
     * Requires login, an unbought current episode and enough points for its price. For a
     * single-video entry, these checks then hand over to buyAll, which checks again against the
     * series price.
     */
    private void buySingle(){
        if(!AppHelper.isLoggedIn(this)){//未登录状态下
            startLogin("", false);
            return;
        }else{
            hideBuyPanel(); // 隐藏底部购买信息
            if(childAdapter==null||currentBought){
                return;
            }
            final ExpandVideoChildItem child = childAdapter.getItem(currentIndex);
            if(child==null){
                return;
            }
            // A user with 50 points trying an episode priced 80 sees the not-enough-points message
            // and no confirm dialog.
            long p = CommonUtils.getUserPoints(this);
            if(p<child.getPrice()){
                CommonUtils.showPointNotEnough(this);
                return;
            }

            if (listItem.getDataType() == ExpandPagerListItemDataType.Video.getValue()) {
                this.buyAll();
                return;
            }

            // The purchase request is sent only after the user confirms in the dialog. Cancelling
            // leaves the state as it was.
            PointConsumeDialog.show(this, getString(R.string.pointConsumeContent), new PointConsumeDialog.PointConsumeListener() {
                @Override
                public void onConfirm() {
                    showLoading();
                    videoModel.purchaseChild(child.getId());
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }
    // 全集列表,购买按钮
    private void buyAll(){
        // Mirrors buySingle for the whole series. It returns quietly when no detail is loaded or
        // everything is already bought, and it compares the user's points with the series price.
        if(!AppHelper.isLoggedIn(this)){
            startLogin("", false); // 未登录状态下
            return;
        }else{
            hideBuyPanel();
            if(this.videoItem==null||allBought){
                return;
            }
            long p = CommonUtils.getUserPoints(this);
            if(p<this.videoItem.getPrice()){
                CommonUtils.showPointNotEnough(this);
                return;
            }
            PointConsumeDialog.show(this, getString(R.string.pointConsumeContent), new PointConsumeDialog.PointConsumeListener() {
                @Override
                public void onConfirm() {
                    showLoading();
                    videoModel.purchaseAll(videoItem.getId());
                }
                @Override
                public void onCancel() {

                }
            });
        }
    }
    /**
     * Once everything is bought the panel never opens, even when startPlayOrBuy asks for it.
     */
    private void showBuyPanel(){
        if(allBought || buyPanelShown){
            return;
        }
        buyPanel.setVisibility(View.VISIBLE);
        buyPanelShown = true;
    }
    final void hideBuyPanel(){
        if(buyPanelShown){
            buyPanel.setVisibility(View.GONE);
            buyPanelShown = false;
        }
    }
    /**
     * Pauses playback before the base class opens login, and always allows the login.
     */
    @Override
    protected boolean canStartLogin() {
        if(player!=null&&player.isPlaying()) {
            player.pause();
        }
        return true;
    }

    /**
     * The back key closes an open buy panel first; only a second press goes back.
     */
    @Override
    public void onBackPressed() {
        if(buyPanelShown){//关闭购买面板
            hideBuyPanel();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Positions 0 to 21 fit in the two collapsed rows, so the list opens expanded only when
     * resuming at position 22 or later.
     */
    @Override
    protected boolean shouldStartExpanded() {
        return getLastPlayedIndex()>=22;
    }

    /**
     * Releases the player and stops orientation callbacks before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if(player!=null){
            player.release();//播放器资源释放
        }
        if(orientationListener!=null){
            orientationListener.disable(); // 关闭传感器旋转屏幕
        }
        super.onDestroy();
    }
    /**
     * 收藏成功的回调
     */
    @Override
    public void onFavoriteAdded(String id) {//收藏的结果
        // Updates the favorite count and flag locally, without a reload. The icon and count change
        // only if the affected child is still the selected one, because the result can arrive
        // after the user has moved on.
        showMessage(getString(R.string.collectionSuccess));
        if(childAdapter!=null) {//子项列表
            ExpandVideoChildItem child = childAdapter.findChildById(id);
            if (child != null) {//如果找到了对应的子项
                child.setFavs(child.getFavs()+1);
                child.setFlagFav(true);
                if(child.getIndex()==currentIndex){//显示已收藏图标
                    collectMarkImage.setImageResource(R.drawable.icon_like);
                    collectCountText.setText(child.getFavs()+"");
                }
            }
        }
    }

    @Override
    public void onFavoriteRemoved(String id) {//取消收藏的结果
        showMessage(getString(R.string.cancelTheCollection));
        if(childAdapter!=null) {
            ExpandVideoChildItem child = childAdapter.findChildById(id);
            if (child != null) {//如果找到了对应的子项
                // The count never goes below 0: 0 stays 0 and 3 becomes 2.
                child.setFavs(child.getFavs()-1>=0?child.getFavs()-1:0);
                child.setFlagFav(false);
                if(child.getIndex()==currentIndex){//显示未收藏图标
                    collectMarkImage.setImageResource(R.drawable.icon_no_like);
                    collectCountText.setText(child.getFavs()+"");
                }
            }
        }

    }
    /**
     * Adds one view locally and redraws the counter only for the selected episode.
     */
    @Override
    public void onViewRecorded(String id) {//浏览的结果
        if(childAdapter!=null) {
            ExpandVideoChildItem child = childAdapter.findChildById(id);
            if (child != null) {//如果找到了对应的子项
                child.setViews(child.getViews()+1);
                //浏览量加一
                if(child.getIndex()==currentIndex){//当前请求浏览量的id与当前id一致
                    viewCountText.setText(child.getViews()+"");
                }
            }
        }
    }

    /**
     * Favoriting needs login and an owned episode. The episode's current favorite flag decides
     * whether to add or cancel, and the entry's data type goes with the request.
     */
    private void toggleFavorite(){
        if(!AppHelper.isLoggedIn(this)){
            startLogin("", false);
            return;
        }else{
            if(this.childAdapter==null){
                return;
            }
            ExpandVideoChildItem child = childAdapter.getItem(currentIndex);
            if(child==null){
                return;
            }
            if(!isChildBought(currentIndex)){
                showMessage(getString(R.string.mustBuyBeforeFavorite));
                return;
            }else{ // 点击收藏的项

                if(!child.isFlagFav()){// 当前项未收藏,去收藏
                    expandModel.addFavorite(child.getId(),listItem.getDataType());
                }else{
                    expandModel.cancelFavorite(child.getId(),listItem.getDataType());
                }
            }
        }
    }
    /**
     * Sends the entry id, the episode id and the data type. It runs from the player's state 1
     * callback, so each start of playback records a view.
     */
    private void recordPlay(){
        if(childAdapter!=null) {
            ExpandVideoChildItem child = childAdapter.getItem(currentIndex);
            if (child != null) {
                expandModel.recordView(listItem.getId(), child.getId(),listItem.getDataType());
            }
        }
    }
    /**
     * Pauses playback, then passes to the cache screen only the episodes that are bought (whole
     * series, or hasDay above 0), have a server file path and carry the download flag. A free
     * episode with no hasDay is left out unless the series counts as bought.
     */
    private void cacheVideos(){
        if(player.isPlaying()){
            player.pause();
        }
        if(childAdapter!=null) {
            ArrayList<com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem> items = new ArrayList<>();
            for(int i=0;i<childAdapter.getDataList().size();i++){
                ExpandVideoChildItem child = childAdapter.getDataList().get(i);
                if((allBought||child.getHasDay() > 0)&&!TextUtils.isEmpty(child.getServerFilePath())&&child.isFlagDownload()){
                    com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem item = new com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem();
                    item.setId(child.getId());
                    item.setSuffix(CommonUtils.getFileSuffix(child.getServerFilePath()));
                    item.setName(child.getName());
                    item.setSubName(child.getName());
                    item.setFileType(CommonUtils.getFileSuffix(child.getServerFilePath()));
                    item.setBgkImg(child.getSurface());
                    item.setCoverImage(child.getSurface());
                    // A fixed host prefix is removed from both stored paths, so only the part
                    // after it is passed on.
                    item.setVideoSourcePath(child.getSvrPath().replace("http://res.app.example/",""));
                    item.setOssFilePath(child.getOssPath().replace("http://oss.app.example/",""));
                    items.add(item);
                }
            }
            // The cache screen also receives the outer list entry, the series as a group, and the
            // current position.
            ExpandItem item = new ExpandItem();
            item.setId(listItem.getId());
            item.setName(listItem.getName());
            item.setBgkImg(listItem.getSurface());
            com.fensano.chinese.expand.model.ExpandDirectoryItem group = new com.fensano.chinese.expand.model.ExpandDirectoryItem();
            group.setId(videoItem.getId());
            group.setName(videoItem.getName());
            group.setBgkImg(videoItem.getSurface());
            startActivity(ExpandPlayCacheActivity.newIntent(this,items,item,group,currentIndex));
        }
    }
    /**
     * Keeps allBought and currentBought in step with the item data; these flags gate
     * startPlayOrBuy, showBuyPanel, buyAll and buySingle. When the series is bought, the price
     * views keep their last values.
     */
    private void updateBuyState(){
        if(videoItem==null){
            return;
        }
        boolean isAllBought = isAllBought();
        if(isAllBought){//已经全部购买
            allBought = true;
            currentBought = true;
            buyText.setText(getString(R.string.hasBought));
            buyButton.setBackgroundResource(R.drawable.shape_expand_buy_button_disable);
        }else{
            buyText.setText(getString(R.string.operationBuy));
            buyButton.setBackgroundResource(R.drawable.shape_expand_buy_button_enable);
            allBought = false;
            buyAllPriceText.setText(videoItem.getPriceDisplay()+"");
            boolean isBought = isChildBought(currentIndex);
            if (!isBought) {//未购买
                // isChildBought returns false only for an existing child, so child is non-null
                // here.
                ExpandVideoChildItem child = childAdapter.getItem(currentIndex);
                buySingleTitleText.setText(getString(R.string.expandBuySingle));
                buySinglePriceText.setText(child.getPriceDisplay()+"");
                buySinglePriceUnit.setVisibility(View.VISIBLE);
                currentBought = false;
            } else {//购买了
                buySingleTitleText.setText(getString(R.string.hasBought));
                buySinglePriceUnit.setVisibility(View.GONE);
                currentBought = true;
            }
        }
    }
    /**
     * 全集是否购买了
     */
    private boolean isAllBought(){
        // Returns true when no detail is loaded. A bought or free parent settles the answer.
        // Otherwise every child must pass isChildBought, and an empty list also counts as all
        // bought. The local allBought hides the field and does not change it.
        if(videoItem==null){
            return true;
        }
        boolean allBought = videoItem.getHasDay()>0||videoItem.getPrice()<=0;
        if(!allBought){
            allBought = true;
            for(int i=0;i<childAdapter.getDataList().size();i++){
                boolean isBought = isChildBought(i);
                if(!isBought){//循环判断每一项是否购买了
                    allBought = false;
                    break;
                }
            }
        }
        return allBought;
    }
    /**
     * 返回指定的子项是否购买了
     */
    private boolean isChildBought(int index){
        // Counts as bought by default: a missing adapter or child counts as bought, and only an
        // existing child with a price above 0 and hasDay of 0 or less counts as unbought.
        boolean isBought = true;
        if(childAdapter!=null) {
            ExpandVideoChildItem child = childAdapter.getItem(index);
            if( child!= null && child.getHasDay()<=0 && child.getPrice()>0){
                isBought = false;
            }
        }
        return isBought;
    }
    /**
     * Route the controller's start and share buttons to the two methods below.
     */
    private TxVideoPlayerController.StartClickListener startClickListener = view -> startPlayOrBuy();
    private TxVideoPlayerController.ShareListener shareListener = view -> shareCurrentVideo();

    // 点击播放按钮：未购买时显示购买面板，购买成功后再播放
    final void startPlayOrBuy(){
        // When nothing relevant is bought, pendingPlay records the request, so a later purchase
        // callback starts playback once the item is marked bought.
        if(!allBought && !currentBought){
            pendingPlay = true;
            showBuyPanel();
        }else{
            player.start();
        }
    }

    /**
     * Builds the share link from the server path with either host prefix removed and the name
     * URL-encoded twice in UTF-8, so "a b" becomes "a+b" and then "a%2Bb". The link fills two
     * dialog arguments. If encoding fails, the error is only printed and nothing is shared.
     */
    final void shareCurrentVideo(){
        if(childAdapter!=null){
            ExpandVideoChildItem item = childAdapter.getItem(currentIndex);
            if(item!=null) {
                try {
                    String desc = String.format("http://res.app.example//expvideo.html?id=%1$s&name=%2$s",
                            item.getServerFilePath().replace("http://oss.app.example/", "").replace("http://res.app.example/", ""),
                            URLEncoder.encode(URLEncoder.encode(item.getName(), "UTF-8"), "UTF-8"));
                    ShareDialogNew.show(this, item.getName(),desc , item.getSummary(), desc, item.getSurface(), 6, true, null);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
