/*
 * Shows the directory grid of a single expand item instead of the category list. ExpandPresenter
 * loads the groups, and showCategories takes the first item of the first category and asks
 * ExpandDirectoryListPresenter for its directories. showDirectories builds the adapter from page 1
 * and appends later pages. Pull-down refresh and load-more each fire after a one-second delay.
 * Tapping a directory opens ExpandPlayActivity with that item and directory.
 */
package com.fensano.chinese.main.expand;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.ExpandDirectoryGridAdapter;
import com.fensano.chinese.expand.expandPlay.ExpandPlayActivity;
import com.fensano.chinese.expand.model.ExpandDirectoryItem;
import com.fensano.chinese.expand.model.ExpandDirectoryListPresenter;
import com.fensano.chinese.expand.model.ExpandDirectoryListView;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.main.expand.model.ExpandCategoryItem;
import com.fensano.chinese.main.expand.model.ExpandCategoryView;
import com.fensano.chinese.main.expand.model.ExpandItem;
import com.fensano.chinese.main.expand.model.ExpandPresenter;

import java.util.List;

/**
 * Expand Fragment.
 */

public class ExpandFragmentNew extends BaseFragment<ExpandPresenter> implements ExpandDirectoryListView, ExpandCategoryView {

    private MyRecyclerView recyclerView;
    private PullDownListView pullDownView;

    private ExpandDirectoryGridAdapter adapter;
    private ExpandDirectoryListPresenter directoryPresenter;
    /**
     * Chosen in showCategories and reused by load-more and by item taps, so both rely on a
     * successful group load having set it.
     */
    private ExpandItem expandItem;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initView(View view) {
        final TextView textViewTitle = (TextView) findCachedView(R.id.toolbar).findViewById(R.id.tv_toolbar_title);
        textViewTitle.setText(getString(R.string.title_expand));

        this.presenter = new ExpandPresenter(this);
        this.directoryPresenter = new ExpandDirectoryListPresenter(this);

        recyclerView = findRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Puts the empty placeholder on the list until directories arrive.
        showEmptyView((ViewGroup) recyclerView, (ViewGroup) null);

        pullDownView = (PullDownListView) findCachedView(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 1000 ms after the pull gesture, not at once.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tryLoadData();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        tryLoadData();
    }

    private void tryLoadData() {
        showLoading();
        presenter.loadGroups(ExpandPresenter.ExpandType.eExpand);
    }

    @Override
    public void showCategories(List<ExpandCategoryItem> categories) {

        // An empty category list, or a first category with no items, only stops the refresh
        // spinner and leaves the current content in place.
        if(categories.size()>0) {
            ExpandCategoryItem categoryItem = categories.get(0);
            if(categoryItem.getExpandItemList().size()>0) {
                expandItem = categoryItem.getExpandItemList().get(0);
                directoryPresenter.refreshDirectories(expandItem.getId());
                // Returning here leaves the spinner running; showDirectories stops it when the
                // directories arrive.
                return;
            }
        }
        pullDownView.setRefreshing(false);
    }

    @Override
    public void showCategoryError(HttpErrorItem errorItem) {
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);
        showMessage(errorItem.getMsg());
    }

    @Override
    public void showDirectories(int pageIndex, int pageCount, List<ExpandDirectoryItem> directoryItems) {
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);
        // Page 1 rebuilds the adapter from scratch. For example, with pageIndex 1 and pageCount 3
        // a load listener is installed, while pageCount 1 removes it, so no load-more is offered.
        if(pageIndex == 1) {

            adapter = new ExpandDirectoryGridAdapter(getActivity(), directoryItems);
            adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ExpandDirectoryItem directoryItem = adapter.getItem(position);

                    startActivity(ExpandPlayActivity.newIntent(getActivity(), expandItem, directoryItem));
                }
            });
            recyclerView.setAdapter(adapter);

            if(pageIndex < pageCount) {
                pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                    @Override
                    public void onLoad() {
                        pullDownView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Load-more asks for the same item's next directories after a 1000
                                // ms delay.
                                directoryPresenter.loadMoreDirectories(expandItem.getId());
                            }
                        }, 1000);

                    }
                });
            } else {
                pullDownView.setOnLoadListener(null);
            }
        } else {
            // A later page that comes back empty removes the load listener, so no further pages
            // are requested; items from non-empty pages are appended one at a time to the existing
            // adapter.
            if(directoryItems.size()==0) {
                pullDownView.setOnLoadListener(null);
            }

            for (int i=0; i<directoryItems.size(); i++) {
                adapter.add(directoryItems.get(i));
            }
        }
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {


    }

    @Override
    protected void onPageStop() {

    }


}
