/*
 * Lists the user's favorited videos with pull-to-refresh and paging, plays a video on tap, and
 * lets each row toggle its favorite state. FavoritePresenter loads the pages and makes the add and
 * remove calls. Results come back through the FavoriteView callbacks, which turn each
 * FavoriteItem's JSON payload into a video item for the adapter. A full load rebuilds the adapter,
 * later pages are appended, and a successful unfavorite drops that row from the list.
 */
package com.fensano.chinese.collection;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.R;
import com.fensano.chinese.base.VideoPlayActivity;
import com.fensano.chinese.collection.presenter.CollectionVideoPresenter;
import com.fensano.chinese.expand.video.model.ExpandVideoChildItem;
import com.fensano.chinese.framework.base.BaseFragment;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerTipsItem;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.DividerItemDecoration;
import com.fensano.chinese.framework.widget.rview.RecyclerViewListener;
import com.fensano.chinese.framework.widget.rview.OnItemClickListener;
import com.fensano.chinese.misc.FavoriteView;
import com.fensano.chinese.misc.model.FavoriteItem;
import com.fensano.chinese.misc.model.FavoritePresenter;

import java.util.ArrayList;
import java.util.List;

public class CollectionVideoFragment extends BaseFragment<CollectionVideoPresenter> implements CollectionVideoView,FavoriteView {

    private MRecyclerView recyclerView;
    /**
     * Stays null until the first non-empty showFavorites, and each full refresh replaces it.
     */
    CollectionVideoAdapter adapter;
    /**
     * Handles both paging of the favorites list and the add and remove calls; its results arrive
     * through the FavoriteView methods below.
     */
    FavoritePresenter favPresenter;

    // 点击视频开始播放
    private OnItemClickListener itemListener = (view, position) -> {
        ExpandVideoChildItem item = (ExpandVideoChildItem) adapter.getItem(position);
        // Plays the video by passing its name, server file path and cover image to the player
        // screen.
        startActivity(VideoPlayActivity.createIntentWithCover(context, item.getName(), item.getServerFilePath(), item.getSurface()));
    };

    // 切换收藏状态
    private CollectionVideoAdapter.VideoItemListener videoItemListener = position -> {
        // Each row's current flag decides the call, and the row position travels with the request
        // so the success callback can find the same row.
        if (adapter != null) {
            ExpandVideoChildItem item = (ExpandVideoChildItem) adapter.getItem(position);
            if (item.isFlagFav()) {
                favPresenter.removeFavorite(item.getId(), item.getFavType(), position);
            } else {
                favPresenter.addFavorite(item.getId(), item.getFavType(), position);
            }
        }
    };

    public static Fragment newInstance(){
        return new CollectionVideoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection_video;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onPageStop() {

    }

    @Override
    protected void initView(View view) {
        presenter = new CollectionVideoPresenter(this);
        // Created together with the base presenter, because refresh, load more and favorite
        // toggling all go through it.
        favPresenter = new FavoritePresenter(this);

        recyclerView = (MRecyclerView) findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Draws a divider between the rows of the vertical list.
        recyclerView.addItemDecoration(new DividerItemDecoration(context,0));
        recyclerView.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                // The next page is fetched through the favorites presenter, and its answer arrives
                // in appendFavorites.
                favPresenter.loadMore();
            }

            @Override
            public void onTipsClick(MRecyclerTipsItem recyclerTipsItem) {
                refreshData();
            }
        });
    }

    @Override
    protected void onVisible() {
        refreshData();
    }

    private void refreshData(){
        // The loading view is shown first, and showFavorites or showError later replaces it.
        recyclerView.showLoadingView();
        favPresenter.refresh();
    }

    @Override
    public void showError(HttpErrorItem error) {
        recyclerView.refreshComplete();
        // On an error the load-more footer is set to no-more before the network or error view is
        // chosen; an error id of 0 means no network.
        recyclerView.showNoMore();
        if (error.getId() == 0) {
            recyclerView.showNoNetworkView(); // 显示无网络模式
        } else {
            recyclerView.showErrorView(); // 显示加载错误模式
        }
    }

    @Override
    public void showFavorites(List<FavoriteItem> favItems, boolean hasMore) {
        recyclerView.refreshComplete();
        if (favItems != null && !favItems.isEmpty()) {

            List<ExpandVideoChildItem> items = new ArrayList<>();
            for(FavoriteItem item : favItems){
                items.add(toVideoItem(item));
            }

            adapter = new CollectionVideoAdapter(context,items);
            adapter.setOnItemClickListener(itemListener);
            adapter.setVideoItemListener(videoItemListener);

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
    public void appendFavorites(List<FavoriteItem> favItems, boolean hasMore) {
        recyclerView.refreshComplete();
        for(int i=0;i<favItems.size();i++){
            adapter.addItem(toVideoItem(favItems.get(i)));
        }
        recyclerView.setHasMore(hasMore);
        recyclerView.loadMoreComplete();
        if(!hasMore)
            recyclerView.showNoMore();
    }

    @Override
    public void onFavoriteSuccess(String id, int favType, int position) {
        if(adapter != null){
            ExpandVideoChildItem item = (ExpandVideoChildItem) adapter.getItem(position);
            item.setFlagFav(true);
            adapter.updateItem(position, item);

            showToast(R.string.collectionSuccess);
        }
    }

    @Override
    public void onUnfavoriteSuccess(String id, int favType, int position) {
        if(adapter != null){
            ExpandVideoChildItem item = (ExpandVideoChildItem) adapter.getItem(position);
            item.setFlagFav(false);

            adapter.removeItem(position);
            showToast(R.string.cancelTheCollection);
        }
    }

    @Override
    public void showUnfavError(HttpErrorItem error) {
        recyclerView.refreshComplete();
        recyclerView.showNoMore();
        if (error.getId() == 0) {
            recyclerView.showNoNetworkView(); // 显示无网络模式
        } else {
            recyclerView.showErrorView(); // 显示加载错误模式
        }
    }

    private ExpandVideoChildItem toVideoItem(FavoriteItem favoriteItem){
        // The favorite's data field holds the video as JSON, and the favorite's own id, type and
        // creation date are copied onto the parsed item.
        ExpandVideoChildItem item = JSON.parseObject(favoriteItem.getData(),ExpandVideoChildItem.class);
        item.setFavId(favoriteItem.getFavId());
        item.setFavType(favoriteItem.getType());
        item.setFavDate(favoriteItem.getCreateDate());
        //已知是收藏的内容
        item.setFlagFav(true);
        return item;
    }

}
