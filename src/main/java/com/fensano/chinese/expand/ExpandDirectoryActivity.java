/*
 * Lists the directories of one expand item in a pull-to-refresh list, with a header row built from
 * the item itself. The item arrives as a Parcelable under "item". initViews creates the presenter
 * and views, and initListeners asks the presenter for the first page. showDirectories then
 * rebuilds the adapter for page 1 or appends later pages. Tapping a directory row opens the play
 * screen for that directory.
 */
package com.fensano.chinese.expand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.expandPlay.ExpandPlayActivity;
import com.fensano.chinese.expand.model.ExpandDirectoryItem;
import com.fensano.chinese.expand.model.ExpandDirectoryListPresenter;
import com.fensano.chinese.expand.model.ExpandDirectoryListView;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.main.expand.model.ExpandItem;

import java.util.List;

public class ExpandDirectoryActivity extends BaseActivity<ExpandDirectoryListPresenter> implements ExpandDirectoryListView {
    private PullDownListView pullDownView;
    private MyRecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    private ExpandDirectoryAdapter adapter;

    private ExpandItem expandItem;
    public static Intent createIntent(Context context, ExpandItem item) {
        Intent intent = new Intent(context, ExpandDirectoryActivity.class);
        Bundle bundle = new Bundle();
        // The key "item" must match the one initViews reads back.
        bundle.putParcelable("item", item);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected Permission[] getPermissions() {
        return new Permission[]{Permission.EREADWRITESTORAGE};
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_pull_down_recyclerview_new;
    }

    @Override
    protected void initViews() {
        presenter = new ExpandDirectoryListPresenter(this);
        expandItem = getIntent().getParcelableExtra("item");
        // The intent must carry the item: its name titles the toolbar, and its id is sent with
        // every directory request.
        setToolbarTitle(expandItem.getName());
        recyclerView = getRecyclerView(R.id.recyclerview);
        layoutManager = new MyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        showEmptyView((ViewGroup) recyclerView, (ViewGroup) null);

        pullDownView = findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh waits 1000 ms before requesting the first page again through
                // initListeners.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initListeners();
                    }
                }, 1000);
            }
        });
        showLoading();
    }

    @Override
    protected void initListeners() {
        presenter.refreshDirectories(expandItem.getId());
    }

    /***
     * 显示文件夹列表
     * @param currentPage 当前页
     * @param pageCount 总页数
     * @param list 当前页数据
     */
    @Override
    public void showDirectories(int currentPage, int pageCount, List<ExpandDirectoryItem> list) {
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);
        if (currentPage == 1) { // 第一页时为刷新列表
            ExpandDirectoryItem headItem = new ExpandDirectoryItem();
            headItem.setName(expandItem.getRemarks());
            headItem.setBgkImg(expandItem.getBgkImg());
            // The header row takes position 0 and carries the item's remarks and background image,
            // so real directories start at position 1. The presenter's list is changed in place.
            list.add(0, headItem);
            // When the page had no directories, the list now holds only the header, so a blank row
            // is added. An empty first page therefore shows two rows: header and blank.
            final ExpandDirectoryItem blankItem = list.size() == 1 ? new ExpandDirectoryItem() : null;
            if (blankItem != null) list.add(blankItem);
            adapter = new ExpandDirectoryAdapter(this, list);
            adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Position 0 is the header and the blank row is not a directory, so neither
                    // one opens the play screen.
                    if (position > 0 && adapter.getItem(position) != blankItem) {
                        ExpandDirectoryItem item = adapter.getItem(position);
                        startActivity(ExpandPlayActivity.newIntent(ExpandDirectoryActivity.this, expandItem, item));
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // The load listener is attached only when page 1 is not the last page; otherwise
            // pulling up loads nothing.
            if (currentPage < pageCount) {
                pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        pullDownView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Loading more is delayed by 1000 ms, the same as a refresh.
                                presenter.loadMoreDirectories(expandItem.getId());
                            }
                        }, 1000);
                    }
                });
            }
        } else {
            if (list.size() == 0) { // 没有新数据下发
                // An empty later page removes the load listener and ends paging. Non-empty pages
                // keep it, without comparing against pageCount.
                pullDownView.setOnLoadListener(null);
            }
            for (int i = 0; i < list.size(); ++i) {
                adapter.add(list.get(i));
            }
        }
    }
}
