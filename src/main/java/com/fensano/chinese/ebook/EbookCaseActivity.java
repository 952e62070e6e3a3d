/*
 * Shows the user's e-book collection in a three-column grid with pull-to-refresh and paging
 * through EbookPresenter. Pull-to-refresh and tapping a tip both go through initListeners, which
 * shows the loading state and asks the presenter for the first page. The presenter answers through
 * showEbooks, appendEbooks or showError. Tapping an item opens the detail screen for a result, and
 * when that screen reports that the favorite was removed, the matching item is dropped from the
 * adapter without reloading.
 */
package com.fensano.chinese.ebook;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.fensano.chinese.R;
import com.fensano.chinese.ebook.model.EbookCaseItem;
import com.fensano.chinese.ebook.model.EbookPresenter;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.RecyclerViewListener;
import com.fensano.chinese.framework.widget.rview.OnItemClickListener;

import java.util.List;

/**
 * The adapter field is package-private so EbookCaseClickListener can read the current items at
 * click time. It stays null until the first non-empty page and is replaced on each non-empty
 * refresh. The click listener is built with this activity at construction and reads adapter only
 * when a click happens.
 */
public class EbookCaseActivity extends BaseActivity<EbookPresenter> implements EbookListView {

    /**
     * 数据列表 adapter
     */
    EbookAdapter adapter;

    /**
     * recyclerview
     */
    private MRecyclerView recyclerView;

    /**
     * 监听
     */
    private OnItemClickListener itemClickListener = EbookCaseClickListener.create(this);

    public static Intent newIntent(Context context) {
        return new Intent(context, EbookCaseActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ebook_case;
    }

    @Override
    protected void initViews() {
        presenter = new EbookPresenter(this);

        setTitleRes(R.string.title_ebook_case);

        recyclerView = (MRecyclerView) findCachedView(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                initListeners();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }

            @Override
            public void onTipsClick(MRecyclerTipsItem tipsItem) {
                initListeners();
            }
        });
    }

    @Override
    protected void initListeners() {
        showLoading();
        presenter.refresh();
    }

    /**
     * Handles a first page or a refresh. A null or empty list shows the empty tip. Otherwise a new
     * adapter replaces the old list entirely, the paging footer follows hasMore, and it is marked
     * finished when no further page exists.
     */
    @Override
    public void showEbooks(List<EbookCaseItem> cases, boolean hasMore) {
        hideLoading();
        recyclerView.refreshComplete();
        if (cases == null || cases.isEmpty()) {
            recyclerView.showEmptyTip();
        } else {
            adapter = new EbookAdapter(this, cases);
            adapter.setOnItemClickListener(itemClickListener);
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
    public void appendEbooks(List<EbookCaseItem> cases, boolean hasMore) {
        recyclerView.refreshComplete();
        // Precondition: cases is non-null and showEbooks has already set the adapter.
        for (int i = 0; i < cases.size(); i++) {
            adapter.addItem(cases.get(i));
        }
        recyclerView.setHasMore(hasMore);
        recyclerView.loadMoreComplete();
        if (!hasMore) {
            recyclerView.setNoMore();
        }
    }

    /**
     * Both the refresh and load-more indicators are stopped first, so neither is left running.
     * Error id 0 selects the no-network tip, and any other id selects the generic error tip.
     */
    @Override
    public void showError(HttpErrorItem httpErrorItem) {
        hideLoading();
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (httpErrorItem.getId() == 0) {
            recyclerView.showNoNetworkTip();
        } else {
            recyclerView.showErrorTip();
        }
    }

    /**
     * Only result code 1 changes the list; EbookDetailActivity sets it, with the book id, after a
     * favorite is removed. Code 0, set after adding a favorite, falls to default, so the last
     * toggle on the detail screen decides. Example: remove then re-add leaves code 0, and the item
     * stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // 1: 详情页已取消收藏
            case 1:
                if (data != null) {
                    String ebookId = data.getStringExtra("id");
                    if (!TextUtils.isEmpty(ebookId)) {
                        removeEbook(ebookId);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes the first item whose ebook id matches, skipping null items and items without an
     * ebook. Nothing happens if no adapter exists yet or no item matches. When the last item goes,
     * the empty tip replaces the grid.
     */
    private void removeEbook(String ebookId) {
        if (adapter != null) {
            List<EbookCaseItem> items = adapter.getDataList();
            int position = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null && items.get(i).getEbook() != null && ebookId.equals(items.get(i).getEbook().getId())) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                adapter.removeItem(position);
                if (adapter.getDataList().size() <= 0) {
                    recyclerView.showEmptyTip();
                }
            }
        }
    }
}
