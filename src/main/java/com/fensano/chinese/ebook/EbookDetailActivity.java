/*
 * Shows one e-book's details and lets the user favorite it, buy it with points, download it and
 * open it in the reader. The book id arrives as the "id" extra, and initListeners asks
 * EbookDetailPresenter to load it. The presenter keeps the loaded EbookDetailItem, which every
 * render method reads back instead of the callback argument. Favorite changes are reported to the
 * calling screen through setResult with the book id. A login-success broadcast, registered in
 * initViews and unregistered in onDestroy, reloads the page.
 */
package com.fensano.chinese.ebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.ebook.model.EbookDetailItem;
import com.fensano.chinese.ebook.model.EbookDetailPresenter;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.point.PointConsumeDialog;
import com.fensano.chinese.txtreader.core.ViewOperationType;

public class EbookDetailActivity extends BaseActivity<EbookDetailPresenter> implements EbookDetailView {

    private View mainView;

    private TextView nameView;

    private View authorUnit;
    private TextView authorView;
    private View authorSplitor;
    private TextView tagView;

    private View priceFreeUnit;
    private View priceNumUnit;
    private TextView priceView;

    private ImageView coverView;

    private View briefView;
    private TextView summaryView;

    private View networkErrorView;
    private View errorView;
    private View operationButton;

    private View collectionButton;
    private ImageView collectionIcon;
    private TextView collectionText;

    private TextView operationText;

    private BroadcastReceiver loginReceiver;

    public static Intent newIntent(Context context, String ebookId) {
        Intent intent = new Intent(context, EbookDetailActivity.class);
        intent.putExtra("id", ebookId);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ebook_detail;
    }

    @Override
    protected void initViews() {
        // Registered before anything loads, so a login started from this screen triggers a reload
        // when it succeeds.
        registerLoginReceiver();

        presenter = new EbookDetailPresenter(this, this);

        setTitleRes(R.string.ebook_detail_title);

        nameView = (TextView) findCachedView(R.id.textName);
        authorUnit = findCachedView(R.id.unitAuthor);
        authorView = (TextView) findCachedView(R.id.textAuthor);
        authorSplitor = findCachedView(R.id.textAuthorSplitor);
        tagView = (TextView) findCachedView(R.id.textTag);
        priceFreeUnit = findCachedView(R.id.unitPriceFree);
        priceNumUnit = findCachedView(R.id.unitPriceNum);
        priceView = (TextView) findCachedView(R.id.textPrice);

        briefView = findCachedView(R.id.textBrief);
        summaryView = (TextView) findCachedView(R.id.textSummary);

        collectionIcon = (ImageView) findCachedView(R.id.imageCollection);
        collectionText = (TextView) findCachedView(R.id.textCollection);
        collectionButton = findCachedView(R.id.buttonCollection);
        operationButton = findCachedView(R.id.buttonOperation);

        operationText = (TextView) findCachedView(R.id.textOperation);

        errorView = findCachedView(R.id.tipError);
        networkErrorView = findCachedView(R.id.tipNetwork);

        mainView = findCachedView(R.id.unitMain);
        coverView = (ImageView) findCachedView(R.id.imagePic);
        ViewGroup.LayoutParams coverParams = coverView.getLayoutParams();
        // The cover is 21% of the screen width and 1.419 times as tall as wide. On a
        // 1080-pixel-wide screen, 1080 × 0.21 = 226.8 rounds to 227, and 227 × 1.419 = 322.1
        // rounds to 322.
        coverParams.width = Math.round((float) CommonUtils.getScreenWidth(this) * 0.21f);
        coverParams.height = Math.round((float) coverParams.width * 1.419f);
        coverView.setLayoutParams(coverParams);

        setClickListeners();
    }

    private void setClickListeners() {

        collectionButton.setOnClickListener(this);
        operationButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
        networkErrorView.setOnClickListener(this);

    }

