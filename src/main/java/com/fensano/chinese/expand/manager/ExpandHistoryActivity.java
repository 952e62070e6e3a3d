/*
 * Shows the user's watch history in a pull-to-refresh list with paging and playback on tap.
 * initListeners asks FavoritePresenter for the first history page without any login check.
 * showVideos swaps in a new adapter for that page and turns on paging. showVideoPage appends
 * further pages and removes the load listener once a page comes back empty. Because the screen
 * implements FavoriteView, the three per-item callbacks are present but left empty.
 */
package com.fensano.chinese.expand.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.base.VideoPlayActivity;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.expand.manager.favorite.FavoritePresenter;
import com.fensano.chinese.expand.manager.favorite.FavoriteView;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.PullDownListView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

public class ExpandHistoryActivity extends BaseActivity<FavoritePresenter> implements FavoriteView {

    MyRecyclerView recyclerView;
    ExpandHistoryAdapter adapter;
    PullDownListView pullDownView;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ExpandHistoryActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_pull_down_recyclerview;
    }

    @Override
    protected void initViews() {
        setToolbarTitle("观看历史");
        presenter = new FavoritePresenter(this);

        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        showEmptyView((ViewGroup) recyclerView, null);

        pullDownView = findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a one-second delay the first page is requested again; nothing here stops
                // the spinner, so it keeps running until showVideos or showVideoPage clears it.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initListeners();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initListeners() {
        presenter.refreshVideoPage();
    }

    @Override
    public void showVideos(List<ExpandVideoItem> videoItems) {
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);
        // Load-more is installed only when the first page has items, and each load waits one
        // second before calling loadMoreVideoPage.
        if (videoItems.size() > 0){
            pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMoreVideoPage();
                        }
                    }, 1000);
                }
            });
        }

        // Each first page gets a new adapter, which drops rows from pages loaded earlier; the
        // click listener reads the adapter field, so it follows the newest adapter.
        adapter = new ExpandHistoryAdapter(this, videoItems);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ExpandVideoItem item = (ExpandVideoItem) adapter.getItem(position);
                // A row tap opens VideoPlayActivity with the item's name, ossFilePath and bgkImg.
                startActivity(VideoPlayActivity.createIntentWithCover(ExpandHistoryActivity.this, item.getName(), item.getOssFilePath(), item.getBgkImg()));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showVideoPage(List<ExpandVideoItem> videoItems) {
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);
        if (videoItems.size() == 0){
            pullDownView.setOnLoadListener(null);
        }
        // Later pages are appended in order after the rows already shown.
        for (int i = 0; i < videoItems.size(); i++) {
            adapter.add(videoItems.get(i));
        }
    }

    /**
     * Left empty, since history rows carry no history or favorite state to update.
     */
    @Override
    public void onAddedToHistory(int position) {

    }

    @Override
    public void onFavoriteAdded(int position) {

    }

    @Override
    public void onFavoriteRemoved(int position) {

    }
}
