/*
 * Shows one book from an expandable list, lets the user buy the whole book or single children with
 * points, and downloads and opens each child's content. initViews builds the views, both
 * presenters and the handler. initListeners then loads the book. The book arrives in
 * showExpandBook and its children in showChildren, which fills an 11-column grid. A child tap goes
 * through openChild, which opens the child, starts its download, asks about an update or shows the
 * buy panel. Download callbacks update grid rows, and finished archives are unzipped on a worker
 * thread and handed back through the handler. The bought, buyPanelShown and selectedIndex fields
 * and childAdapter are shared by all of these paths.
 */
package com.fensano.chinese.expand.book;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.fensano.chinese.App;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.book.download.DownLoadListActivity;
import com.fensano.chinese.book.download.model.DownloadListParamsItem;
import com.fensano.chinese.dubbing.DubbingDetailsActivity;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinPictureItem;
import com.fensano.chinese.expand.ExpandBaseActivity;
import com.fensano.chinese.expand.ExpandDirectoryView;
import com.fensano.chinese.expand.book.model.ExpandBookChildItem;
import com.fensano.chinese.expand.book.model.ExpandBookItem;
import com.fensano.chinese.expand.book.model.ExpandBookPresenter;
import com.fensano.chinese.expand.model.ExpandDirectoryEditPresenter;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.db.entity.FileDownloadCacheInfo;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.FileDownloadManager;
import com.fensano.chinese.framework.utils.FileDownloadType;
import com.fensano.chinese.framework.utils.FileUtils;
import com.fensano.chinese.framework.utils.ZipUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.main.book.model.BookModuleType;
import com.fensano.chinese.main.expand.model.ExpandPagerListItem;
import com.fensano.chinese.main.expand.model.ExpandPagerListItemDataType;
import com.fensano.chinese.point.PointConsumeDialog;

import java.io.IOException;
import java.util.List;

/**
 * Acts as the view for both presenters. ExpandBookView receives the book, its children and
 * purchase outcomes from bookModel. ExpandDirectoryView receives view-record and favorite
 * callbacks from recordModel, and its three methods here do nothing.
 */
