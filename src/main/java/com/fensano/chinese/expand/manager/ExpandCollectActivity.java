/*
 * Shows the signed-in user's collected videos in a pull-to-refresh list, with paging, playback on
 * tap and a star toggle on each row. initViews builds the list and the refresh handler, and
 * initListeners asks FavoritePresenter for the first page, but only when the user is logged in.
 * showVideos swaps in a fresh adapter for a first page and turns on paging. showVideoPage appends
 * later pages and turns paging off when a page comes back empty. The favorite callbacks update a
 * single row in place, and both list callbacks clear the loading and refreshing indicators.
 */
package com.fensano.chinese.expand.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.AppHelper;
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

public class ExpandCollectActivity extends BaseActivity<FavoritePresenter> implements FavoriteView {

    /**
     * Set in initViews and showVideos; showVideos replaces adapter on every first page, and the
     * click listeners read the field at click time, so they always use the current adapter.
     */
    MyRecyclerView recyclerView;
    ExpandCollectAdapter adapter;
    PullDownListView pullDownView;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ExpandCollectActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.simple_pull_down_recyclerview_new;
    }

    @Override
    protected void initViews() {
        setToolbarTitle(getString(R.string.myCollection));
        presenter = new FavoritePresenter(this);

        recyclerView = getRecyclerView(R.id.recyclerview);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        showEmptyView((ViewGroup) recyclerView, null);

        pullDownView = findViewById(R.id.pull_down_view);
        pullDownView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh re-runs initListeners after a one-second delay. When logged out,
                // initListeners requests nothing, so the spinner is stopped here; when logged in,
                // it keeps spinning until showVideos or showVideoPage clears it.
                pullDownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initListeners();
                        if (!AppHelper.isLoggedIn(ExpandCollectActivity.this)) {
                            pullDownView.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void initListeners() {
        if (AppHelper.isLoggedIn(this)){
            presenter.refreshVideos();
        }
    }

    @Override
    public void showVideos(List<ExpandVideoItem> videoItems) {
        pullDownView.setLoading(false);
        pullDownView.setRefreshing(false);

        // Load-more is installed only when the first page has items, and each load waits one
        // second before calling loadMoreVideos; showVideoPage takes the listener off once a page
        // arrives empty.
        if (videoItems.size() > 0){
            pullDownView.setOnLoadListener(new PullDownListView.OnLoadListener() {
                @Override
                public void onLoad() {
                    pullDownView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadMoreVideos();
                        }
                    }, 1000);
                }
            });
        }

        // Every first page gets a new adapter, so rows from pages loaded earlier are dropped on
        // refresh. A star tap chooses remove or add from the item's current collected status and
        // passes the row position on, so the matching callback can update that row.
        adapter = new ExpandCollectAdapter(this, videoItems, new ExpandCollectAdapter.OnCollectClickListener() {
            @Override
            public void onCollectClick(int position) {
                ExpandVideoItem item = (ExpandVideoItem) adapter.getItem(position);
                if (item.isCollectStatus()){
                    presenter.removeFavorite(item.getId(), item.getFavType(), position);
                }else {
                    presenter.addFavorite(item.getId(), item.getFavType(), position);
                }
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ExpandVideoItem item = (ExpandVideoItem) adapter.getItem(position);
                // A row tap opens VideoPlayActivity with the item's name, ossFilePath and bgkImg.
                startActivity(VideoPlayActivity.createIntentWithCover(ExpandCollectActivity.this, item.getName(), item.getOssFilePath(), item.getBgkImg()));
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
        // Items of a later page are appended in order after the rows already shown.
        for (int i = 0; i < videoItems.size(); i++){
            adapter.add(videoItems.get(i));
        }
    }

    @Override
    public void onAddedToHistory(int position) {

    }

    @Override
    public void onFavoriteAdded(int position) {
        // The item object is changed in place and then handed to replaceAt at the same position,
        // so the row is redrawn with the filled star.
        ExpandVideoItem item = (ExpandVideoItem) adapter.getItem(position);
        item.setCollectStatus(true);
        adapter.replaceAt(position, adapter.getItem(position));
    }

    @Override
    public void onFavoriteRemoved(int position) {
        // Same in-place change and rebind as onFavoriteAdded, with the status set the other way.
        ExpandVideoItem item = (ExpandVideoItem) adapter.getItem(position);
        item.setCollectStatus(false);
        adapter.replaceAt(position, adapter.getItem(position));
    }
}