    @Override
    protected void initListeners() {
        // A missing or empty id shows the generic error view, since any error id other than 0
        // selects it. Otherwise earlier error tips are cleared before loading, which makes this
        // method the retry path for both tips and for the login broadcast.
        String ebookId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(ebookId)) {
            showError(new HttpErrorItem(1, "", ""));
        } else {
            mainView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            showLoading();
            presenter.loadDetail(ebookId);
        }
    }

    @Override
    public void showDetail(EbookDetailItem detailItem) {
        // The argument is not used; renderDetail reads the item the presenter holds.
        hideLoading();
        renderDetail();
    }

    @Override
    public void onFavoriteAdded(String ebookId) {
        // Callbacks for a different book, or before any detail has loaded, are ignored. Result
        // code 0 tells the collection screen to keep the item and overrides an earlier removal
        // result.
        if (presenter.getDetailItem() != null && ebookId.equals(presenter.getDetailItem().getId())) {
            showMessage(getString(R.string.collectionSuccess));
            presenter.setFavorite(true);
            renderFavorite();
            setResult(0, new Intent().putExtra("id", ebookId));
        }
    }

    @Override
    public void onFavoriteRemoved(String ebookId) {
        // Result code 1 makes EbookCaseActivity remove this book from its grid once it receives
        // the result.
        if (presenter.getDetailItem() != null && ebookId.equals(presenter.getDetailItem().getId())) {
            showMessage(getString(R.string.cancelTheCollection));
            presenter.setFavorite(false);
            renderFavorite();
            setResult(1, new Intent().putExtra("id", ebookId));
        }
    }

    /**
     * Assumes the presenter already holds a loaded item.
     */
    private void renderDetail() {

        nameView.setText(presenter.getDetailItem().getName());
        ImageLoadHelper.displayPic(coverView, AppHelper.normalizeUrl(presenter.getDetailItem().getSurface()));

        String[] tags = null;
        // Tags are a comma-separated string, and the first non-empty entry is shown, so
        // ",novel,short" shows "novel".
        if (!TextUtils.isEmpty(presenter.getDetailItem().getTags())) {
            tags = presenter.getDetailItem().getTags().split(",");
        }
        // The author row is only ever made visible here, when there is an author or at least one
        // tag.
        if (!TextUtils.isEmpty(presenter.getDetailItem().getAuthor()) || (tags != null && tags.length > 0)) {
            authorUnit.setVisibility(View.VISIBLE);
        }
        authorView.setText(presenter.getDetailItem().getAuthor());
        String firstTag = null;
        if (tags != null && tags.length > 0) {
            for (int i = 0; i < tags.length; i++) {
                if (!TextUtils.isEmpty(tags[i])) {
                    firstTag = tags[i];
                    break;
                }
            }
            tagView.setText(firstTag);
        }
        // The splitter between author and tag is hidden unless both are present.
        if (TextUtils.isEmpty(presenter.getDetailItem().getAuthor()) || firstTag == null || TextUtils.isEmpty(firstTag)) {
            authorSplitor.setVisibility(View.GONE);
        }

        // 0: 免费
        if (presenter.getDetailItem().getPriceDisplay() == 0) {
            // INVISIBLE rather than GONE keeps the hidden block's space in the layout.
            priceFreeUnit.setVisibility(View.VISIBLE);
            priceNumUnit.setVisibility(View.INVISIBLE);
        } else {
            priceFreeUnit.setVisibility(View.INVISIBLE);
            priceNumUnit.setVisibility(View.VISIBLE);
            priceView.setText("" + presenter.getDetailItem().getPrice());
        }

        // An empty summary leaves the text view's existing content untouched.
        if (!TextUtils.isEmpty(presenter.getDetailItem().getSummary())) {
            summaryView.setText(presenter.getDetailItem().getSummary());
        }

        renderFavorite();

        renderOperation();
    }

    private void renderFavorite() {
        collectionIcon.setImageResource(presenter.getDetailItem().isFlagFav() ? R.drawable.icon_collected : R.drawable.icon_uncollect);
        collectionText.setText(presenter.getDetailItem().isFlagFav() ? R.string.tip_collected : R.string.tip_collect);
    }

    private void renderOperation() {
        // Shows buy while a purchase is needed and read otherwise; the same flag routes the click
        // in onOperationClick.
        operationText.setText(presenter.getDetailItem().isNeedBuy() ? getString(R.string.operationBuy) : getString(R.string.ebook_detail_read));
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        hideLoading();
        mainView.setVisibility(View.INVISIBLE);
        // Error id 0 shows the network tip, and any other id shows the generic error tip. The main
        // content is hidden but keeps its space.
        if (errorItem.getId() == 0) {
            networkErrorView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            networkErrorView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDownloadError(String ebookId) {
        showMessage(getString(R.string.boughtSuccess));
        CommonUtils.sendUserPointRefreshBroadcast(this);
        presenter.getDetailItem().setHasDay(99);
        renderOperation();
        onOperationClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonCollection:
                onCollectClick();
                break;
            case R.id.buttonOperation:
                onOperationClick();
                break;
            case R.id.tipNetwork:
                initListeners();
                break;
            case R.id.tipError:
                initListeners();
                break;
            default:
                break;
        }
    }

    /**
     * Ignored until a detail is loaded. A logged-out user is sent to login, and the receiver
     * reloads the page after a successful login. Otherwise the current favorite flag decides
     * whether to add or remove.
     */
    private void onCollectClick() {
        if (presenter.getDetailItem() != null) {
            if (!AppHelper.isLoggedIn(this)) {
                startLogin("", false);
            } else {
                if (presenter.getDetailItem().isFlagFav()) {
                    presenter.removeFavorite(presenter.getDetailItem().getId());
                } else {
                    presenter.addFavorite(presenter.getDetailItem().getId());
                }
            }
        }
    }

    /**
     * Purchase comes first. Once owned, reading starts only when the local copy needs neither an
     * update nor a download; otherwise a download starts, and showDownloaded hides its loading
     * state.
     */
    private void onOperationClick() {
        if (presenter.getDetailItem() != null) {
            if (presenter.getDetailItem().isNeedBuy()) {
                buyWithPoints();
            } else {

                if (!presenter.getDetailItem().isNeedUpdate() && !presenter.getDetailItem().isNeedDownload()) {

                    startReading();

                } else {
                    // 去下载
                    showLoading();
                    presenter.startDownload();
                }

            }
        }
    }

    private void buyWithPoints() {
        if (!AppHelper.isLoggedIn(this)) {
            startLogin("", false);
        } else {
            // Compares the stored point balance to the price. With 30 points and a price of 50,
            // the recharge screen opens. With 50 or more, a confirmation dialog appears, and only
            // confirming sends the purchase.
            if (CommonUtils.getUserPoint(EbookDetailActivity.this) < presenter.getDetailItem().getPrice()) {
                CommonUtils.startRechargeActivity(EbookDetailActivity.this);
            } else {
                PointConsumeDialog.show(EbookDetailActivity.this, getString(R.string.pointConsumeContent), new PointConsumeDialog.PointConsumeListener() {
                    @Override
                    public void onConfirm() {
                        showLoading();
                        presenter.purchase(presenter.getDetailItem().getId());
                    }

                    @Override
                    public void onCancel() {
                        // nothing to do
                    }
                });
            }
        }
    }

    /**
     * Does nothing without a local file path. The punch-card page value is passed on as the
     * reader's page-turn threshold for the punch-clock check.
     */
    final void startReading() {

        if (presenter.getDetailItem() != null && !TextUtils.isEmpty(presenter.getDetailItem().getLocalPath())) {
            EbookPlayActivity.start(EbookDetailActivity.this, presenter.getDetailItem().getLocalPath(), presenter.getDetailItem().getName(), ViewOperationType.TapSelectWord, new int[]{-2, 2, -1, 1, 0}, presenter.getDetailItem().getPunchCardPage());
        }
    }

    @Override
    public void showDownloadStarted(EbookDetailItem detailItem) {
        // nothing to do
    }

    @Override
    public void showProgress(EbookDetailItem detailItem, float progress) {
        // nothing to do
    }

    @Override
    public void showDownloaded(EbookDetailItem detailItem) {
        hideLoading();
        // Once the file is on the device, it is marked downloaded and EbookDetailRefreshRunnable
        // runs 500 ms later.
        presenter.markDownloaded();

        new Handler().postDelayed(EbookDetailRefreshRunnable.create(this), 500);
    }

    @Override
    public void showDownloadState(EbookDetailItem detailItem) {
        // nothing to do
    }

    /**
     * 注册登陆成功广播接收器
     */
    private void registerLoginReceiver() {
        // The same action string is checked again in onReceive; on a match, the detail is fetched
        // again for the newly logged-in user.
        String action = "BroadCast_LoginSuccess";
        IntentFilter filter = new IntentFilter(action);
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("BroadCast_LoginSuccess".equals(action)) {
                    initListeners();
                }
            }
        };
        registerReceiver(loginReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered only if it was created, and any running download is stopped
        // when the screen closes.
        super.onDestroy();
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
        presenter.stopDownload();
    }
}
