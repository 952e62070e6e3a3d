package com.fensano.chinese.ebook.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.ebook.EbookListView;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the favorite ebooks (the bookshelf). The server answers the whole favorite list at
 * once, so there is never a further page.
 */
public class EbookPresenter extends ModelViewHolder<EbookPresenter.FavoriteModel, EbookListView> {

    public EbookPresenter(EbookListView view) {
        bind(new FavoriteModel(), view);
    }

    private FavoriteModel.FavoriteCallback favoriteCallback = new FavoriteModel.FavoriteCallback() {
        @Override
        public void onFavoritesLoaded(List<EbookCaseItem> list) {
            view.showEbooks(list, false);
        }

        @Override
        public void onMessage(String msg) {

        }

        @Override
        public void onFailMessage(String message) {
            view.showError(new HttpErrorItem(1, "1", message));
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.showError(error);
        }
    };

    public void refresh() {
        model.loadFavorites(favoriteCallback);
    }

    /**
     * The whole list is shown by refresh; nothing more to add.
     */
    public void loadMore() {
        view.appendEbooks(new ArrayList<EbookCaseItem>(), false);
    }

    public static class FavoriteModel extends HttpCallbackFactory {

        public void loadFavorites(final FavoriteCallback callback) {
            final DataCallback innerCallback = new DataCallback() {
                @Override
                public void onModel(BaseCallModel response) {
                    List<EbookCaseItem> list = response.obj == null ? new ArrayList<EbookCaseItem>()
                            : JSON.parseArray(response.obj.toString(), EbookCaseItem.class);
                    callback.onFavoritesLoaded(list);
                }

                @Override
                public void onData(JSONObject data, JSONObject extData) {

                }
            };
            ApiClient.getInstance().createService().getEbookFavorites().enqueue(createCallback(false, callback, innerCallback));
        }

        public interface FavoriteCallback extends ErrorCallback {
            void onFavoritesLoaded(List<EbookCaseItem> list);
        }
    }
}
