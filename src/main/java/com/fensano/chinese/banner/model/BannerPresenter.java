package com.fensano.chinese.banner.model;

import android.content.Context;

import com.fensano.chinese.banner.BannerView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.List;

/**
 * Links BannerModel to a BannerView. A failed request reaches the view as onBannerError, so the
 * screen can go on without banners.
 */
public class BannerPresenter extends ModelViewHolder<BannerModel, BannerView> {

    public BannerPresenter(Context context, BannerView view) {
        bind(new BannerModel(), view);
    }

    public void loadBanner(BannerType type) {
        model.loadBanner(type, callback);
    }

    private BannerModel.BannerCallback callback = new BannerModel.BannerCallback() {
        @Override
        public void onBannerLoaded(BannerType type, List<BannerItem> list) {
            view.onBannerLoaded(type, list);
        }

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onError(HttpErrorItem error) {
            view.onBannerError(error);
        }

        @Override
        public void onFailMessage(String message) {
            view.onBannerError(new HttpErrorItem(1, "", message));
        }
    };
}
