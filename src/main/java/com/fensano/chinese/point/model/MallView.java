/*
 * Screen contract for the mall. MallPresenter calls the show methods for a first page or a full
 * result, the append methods for later pages, and showError for failures.
 */
package com.fensano.chinese.point.model;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.List;

public interface MallView extends BaseView {

    void showMallItems(List<MallItem> mallItems);

    void showGoods(List<GoodsItem> goodsItems);

    void appendGoods(List<GoodsItem> goodsItems);

    void showProductLogs(List<ProductLogItem> items);

    void appendProductLogs(List<ProductLogItem> items);

    void onExchangeSuccess(GoodsItem goods, boolean isUpToVip);

    void showShippingInfo(ShippingInfo shippingInfo);

    void showError(HttpErrorItem error);
}
