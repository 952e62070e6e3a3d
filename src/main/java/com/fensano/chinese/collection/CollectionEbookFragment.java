/*
 * Lists the user's collected e-books in a three-column grid with pull-to-refresh and paging. The
 * fragment forwards user actions (refresh, load more, retry) to EbookPresenter, and the presenter
 * answers through the EbookListView callbacks. A full load rebuilds the adapter, while later pages
 * are added to it. Opening an e-book's detail page can send back a result that removes that e-book
 * from the grid.
 */
package com.fensano.chinese.collection;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.ebook.EbookAdapter;
import com.fensano.chinese.ebook.EbookDetailActivity;
import com.fensano.chinese.ebook.EbookListView;
import com.fensano.chinese.ebook.model.EbookCaseItem;
import com.fensano.chinese.ebook.model.EbookPresenter;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.RecyclerViewListener;
import com.fensano.chinese.framework.widget.rview.OnItemClickListener;

import java.util.List;

public class CollectionEbookFragment extends BaseFragment<EbookPresenter> implements EbookListView {

    private MRecyclerView recyclerView;
    /**
     * Stays null until the first non-empty showEbooks, and each full refresh replaces it.
     */
    EbookAdapter adapter;
    private GridLayoutManager layoutManager;

    // 点击电子书打开详情页
    private OnItemClickListener itemListener = (view, position) -> {
        // Request code 0 is used; the detail page's result is handled in onActivityResult.
        EbookCaseItem item = (EbookCaseItem) adapter.getItem(position);
        // Items with no e-book or an empty id are ignored, so no detail page opens for them.
        if (item != null && item.getEbook() != null && !TextUtils.isEmpty(item.getEbook().getId())) {
            startActivityForResult(EbookDetailActivity.newIntent(context, item.getEbook().getId()), 0);
        }
    };

    public static Fragment newInstance(){
        return new CollectionEbookFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection_ebook;
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onPageStop() {

    }

    @Override
    protected void initView(View view) {
        // Created here so that the list listeners and onVisible have a presenter to call.
        presenter = new EbookPresenter(this);

        recyclerView = (MRecyclerView) findView(R.id.recyclerview);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }

            @Override
            public void onTipsClick(MRecyclerTipsItem recyclerTipsItem) {
                refreshData();
            }
        });
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onVisible() {
        // Reloads from the first page every time the page becomes visible, so removals made
        // elsewhere show up.
        refreshData();
    }

    private void refreshData(){
        // The loading view is shown first, and the presenter callbacks later replace it with data,
        // empty, or error views.
        recyclerView.showLoadingView();
        presenter.refresh();
    }

    @Override
    public void showEbooks(List<EbookCaseItem> items, boolean hasMore) {
        recyclerView.refreshComplete();
        if (items != null && !items.isEmpty()) {

            // A new adapter is built for each full load, so the click listener is attached again
            // each time.
            adapter = new EbookAdapter(context,items);
            adapter.setOnItemClickListener(itemListener);

            // The grid manager is created once and reused across refreshes, with 3 columns.
            if(layoutManager == null){
                layoutManager = new GridLayoutManager(context, 3);
            }
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasMore(hasMore);
            recyclerView.loadMoreComplete();
            if(!hasMore)
                recyclerView.showNoMore();
        } else {
            recyclerView.showEmptyView(); // 显示无数据模式
        }
    }

    @Override
    public void appendEbooks(List<EbookCaseItem> items, boolean hasMore) {
        recyclerView.refreshComplete();
        for(int i=0;i<items.size();i++){
            adapter.addItem(items.get(i));
        }
        recyclerView.setHasMore(hasMore);
        recyclerView.loadMoreComplete();
        if(!hasMore)
            recyclerView.showNoMore();
    }

    @Override
    public void showError(HttpErrorItem error) {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        // An error id of 0 is treated as having no network, and any other id as a load failure.
        if (error.getId() == 0) {
            recyclerView.showNoNetworkView(); // 显示无网络模式
        } else {
            recyclerView.showErrorView(); // 显示加载错误模式
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled; it means the e-book with the returned "id" extra should
        // leave the list, and all other codes are ignored.
        switch (resultCode){
            case 1:
                if(data != null){
                    String id = data.getStringExtra("id");
                    if(!TextUtils.isEmpty(id)){
                        removeEbookById(id);
                    }
                }
                break;
        }
    }

    /**
     * Finds the first item whose e-book id equals id and removes it. Nothing happens if the
     * adapter is null or no item matches.
     */
    private void removeEbookById(String id){
        if(adapter != null){
            List<EbookCaseItem> items = adapter.getItems();
            int pos = -1;
            for(int i=0;i<items.size();i++){
                EbookCaseItem item = items.get(i);
                if(item != null && item.getEbook() != null){
                    if(id.equals(item.getEbook().getId())){
                        pos = i;
                        break;
                    }
                }
            }
            if(pos >= 0){
                adapter.removeItem(pos);
                showToast(R.string.cancelTheCollection);

                // When the removed item was the last one, the grid switches to the empty view.
                if(adapter.getItems().size() <= 0){
                    recyclerView.showEmptyView();
                }
            }
        }
    }

}