public class ExpandBookActivity extends ExpandBaseActivity<ModelViewHolder>
        implements ExpandBookView,ExpandDirectoryView {

    /**
     * Intent extra under which createIntent stores the list item that initViews reads back.
     */
    final private static String KEY_LIST_DATA = "key_listData";
    /**
     * Item passed in by the caller. Its id is the target id, its dataId is the type used to load
     * the book, and its dataType decides how children are loaded and how a single purchase is
     * handled.
     */
    private ExpandPagerListItem pagerItem;
    /**
     * Null until showExpandBook runs, so the price, purchase and view-count code guards on it or
     * runs only after it is set.
     */
    private ExpandBookItem bookItem;
    ExpandBookPresenter bookModel;
    private ExpandDirectoryEditPresenter recordModel;

    private ImageView coverImage;
    private TextView titleText;
    private TextView subText;

    private View mainUnit;
    private View errorTip;
    private View networkTip;
    private View viewCountUnit;
    private TextView viewCountText;
    private View buyButton;
    private TextView buyText;

    private View buyUnit;
    private View buyAllButton;
    private View buySingleButton;

    private TextView priceAllText;
    private View buySinglePriceUnit;
    private TextView buySingleTitleText;
    private TextView priceSingleText;

    private View buySplitter;
    private MRecyclerView childrenRecycler;

    /**
     * Set by refreshBuyButtons when the book is free or every child counts as bought. While true,
     * showBuyPanel and the whole-book purchase do nothing, and openChild skips the per-child price
     * check.
     */
    private boolean bought = false;
    /**
     * Makes showBuyPanel and hideBuyPanel do nothing when the panel is already in that state, and
     * makes Back close the panel before leaving the screen.
     */
    private boolean buyPanelShown = false;
    /**
     * Starts false. Purchase results reopen the selected child only while it is true.
     */
    private boolean needRefresh = false;

    /**
     * Null until the first showChildren and replaced on every later call. Download callbacks find
     * rows in it by file id, and the handler callback writes to it directly.
     */
    ExpandBookChildAdapter childAdapter;
    /**
     * Index of the child the user last chose, with 0 for the cover image. Single purchase,
     * picture-book results and finished unzips act on this index. A result for any other index is
     * not opened.
     */
    int selectedIndex;
    /**
     * Created in initViews on that method's thread. The unzip worker thread uses it to get back to
     * that thread.
     */
    Handler handler;

    public static Intent createIntent(Context context, ExpandPagerListItem item) {
        Intent intent = new Intent(context, ExpandBookActivity.class);
        intent.putExtra(KEY_LIST_DATA, item);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_expand_book;
    }

    @Override
    protected void initViews() {
        // 得到传递的条目
        pagerItem = (ExpandPagerListItem) getIntent().getParcelableExtra(KEY_LIST_DATA);
        // Created before any load starts, because initListeners calls bookModel.loadExpandBook, so
        // initViews must run first.
        bookModel = new ExpandBookPresenter(this, pagerItem, this);

        recordModel = new ExpandDirectoryEditPresenter(this, this);

        // 设置标题
        setToolbarTitle(pagerItem.getName());
        // Shows the user's point balance, which buying with points draws on.
        setUserPointVisible(true);


        // 主界面及提示
        mainUnit = findCachedView(R.id.unitMain);
        errorTip = findCachedView(R.id.tipError);
        errorTip.setOnClickListener(this);
        networkTip = findCachedView(R.id.tipNetwork);
        networkTip.setOnClickListener(this);


        // 图片
        coverImage = (ImageView) findCachedView(R.id.imageTitle_0);
        coverImage.setOnClickListener(this);

        // 文字信息
        titleText = (TextView) findCachedView(R.id.textTitle);
        subText = (TextView) findCachedView(R.id.textSub);

        // 浏览次数
        viewCountUnit = findCachedView(R.id.unitViewCount);
        viewCountText = (TextView) findCachedView(R.id.textViewCount);

        // 购买按钮
        buyButton = findCachedView(R.id.buttonBuy);
        buyButton.setOnClickListener(this);
        buyText = (TextView) findCachedView(R.id.textBuy);

        // 子控件
        childrenRecycler = (MRecyclerView) findCachedView(R.id.recyclerviewChildren);
        // 11 spans per row. getCollapsedHeight, getExpandedHeight and the 22-item expand threshold
        // in showChildren all assume this column count.
        childrenRecycler.setLayoutManager(new GridLayoutManager(this, 11));

        // 购买面板
        initBuyViews();
        initIntroView();
        // Registers the login receiver, which canStartLogin supports by pausing downloads before a
        // login starts.
        registerLoginReceiver();
        initCommentsView();
        reloadComments();
        // 初始化message处理器
        initHandler();
    }

    private void initHandler() {
        // The callback keeps a reference to this activity and reads its childAdapter and
        // selectedIndex when a message arrives.
        handler = new Handler(ExpandBookHandlerCallback.createCallback(this));
    }

    private void initBuyViews() {
        // 购买面板
        buyUnit = findCachedView(R.id.unitBuy);

        // 购买所有
        buyAllButton = findCachedView(R.id.buttonBuyAll);
        buyAllButton.setOnClickListener(this);

        // 购买单个
        buySingleButton = findCachedView(R.id.buttonBuySingle);
        buySingleButton.setOnClickListener(this);

        priceAllText = (TextView) findCachedView(R.id.textPriceAll);
        buySinglePriceUnit = findCachedView(R.id.unitBuySinglePrice);
        priceSingleText = (TextView) findCachedView(R.id.textPriceSingle);
        buySingleTitleText = (TextView) findCachedView(R.id.textBuySingleTitle);
        buySplitter = findCachedView(R.id.viewBuyUnitSpliter);

        // 关闭条
        View unitBuyCloser = findCachedView(R.id.unitBuyCloser);
        // Any touch on the closer strip hides the panel. Returning false leaves the touch
        // unconsumed.
        unitBuyCloser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideBuyPanel();
                return false;
            }
        });

        // 根据屏幕尺寸计算面板框大小
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buyUnit.getLayoutParams();
        int screenWidth = CommonUtils.getScreenWidth(this);
        int screenHeight = CommonUtils.getScreenHeight(this);
        layoutParams.topMargin = screenHeight / 2;
        layoutParams.height = screenWidth / 2;
        buyUnit.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListeners() {
        // 显示加载框
        showLoading();
        // 隐藏购买面板
        hideBuyPanel();
        // Loads by the item's dataId. The network and error tips call this whole method again as a
        // retry.
        bookModel.loadExpandBook(getTargetType());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tipNetwork:
            case R.id.tipError:
                // Retry: shows loading again, closes the panel and reloads the book.
                initListeners();
                break;
            case R.id.imageTitle_0:
                // The cover opens the first child, the same way a grid tap on position 0 does.
                selectedIndex = 0;
                openChild(selectedIndex);
                break;
            case R.id.buttonBuy:
                // A null child shows only the buy-all option, because the single-buy button and
                // the splitter are hidden.
                showBuyPanel(null);
                break;
            case R.id.buttonBuyAll:
                onBuyAllClick();
                break;
            case R.id.buttonBuySingle:
                onBuySingleClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected String getTargetId() {
        return pagerItem.getId();
    }

    @Override
    protected String getTargetType() {
        return pagerItem.getDataId();
    }

    @Override
    protected int getCollapsedHeight() {
        // Height of one row, taken from the first item view and doubled when there are more than
        // 11 items. For example, 15 items give two row heights and 0 items give 0. The first item
        // view must already be laid out.
        int expandedHeightUnit = 0;
        if (childAdapter.count() > 0) {
            expandedHeightUnit = childAdapter.getItemView(0).getHeight();
            if (childAdapter.count() > 11) {
                expandedHeightUnit = expandedHeightUnit * 2;
            }
        }
        return expandedHeightUnit;
    }

    @Override
    protected int getExpandedHeight() {
        int expandedHeightUnit;
        // Rows are rounded up. For example, 23 items give ceil(23 / 11.0) = 3 rows, so the result
        // is three times the first item's height.
        int rows = (int) Math.ceil(childAdapter.count() / 11.0f);
        expandedHeightUnit = childAdapter.count() > 0 ? childAdapter.getItemView(0).getHeight() * rows : 0;
        return expandedHeightUnit;
    }

    @Override
    protected void onDestroy() {
        // Pauses downloads first, because downloadListener refers to this activity's adapter.
        cancelDownloadTasks();
        super.onDestroy();
    }

    private void cancelDownloadTasks() {
        if (childAdapter != null ) {
            // Pauses by server URL for every child, whether or not a download is running for it.
            for (int i=0; i<childAdapter.getDataList().size(); i++){
                FileDownloadManager.getInstance().pauseByUrl(childAdapter.getDataList().get(i).getServerFilePath());
            }
        }
    }

    /**
     * A book with hasDay above 0 or a price of at most 0 counts as free and returns true without
     * checking children. Otherwise every child must pass isChildBought. The result is also true
     * when bookItem or childAdapter is null, or when the child list is empty.
     */
    private boolean isAllChildrenBought() {
        boolean allBought = true;
        boolean free = false;

        if (bookItem != null) {
            free = bookItem.getHasDay() > 0 || bookItem.getPrice() <= 0.0f;
        }

        if (!free && bookItem != null && childAdapter != null ) {
            for (int i=0; i<childAdapter.getDataList().size(); i++){
                if (!isChildBought(childAdapter.getDataList().get(i))) {
                    allBought = false;
                    break;
                }
            }
        }

        return allBought;
    }

    private boolean isChildBought(ExpandBookChildItem childItem) {
        // A null child counts as bought. Otherwise a child counts as bought when hasDay is above 0
        // or its price is at most 0. For example, price 5 with hasDay 0 is not bought, and after a
        // purchase sets hasDay to 99 it is.
        boolean free = true;
        if (childItem != null) {
            free = childItem.getHasDay() > 0 || childItem.getPrice() <= 0.0f;
        }
        return free;
    }

    private void showBuyPanel(ExpandBookChildItem childItem) {
        // Does nothing when everything is already bought or the panel is already open, so a
        // repeated tap does not rebind the price.
        if (!bought && !buyPanelShown) {
            showSinglePrice(childItem);
            buySingleButton.setVisibility(childItem == null ? View.GONE : View.VISIBLE);
            buySplitter.setVisibility(childItem == null ? View.GONE : View.VISIBLE);
            buyUnit.setVisibility(View.VISIBLE);
            buyPanelShown = true;
        }
    }

    final void hideBuyPanel() {
        if (buyPanelShown) {
            buyUnit.setVisibility(View.GONE);
            buyPanelShown = false;
        }
    }

    @Override
    public void onLoadFailed(HttpErrorItem errorItem) {
        hideLoading();
        mainUnit.setVisibility(View.INVISIBLE);
        // An error id of 0 shows the network tip and any other id shows the generic error tip.
        // Both tips retry when clicked.
        networkTip.setVisibility(errorItem.getId() == 0 ? View.VISIBLE : View.GONE);
        errorTip.setVisibility(errorItem.getId() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showExpandBook(ExpandBookItem item) {
        bookItem = item;
        bindBookInfo();
        // For Book-type items the children are built from the loaded book itself. Other types need
        // a second request, whose answer arrives in showChildItems. Both paths end in
        // showChildren.
        if (pagerItem.getDataType() == ExpandPagerListItemDataType.Book.getValue()) {
            showChildren(bookModel.toChildItems(bookItem));
        } else {
            bookModel.loadChildItems(bookItem.getId());
        }
    }

    @Override
    public void showChildItems(List<ExpandBookChildItem> items) {
        showChildren(items);
    }

    /**
     * Handles a single-child purchase result, where desc is looked up as a child id. The child is
     * marked bought, and if every child now counts as bought the book is marked too so the buy
     * button switches to bought.
     */
    @Override
    public void showInfo(String desc) {
        hideLoading();
        showMessage(getString(R.string.boughtSuccess));
        CommonUtils.sendUserPointRefreshBroadcast(this);
        if (childAdapter != null) {
            ExpandBookChildItem childItem = childAdapter.findById(desc);
            if (childItem != null) {
                // Any hasDay above 0 makes isChildBought return true for this child.
                childItem.setHasDay(99);
                if (bookItem != null) {
                    boolean allBought = true;
                    for (int i=0; i<childAdapter.getDataList().size(); i++){
                        if (!isChildBought(childAdapter.getDataList().get(i))) {
                            allBought = false;
                            break;
                        }
                    }

                    if (allBought) {
                        bookItem.setHasDay(99);
                        refreshBuyButtons();
                    }

                    if (needRefresh) {
                        openChild(selectedIndex);
                    }
                }
            }
        }
    }

    @Override
    public void showWarning(String desc) {
        hideLoading();
        showMessage(getString(R.string.boughtSuccess));
        CommonUtils.sendUserPointRefreshBroadcast(this);

        // Handles a whole-book purchase result. It marks the book bought, then marks every priced
        // child. Free children already count as bought and are left unchanged.
        if (bookItem != null) {
            bookItem.setHasDay(99);
            // Runs before the children are marked, which still works because the book's hasDay
            // above 0 alone makes isAllChildrenBought return true.
            refreshBuyButtons();

            if (childAdapter != null) {
                for (int i=0; i<childAdapter.getDataList().size(); i++) {
                    ExpandBookChildItem childItem = childAdapter.getDataList().get(i);
                    boolean free = childItem.getPrice() <= 0.0f;
                    if (!free) {
                        childItem.setHasDay(99);
                    }
                }


                if (needRefresh) {
                    openChild(selectedIndex);
                }
            }
        }
    }

    @Override
    public void showChildBookDetail(ExpandBookChildItem childItem, KanTuPeiYinListItem parent, List<KanTuPeiYinPictureItem> items) {
        hideLoading();
        // 仅当结果对应当前选中的条目时才打开
        if (childItem.getIndex() == selectedIndex) {
            // Records the view on the server and starts the details screen, using the child's
            // local folder as rootPath.
            recordViewCount();
            Intent intent = DubbingDetailsActivity.newIntent(this, true, true, parent, items, null);
            intent.putExtra("rootPath", childItem.getLocalPath());
            startActivity(intent);
            // View counts are raised locally on the child and the book and shown at once, without
            // reloading.
            childItem.setViews(childItem.getViews() + 1);
            bookItem.setViews(bookItem.getViews() + 1);
            viewCountText.setText(bookItem.getViews() + "");
        }
    }

    private void recordViewCount() {
        // Skipped while the book is not loaded.
        if (bookItem != null)
        recordModel.recordView(pagerItem.getId(), bookItem.getId(), pagerItem.getDataType());
    }

    @Override
    public void onFavoriteRemoved(String id) {

    }

    @Override
    public void onViewRecorded(String id) {

    }

    @Override
    public void onFavoriteAdded(String id) {

    }

    /**
     * Requires bookItem to be set, because it stores the children on the book. Every call follows
     * showExpandBook.
     */
    private void showChildren(final List<ExpandBookChildItem> items) {

        // 隐藏加载框
        hideLoading();

        // 设置子条目
        bookItem.setChildrenItems(items);

        // A new adapter replaces the old one, so rows and download states are rebuilt from these
        // items.
        childAdapter = new ExpandBookChildAdapter(this, items);
        childAdapter.setOnItemClickListener(childClickListener);
        childrenRecycler.setAdapter(childAdapter);
        // Posted so it runs on a later pass of the message queue, after the new adapter has been
        // set on the recycler.
        childrenRecycler.post(new Runnable() {
            @Override
            public void run() {
                // 超过两行（每行11个）时可展开
                setExpandable(items.size() > 22);
            }
        });

        // 设置底部购买按钮
        refreshBuyButtons();

        // The episode count is the number of children.
        showEpisodeCount(items.size());
    }

    private BaseRecyclerAdapter.OnItemClickListener childClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Stores the position before opening it, so later results such as a finished unzip or
            // a picture-book load can be matched to it.
            selectedIndex = position;
            openChild(selectedIndex);
        }
    };

    /**
     * Each callback reads the task tag as a child file id, finds that row in the current adapter
     * and rewrites it at the child's index. Tags that are not strings are ignored.
     */
    private FileDownloadManager.DownloadListener downloadListener = new FileDownloadManager.DownloadListener() {

        @Override
        public void onStarted(BaseDownloadTask task, int soFar, int total) {

        }

        @Override
        public void onProgress(BaseDownloadTask task, int soFar, int total) {
            if (task.getTag() instanceof String) {
                String fileId = (String) task.getTag();
                ExpandBookChildItem childItem = childAdapter.findById(fileId);
                if (childItem != null) {
                    // Computed in double. For example, 512 of 2048 gives 25. A total of 0 gives
                    // infinity, which takes the over-100 branch, or NaN when soFar is also 0,
                    // which is stored as progress 0.
                    double percent = 1.0d * soFar / total * 100.0d;
                    // A percentage above 100 resets the row to needing a download and pauses the
                    // task, just like a failure.
                    if (percent > 100.0d) {
                        childItem.setDownloading(false);
                        childItem.setNeedDownload(true);
                        childItem.setDownloadProgress(0);
                        FileDownloadManager.getInstance().pauseByUrl(task.getUrl());
                    } else {
                        childItem.setDownloadProgress((int) (percent));
                    }
                    childAdapter.setItem(childItem.getIndex(), childItem);
                }
            }
        }

        @Override
        public void onCompleted(BaseDownloadTask task) {
            if (task.getTag() instanceof String) {
                String fileId = (String) task.getTag();
                ExpandBookChildItem childItem = childAdapter.findById(fileId);
                // A missing row gives null, which processDownloadedBook ignores.
                processDownloadedBook(childItem);
            }
        }

        @Override
        public void onPaused(BaseDownloadTask task, int soFar, int total) {

        }

        @Override
        public void onFailed(BaseDownloadTask task, Throwable ex) {
            if (task.getTag() instanceof String) {
                String fileId = (String) task.getTag();
                ExpandBookChildItem childItem = childAdapter.findById(fileId);
                if (childItem != null) {
                    // Clearing downloading lets openChild accept taps on this child again, and
                    // needNeedDownload makes the next tap start a new download.
                    childItem.setDownloading(false);
                    childItem.setNeedDownload(true);
                    childItem.setDownloadProgress(0);
                    FileDownloadManager.getInstance().pauseByUrl(task.getUrl());
                    childAdapter.setItem(childItem.getIndex(), childItem);
                }
            }
        }

        @Override
        public void onWarning(BaseDownloadTask task) {
            if (task.getTag() instanceof String) {
                String fileId = (String) task.getTag();
                ExpandBookChildItem childItem = childAdapter.findById(fileId);
                if (childItem != null) {
                    // A warning resets the row the same way a failure does.
                    childItem.setDownloading(false);
                    childItem.setNeedDownload(true);
                    childItem.setDownloadProgress(0);
                    FileDownloadManager.getInstance().pauseByUrl(task.getUrl());
                    childAdapter.setItem(childItem.getIndex(), childItem);
                }
            }
        }

        @Override
        public void onTaskExists(int downloadType, String process, String url, String fileId, String groupId) {

        }
    };

    private void bindBookInfo() {
        // Runs before the children are loaded, so refreshBuyButtons here only checks the book's
        // own free state. showChildren calls it again once the children exist.
        ImageLoadHelper.displayBook(coverImage, bookItem.getImage());
        titleText.setText(bookItem.getName());
        subText.setText(bookItem.getRemarks());
        viewCountText.setText(bookItem.getViews() + "");
        introView.setText(bookItem.getIntroduce());
        refreshBuyButtons();
    }

    /**
     * Also keeps the bought flag in step with the button. The price is rounded to a whole number,
     * so 12.6 shows as 13.
     */
    private void refreshBuyButtons() {
        if (bookItem != null) {
            if (isAllChildrenBought()) {
                bought = true;
                buyText.setText(getString(R.string.hasBought));
                buyButton.setBackgroundResource(R.drawable.shape_expand_buy_button_disable);
            } else {
                buyText.setText(getString(R.string.expandBuyAll));
                buyButton.setBackgroundResource(R.drawable.shape_expand_buy_button_enable);
                bought = false;
                priceAllText.setText(""+Math.round(bookItem.getPriceDisplay()));
            }
        }
    }

    private void showSinglePrice(ExpandBookChildItem childItem) {
        if (childItem != null) {
            buySingleTitleText.setText(getString(R.string.expandBuySingle));
            // Shows the child's display price rounded, so 4.4 shows as 4.
            priceSingleText.setText(""+Math.round(childItem.getPriceDisplay()));
        }
    }

    /**
     * Checks in this order: an index with no child is ignored, OutsideReading children open at
     * once without download or purchase checks, a child that is downloading is ignored, a bought
     * or free child is downloaded, updated or opened, and any other child shows the buy panel for
     * itself.
     */
    void openChild(int index) {
        final ExpandBookChildItem childItem = childAdapter.getChildItem(index);
        if (childItem == null) {
            return;
        }

        if (childItem.getBookModuleType() == BookModuleType.OutsideReading) {
            openBook(childItem);
            return;
        }

        if (childItem.isDownloading()) {
            return;
        }

        if (bought || isChildBought(childItem)) {
            if (childItem.isNeedDownload()) {
                checkNetworkAndDownload(childItem);
            } else {
                if (childItem.isNeedUpdate()) {
                    // For outdated content the user chooses. New content deletes the old files and
                    // downloads again. Old content opens what is already stored.
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.hint))
                            .setMessage(getString(R.string.updateTips))
                            .setPositiveButton(getString(R.string.useNewContent), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 删除旧内容后重新下载
                                    resetForDownload(childItem);
                                    checkNetworkAndDownload(childItem);
                                }
                            })
                            .setNegativeButton(getString(R.string.useOldContent), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openBook(childItem);
                                }
                            }).show();
                } else {
                    openBook(childItem);
                }
            }
        } else {
            showBuyPanel(childItem);
        }
    }

    private void checkNetworkAndDownload(final ExpandBookChildItem childItem) {
        if (childItem != null) {
            final FileDownloadType selectedType;
            // Maps the child's module type to a download type. Any type other than PictureBook or
            // OutsideReading becomes Unspecified.
            if (childItem.getBookModuleType() == BookModuleType.PictureBook) {
                selectedType = FileDownloadType.PictureBook;
            } else if (childItem.getBookModuleType() == BookModuleType.OutsideReading) {
                selectedType = FileDownloadType.OutsideReading;
            } else {
                selectedType = FileDownloadType.Unspecified;
            }

            String networkType = CommonUtils.getNetworkType(ExpandBookActivity.this);
            // A network type of "null" or "wifi" starts the download at once. Any other type asks
            // first, and declining does nothing.
            if ("null".equals(networkType)||"wifi".equals(networkType)) {
                startDownload(childItem, selectedType);
            } else {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle(App.getAppContext().getString(R.string.app_name));
                builder.setMessage(R.string.not_wifi_tips);
                builder.setPositiveButton(getString(R.string.continueDownload), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(childItem, selectedType);
                    }
                });
                builder.setNegativeButton(getString(R.string.not_load), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        }
    }

    private void startDownload(ExpandBookChildItem childItem, FileDownloadType type) {
        // The download is saved to the zip path when the child must be unzipped, otherwise
        // straight to its local path. The group fields tie the cache record to the book, and
        // extraData1 holds the whole child as JSON.
        FileDownloadCacheInfo fileDownloadCacheInfo = new FileDownloadCacheInfo();
        fileDownloadCacheInfo.setDownloadType(type.ordinal());
        fileDownloadCacheInfo.setUrl(childItem.getServerFilePath());
        fileDownloadCacheInfo.setSavePath(childItem.isNeedUnZip() ? childItem.getZipFilePath() : childItem.getLocalPath());
        fileDownloadCacheInfo.setFileId(childItem.getId());
        fileDownloadCacheInfo.setFileName(childItem.getName());
        fileDownloadCacheInfo.setFileImage(childItem.getImage());
        fileDownloadCacheInfo.setGroupId(bookItem.getId());
        fileDownloadCacheInfo.setGroupName(bookItem.getName());
        fileDownloadCacheInfo.setGroupImage(bookItem.getImage());
        fileDownloadCacheInfo.setExtraData1(JSON.toJSONString(childItem));
        FileDownloadManager.getInstance()
                .startDownloadCheckingWifi(this, fileDownloadCacheInfo, downloadListener, 50, childItem.getId(), true, false, false);
        // Marked as downloading right after the request, so openChild ignores further taps until a
        // listener or the handler clears the flag.
        childItem.setDownloading(true);
        showMessage(getString(R.string.startDownload));
    }

    private void processDownloadedBook(final ExpandBookChildItem childItem) {
        if (childItem != null) {
            // The read record is updated on the calling thread before unpacking, so it is written
            // even if the unzip fails.
            updateReadRecord(childItem);
            // 在后台线程解压，完成后通知主线程刷新
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        unzipIfNeeded(childItem);
                    } catch (IllegalStateException e) {
                        // 解压失败，清除残留文件并恢复为需要下载
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the partial zip is deleted on the handler's thread,
                                // and then resetForDownload removes the local folder and shows the
                                // row as needing a download again.
                                FileUtils.deleteFileOrDirectory(childItem.getZipFilePath());
                                resetForDownload(childItem);
                            }
                        });
                        return;
                    }
                    // what 0 is the only code that ExpandBookHandlerCallback acts on. The item
                    // travels in the bundle under "item".
                    Message message = new Message();
                    message.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("item", childItem);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /** Deletes the item's content and its cache records, and shows it as needing a download. */
    private void resetForDownload(ExpandBookChildItem childItem) {
        // Touches the adapter, so it must run on the handler's thread. Its callers, a dialog click
        // and a handler post, both do.
        FileDownloadManager.getInstance().deleteCacheInfoByFileId(childItem.getId());
        bookModel.deleteUpdateInfo(childItem.getId());
        FileUtils.deleteFileOrDirectory(childItem.getLocalPath());
        childItem.setNeedDownload(true);
        childItem.setDownloading(false);
        childItem.setDownloadProgress(0);
        childAdapter.setItem(childItem.getIndex(), childItem);
    }

    /**
     * Does nothing for a null item or one that needs no unzip, so the caller goes straight to the
     * completion message.
     */
    private void unzipIfNeeded(ExpandBookChildItem item) {
        if (item != null && item.isNeedUnZip()) {
            // Order: unpack, delete the zip, then rename the image and audio files. An IOException
            // is logged and rethrown unchecked, so no completion message is sent.
            try {
                ZipUtils.unzipFile(item.getZipFilePath(), item.getLocalPath());
                FileUtils.deleteFileOrDirectory(item.getZipFilePath());
                FileUtils.renameFilesStrippingSuffix(item.getLocalPath(), ".jpg");
                FileUtils.renameFilesStrippingSuffix(item.getLocalPath(), ".png");
                FileUtils.renameFilesStrippingSuffix(item.getLocalPath(), ".mp3");
            } catch (IOException e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }
    }

    private void updateReadRecord(ExpandBookChildItem childItem) {
        if (childItem != null) {
            bookModel.updateOrSaveInfo(childItem.getId(), bookItem.getId(), childItem.getUpdate_date(), true);
        }
    }

    /**
     * Pauses every child's download before login starts and shows one message if any child was
     * downloading. Login is always allowed.
     */
    @Override
    protected boolean canStartLogin() {
        if (childAdapter != null) {
            boolean downloading = false;
            for (int i=0; i<childAdapter.getDataList().size(); i++) {
                if (childAdapter.getDataList().get(i).isDownloading()) {
                    downloading = true;
                }

                FileDownloadManager.getInstance().pauseByUrl(childAdapter.getDataList().get(i).getServerFilePath());

            }

            if (downloading) {
                showMessage(getString(R.string.downloadPaused));
            }
        }
        return true;
    }

    private void openBook(ExpandBookChildItem item) {
        // Opens only while the app is in the foreground and the screen is on and unlocked.
        // Otherwise nothing happens, so a download that finishes in the background does not open
        // the child.
        if (item != null && !CommonUtils.isAppInBackground(this) && CommonUtils.isScreenOnAndUnlocked(this)) {
            switch (item.getBookModuleType()) {
                case PictureBook:
                    showLoading();
                    // The loading indicator is hidden when the result arrives in
                    // showChildBookDetail.
                    bookModel.loadPictureBook(item);
                    break;
                case OutsideReading:
                    openOutsideReading(item);
                    break;
                default:
                    break;
            }
        }
    }

    private void openOutsideReading(ExpandBookChildItem item) {
        if (item != null) {
            // Builds a book record from the child: its price becomes the pay amount and its update
            // date becomes the publish date, for the download list screen.
            DownloadListParamsItem params = new DownloadListParamsItem();
            params.setTitle(item.getName());
            BookInfoItem bookInfoItem = new BookInfoItem();
            bookInfoItem.setId(item.getId());
            bookInfoItem.setName(item.getName());
            bookInfoItem.setAuthor(item.getAuthor());
            bookInfoItem.setIsbn(item.getIsbn());
            bookInfoItem.setImage(item.getImage());
            bookInfoItem.setPublisher(item.getPublisher());
            bookInfoItem.setIntroduce(item.getIntroduce());
            bookInfoItem.setPayMoney(item.getPrice());
            bookInfoItem.setPublishDate(item.getUpdate_date());
            startActivity(DownLoadListActivity.createIntent(this, bookInfoItem, SessionCache.getModule(BookModuleType.OutsideReading.getId()), params));
        }
    }

    /**
     * Acts on selectedIndex, the child last tapped. After the login check it hides the panel and
     * compares the user's points with the child's price. Book-type items switch to the whole-book
     * purchase, and other types confirm and then request the single child.
     */
    private void onBuySingleClick() {
        // 未登录
        if (!AppHelper.isLoggedIn(this)) {
            startLogin("", false);
        // 已登录
        } else {
            // 隐藏购买内容
            hideBuyPanel();
            if (childAdapter != null) {
                final ExpandBookChildItem child = childAdapter.getChildItem(selectedIndex);
                // 索引有效
                if (child != null) {
                    // 积分不足
                    if (CommonUtils.getUserPoint(this) < child.getPrice()) {
                        CommonUtils.startRechargeActivity(this);
                    } else {
                        // 书籍类型走整本购买流程
                        if (pagerItem.getDataType() == ExpandPagerListItemDataType.Book.getValue()) {
                            // For Book-type items a single purchase becomes the whole-book
                            // purchase, which uses the book's price instead of the child's.
                            onBuyAllClick();
                        } else {
                            PointConsumeDialog.show(this, getString(R.string.pointConsumeContent), new PointConsumeDialog.PointConsumeListener() {
                                @Override
                                public void onConfirm() {
                                    showLoading();
                                    bookModel.loadBookPage(SessionCache.getUid(), child.getId());
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * 1. 未登录，提示登录
     * 2. 已登录，隐藏购买面板，已购买，无需再购买
     * 3. 积分不足，调用 startRechargeActivity
     * 4. 积分充足，弹出弹框，确认购买
     */

    private void onBuyAllClick() {
        // 未登录
        if (!AppHelper.isLoggedIn(this)) {
            startLogin("", false);
        // 已登录
        } else {
            // 隐藏购买内容
            hideBuyPanel();
            // 图书有效并且未被购买
            if (bookItem != null && !bought) {
                // 积分不足
                if (CommonUtils.getUserPoint(this) < bookItem.getPrice()) {
                    // Points below the book's price open recharge instead of the confirmation
                    // dialog.
                    CommonUtils.startRechargeActivity(this);
                // 积分充足，弹出弹框，确认购买
                } else {
                    PointConsumeDialog.show(this, getString(R.string.pointConsumeContent), new PointConsumeDialog.PointConsumeListener() {
                        @Override
                        public void onConfirm() {
                            showLoading();
                            // Shows loading until the presenter answers. The request uses the
                            // session uid and the book id.
                            bookModel.loadBookPageDetail(SessionCache.getUid(), bookItem.getId());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open buy panel first, and only a second Back leaves the screen.
        if (buyPanelShown) {
            hideBuyPanel();
        } else {
            super.onBackPressed();
        }
    }
}
