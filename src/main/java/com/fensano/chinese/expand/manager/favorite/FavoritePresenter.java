/*
 * Drives the favorites screen by pairing a FavoriteModel with a FavoriteView and keeping paging
 * state for two separate lists. Refresh resets a page counter to 1 and loads; load-more advances
 * it within a bound. The shared listener sends a first page to showVideos and later pages to
 * showVideoPage. Page 1 responses also record the total and page count that bound later load-more
 * calls. Failures hide the loading indicator and show the message.
 */
package com.fensano.chinese.expand.manager.favorite;

import com.fensano.chinese.UserHelper;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FavoritePresenter extends ModelViewHolder<FavoriteModel, FavoriteView> {

    /**
     * Paging state for loadFavoriteVideos; the page count stays 1 until a first page reports the
     * real value.
     */
    private int videoPageSize = 20;
    private int videoPage = 1;
    private int videoTotal = 0;
    private int videoPageCount = 1;

    /**
     * Separate paging state for loadFavoriteVideoPage, driven by refreshVideoPage and
     * loadMoreVideoPage.
     */
    private int pageSize = 20;
    private int page = 1;
    private int total = 0;
    private int pageCount = 1;


    public FavoritePresenter(FavoriteView mView) {
        bind(new FavoriteModel(), mView);
    }

    private FavoriteModel.FavoriteCallback listener = new FavoriteModel.FavoriteCallback() {
        @Override
        public void onVideosLoaded(int total, int totalPage, List<ExpandVideoItem> videoItems) {
            view.hideLoading();
            if (videoItems == null) {
                videoItems = new ArrayList<>();
            }
            for (int i = 0; i < videoItems.size(); i++) {
                videoItems.get(i).setCollectStatus(true);// 一定是已经收藏过的
            }
            // Only page 1 updates the stored totals; later pages go to showVideoPage without
            // touching them.
            if (videoPage == 1) {
                FavoritePresenter.this.videoTotal = total;
                FavoritePresenter.this.videoPageCount = totalPage;
                view.showVideos(videoItems);
            } else {
                view.showVideoPage(videoItems);
            }
        }

        @Override
        public void onVideoPageLoaded(int total, int totalPage, List<ExpandVideoItem> videoItems) {
            view.hideLoading();
            if (videoItems == null) {
                videoItems = new ArrayList<>();
            }
            if (page == 1) {
                FavoritePresenter.this.total = total;
                FavoritePresenter.this.pageCount = totalPage;
                view.showVideos(videoItems);
            } else {
                view.showVideoPage(videoItems);
            }
        }

        @Override
        public void onAddedToHistory(int position) {
            view.onAddedToHistory(position);
        }

        @Override
        public void onFavoriteAdded(int position) {
            view.onFavoriteAdded(position);
        }

        @Override
        public void onFavoriteRemoved(int position) {
            view.onFavoriteRemoved(position);
        }

        // Plain messages are ignored; only fail messages and errors reach the view.
        @Override
        public void onMessage(String error) {
            // do nothing
        }

        @Override
        public void onFailMessage(String error) {
            view.hideLoading();
            view.showMessage(error);
        }

        @Override
        public void onError(HttpErrorItem loginErrorItem) {
            view.showMessage(loginErrorItem.getMsg());
            view.hideLoading();
        }
    };

    private void requestVideos() {
        model.loadFavoriteVideos(UserHelper.getUserId(), videoPageSize, videoPage, listener);
    }

    public void refreshVideos() {
        videoPage = 1;
        requestVideos();
    }

    public void loadMoreVideos() {
        videoPage++;
        // Caps the page at one past the last page: with videoPageCount 3, successive calls from
        // page 1 request pages 2, 3, 4, 4 and so on.
        if (videoPage > videoPageCount) {
            videoPage = videoPageCount + 1;
        }
        requestVideos();
    }

    private void requestVideoPage() {
        model.loadFavoriteVideoPage(UserHelper.getUserId(), pageSize, page, listener);
    }

    public void refreshVideoPage() {
        page = 1;
        requestVideoPage();
    }

    public void loadMoreVideoPage() {
        page++;
        if (page > pageCount) {
            page = pageCount + 1;
        }
        requestVideoPage();
    }

    // 记录播放历史
    public void addToHistory(String id, int position) {
        model.addToHistory(id, position, UserHelper.getUserId(), listener);
    }

    // 收藏
    public void addFavorite(String id, int type, int position) {
        model.addFavorite(id, type, position, UserHelper.getUserId(), listener);
    }

    // 取消收藏
    public void removeFavorite(String id, int type, int position) {
        model.removeFavorite(id, type, position, UserHelper.getUserId(), listener);
    }
}
