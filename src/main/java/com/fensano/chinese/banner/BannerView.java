package com.fensano.chinese.banner;

import com.fensano.chinese.banner.model.BannerItem;
import com.fensano.chinese.banner.model.BannerType;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

/**
 * Implemented by a screen showing banners; BannerPresenter hands it the result of loadBanner.
 */
public interface BannerView {
    void onBannerLoaded(BannerType bannerType, List<BannerItem> list);

    void onBannerError(HttpErrorItem errorItem);
}
