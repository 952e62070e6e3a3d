package com.fensano.chinese.misc.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;
import com.fensano.chinese.misc.FavoriteView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the user's favorites (fav/list, pageSize per page) and adds or removes one
 * favorite. refresh starts again from page 1; loadMore asks for the next page.
 */
public class FavoritePresenter extends ModelViewHolder<Object, FavoriteView> {
    private int pageSize = 20;
    private int pageNo = 1;

    public FavoritePresenter(FavoriteView view) {
        bind(null, view);
    }

    public void refresh() {
        pageNo = 1;
        requestPage();
    }

    public void loadMore() {
        pageNo++;
        requestPage();
    }

    private void requestPage() {
        final int requestedPage = pageNo;
        ApiClient.getInstance().createService().getFavoriteList(requestedPage, pageSize)
                .enqueue(new HttpCallback<org.json.JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel callModel) {
                        List<FavoriteItem> items = new ArrayList<>();
                        boolean hasMore = false;
                        if (callModel.obj != null) {
                            JSONObject data = JSON.parseObject(JSON.toJSONString(callModel.obj));
                            if (data.getJSONArray("list") != null) {
                                items = JSON.parseArray(data.getJSONArray("list").toJSONString(), FavoriteItem.class);
                            }
                            hasMore = requestedPage < data.getIntValue("pageCount");
                        }
                        if (requestedPage == 1) {
                            view.showFavorites(items, hasMore);
                        } else {
                            view.appendFavorites(items, hasMore);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (requestedPage > 1 && pageNo == requestedPage) pageNo--;
                        view.showError(new HttpErrorItem(0, "", error));
                    }

                    @Override
                    public void onFail(BaseCallModel callModel) {
                        if (requestedPage > 1 && pageNo == requestedPage) pageNo--;
                        view.showError(new HttpErrorItem(1, "", callModel.msg));
                    }
                });
    }

    public void addFavorite(final String id, final int favType, final int position) {
        ApiClient.getInstance().createService().addVideoFavorite(id, favType)
                .enqueue(new HttpCallback<org.json.JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel callModel) {
                        view.onFavoriteSuccess(id, favType, position);
                    }

                    @Override
                    public void onError(String error) {
                        view.showMessage(error);
                    }

                    @Override
                    public void onFail(BaseCallModel callModel) {
                        view.showMessage(callModel.msg);
                    }
                });
    }

    public void removeFavorite(final String id, final int favType, final int position) {
        ApiClient.getInstance().createService().removeFavorite(id, favType)
                .enqueue(new HttpCallback<org.json.JSONObject>() {
                    @Override
                    public void onSuccess(BaseCallModel callModel) {
                        view.onUnfavoriteSuccess(id, favType, position);
                    }

                    @Override
                    public void onError(String error) {
                        view.showUnfavError(new HttpErrorItem(0, "", error));
                    }

                    @Override
                    public void onFail(BaseCallModel callModel) {
                        view.showUnfavError(new HttpErrorItem(1, "", callModel.msg));
                    }
                });
    }
}
