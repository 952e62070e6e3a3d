/*
 * Searches e-books by keyword and shows the results in a two-column grid with pull-to-refresh and
 * paging through EbookListPresenter. A search starts from the "keywords" extra, the search button,
 * or the keyboard's search or Enter key. The last submitted text is kept in keywords, so load-more
 * pages and pull-to-refresh use that term even if the input has since been edited. Tapping a
 * result opens its detail screen.
 */
package com.fensano.chinese.ebook;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.ebook.model.EbookDetailItem;
import com.fensano.chinese.ebook.model.EbookListPresenter;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.RecyclerViewListener;
import com.fensano.chinese.framework.widget.rview.OnItemClickListener;

import java.util.List;

public class EbookSearchActivity extends BaseActivity<EbookListPresenter> implements EbookDetailListView {

    /**
     * 返回按键
     */
    private View backButton;

    /**
     * 搜索框
     */
    TextView searchInput;

    /**
     * 搜索按键
     */
    private View searchButton;

    /**
     * 数据列表
     */
    private MRecyclerView recyclerView;

    /**
     * 数据列表 adapter
     */
    EbookDetailAdapter adapter;

    /**
     * 监听
     */
    private OnItemClickListener itemClickListener = (view, position) -> {
        // Reads adapter at click time, so it targets the adapter from the latest search.
        EbookDetailItem item = (EbookDetailItem) adapter.getItem(position);
        if (item != null) {
            startActivity(EbookDetailActivity.newIntent(this, item.getId()));
        }
    };

    /**
     * The last submitted search text; null until the first search or extra is read.
     */
    private String keywords;

    private GridLayoutManager layoutManager;

    public static Intent newIntent(Context context, String keywords) {
        Intent intent = new Intent(context, EbookSearchActivity.class);
        intent.putExtra("keywords", keywords);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ebook_search;
    }

    @Override
    protected void initViews() {
        presenter = new EbookListPresenter(this);

        layoutManager = new GridLayoutManager(this, 2);

        backButton = findCachedView(R.id.buttonBack);
        searchInput = (TextView) findCachedView(R.id.textSearch);
        searchButton = findCachedView(R.id.buttonSearch);

        recyclerView = (MRecyclerView) findCachedView(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                initListeners();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage(keywords);
            }

            @Override
            public void onTipsClick(MRecyclerTipsItem tipsItem) {
                initListeners();
            }
        });

        setInputListeners();
    }

    private void setInputListeners() {

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener((view, actionId, event) -> {
            // Runs the search on the keyboard's search action or on an Enter key-down. Returning
            // true consumes every editor action, including the Enter key-up.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                search();
            }
            return true;
        });
        searchInput.setOnTouchListener((view, event) -> {
            // Showing the cursor on touch-down undoes the hiding done by search. Returning false
            // lets the view still handle the touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                searchInput.setCursorVisible(true);
            }
            return false;
        });

    }

    @Override
    protected void initListeners() {
        // The extra is used only while no search has been submitted. Later calls reload the last
        // submitted term and put it back into the input, discarding unsubmitted edits. With no
        // term at all, nothing is searched.
        if (TextUtils.isEmpty(keywords)) {
            keywords = getIntent().getStringExtra("keywords");
        }
        if (!TextUtils.isEmpty(keywords)) {
            searchInput.setText(keywords);

            search();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBack:
                finish();
                break;
            case R.id.buttonSearch:
                search();
                break;
            default:
                break;
        }
    }

    final void search() {
        String keywords = searchInput.getText().toString();
        // A blank or whitespace-only input only shows a tip; a non-blank input is sent as typed,
        // untrimmed.
        if (TextUtils.isEmpty(keywords.trim())) {
            showMessage(getString(R.string.tip_search_empty));
        } else {
            CommonUtils.hideSoftInput(EbookSearchActivity.this.getWindow().getDecorView());
            searchInput.setCursorVisible(false);
            showLoading();
            presenter.reloadList(keywords);
            // Stored after the request is sent, so later pages keep using this term.
            EbookSearchActivity.this.keywords = searchInput.getText().toString();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void showDetailList(List<EbookDetailItem> detailItems, boolean hasMore) {
        hideLoading();
        recyclerView.refreshComplete();
        if (detailItems == null || detailItems.isEmpty()) {
            recyclerView.showEmptyTip();
        } else {
            // Each first page gets a new adapter, replacing earlier results, and the layout
            // manager is set again along with it.
            adapter = new EbookDetailAdapter(this, detailItems);
            adapter.setOnItemClickListener(itemClickListener);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasMore(hasMore);
            recyclerView.loadMoreComplete();
            recyclerView.refreshComplete();

            if (!hasMore) {
                recyclerView.setNoMore();
            }
        }
    }

    @Override
    public void appendDetailList(List<EbookDetailItem> detailItems, boolean hasMore) {
        hideLoading();
        recyclerView.refreshComplete();
        // Expects showDetailList to have created the adapter and the list to be non-null.
        for (int i = 0; i < detailItems.size(); i++) {
            adapter.addItem(detailItems.get(i));
        }
        recyclerView.setHasMore(hasMore);
        recyclerView.loadMoreComplete();
        if (!hasMore) {
            recyclerView.setNoMore();
        }
    }

    @Override
    public void showError(HttpErrorItem errorItem) {
        hideLoading();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // Error id 0 selects the no-network tip, and any other id selects the generic error tip.
        if (errorItem.getId() == 0) {
            recyclerView.showNoNetworkTip();
        } else {
            recyclerView.showErrorTip();
        }
    }

}
