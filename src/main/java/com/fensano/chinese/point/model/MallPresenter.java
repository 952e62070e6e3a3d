/*
 * Drives the mall screen: it forwards user actions to MallModel with the current uid from
 * SessionCache and turns each MallCallback result into MallView calls. A shared SignPointInfo
 * supplies the user's point balance. That balance marks which goods can be exchanged, gates
 * exchanges, and is lowered locally after a successful exchange. One pageNumber/totalPages pair is
 * shared by the goods list and the product log list, so switching between them must start with a
 * refresh. Most callbacks hide the loading indicator, and in this class only loadShippingInfo
 * shows it.
 */
package com.fensano.chinese.point.model;

import android.text.TextUtils;

import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.util.List;

public class MallPresenter extends ModelViewHolder<MallModel, MallView> {

    /**
     * Held by reference, so the deduction in onExchanged also changes the caller's object. When it
     * is null, no can-exchange marking happens and every exchange is rejected.
     */
    SignPointInfo signInfo;
    private int pageSize = 20;
    private int pageNumber = 1;
    private int totalCount = 0;
    /**
     * Starts at 1 and is replaced by the server's page count only when page 1 arrives.
     */
    private int totalPages = 1;
    private MallModel.MallCallback callback = new MallModel.MallCallback() {
        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onFailMessage(String message) {
            view.hideLoading();
            // Failure text is wrapped in an HttpErrorItem with code 1, so one showError path
            // serves both kinds of failure.
            view.showError(new HttpErrorItem(1, "", message));
        }

        @Override
        public void onError(HttpErrorItem error) {
            view.hideLoading();
            view.showError(error);
        }

        @Override
        public void onMallItems(List<MallItem> mallItems) {
            view.hideLoading();
            // 设置是否显示在线兑换
            if (mallItems != null) {
                // Walks every goods list of every mall item. With a balance of 500, a 500-point
                // item becomes exchangeable and a 501-point item does not. With no sign info, the
                // flags are left as parsed.
                for (int i = 0; i < mallItems.size(); i++) {
                    for (int j = 0; j < mallItems.get(i).getGoods().size(); j++) {
                        GoodsItem item = mallItems.get(i).getGoods().get(j);
                        if (signInfo != null) {
                            item.setCanexchange(item.getPoint() <= signInfo.getUserPoint());//积分满足，则设置可以兑换
                        }
                    }
                }
            }
            view.showMallItems(mallItems);
        }

        @Override
        public void onGoodsPage(int total, int totalPages, List<GoodsItem> goods) {
            view.hideLoading();
            if (goods != null){
                for (int j = 0; j < goods.size(); j++) {
                    GoodsItem item = goods.get(j);
                    if (signInfo != null) {
                        item.setCanexchange(item.getPoint() <= signInfo.getUserPoint());//积分满足，则设置可以兑换
                    }
                }
            }
            // Page 1 replaces the list and records the totals. Later pages are appended and keep
            // the totals from page 1.
            if (pageNumber == 1) {
                totalCount = total;
                MallPresenter.this.totalPages = totalPages;
                view.showGoods(goods);
            } else {
                view.appendGoods(goods);
            }
        }

        @Override
        public void onProductLogPage(int total, int totalPages, List<ProductLogItem> items) {
            view.hideLoading();
            if (pageNumber == 1) {
                totalCount = total;
                MallPresenter.this.totalPages = totalPages;
                view.showProductLogs(items);
            } else {
                view.appendProductLogs(items);
            }
        }

        @Override
        public void onExchanged(GoodsItem goods, boolean isUpToVipProduct) {
            view.hideLoading();
            // Deducts locally, so a balance of 800 minus a 300-point item leaves 500. Later
            // can-exchange checks then use the new balance without reloading sign info.
            if (signInfo != null) signInfo.setUserPoint(signInfo.getUserPoint() - goods.getPoint());
            view.onExchangeSuccess(goods, isUpToVipProduct);
        }

        @Override
        public void onShippingInfo(ShippingInfo shippingInfo) {
            view.hideLoading();
            view.showShippingInfo(shippingInfo);
        }
    };

    public MallPresenter(SignPointInfo signInfo, MallView mallView) {
        this.signInfo = signInfo;
        bind(new MallModel(), mallView);
    }

    public void loadMallItems() {
        model.loadMallItems(SessionCache.getUid(), callback);
    }

    private void loadGoodsPageByType(String goodsType) {
        model.loadGoods(SessionCache.getUid(), goodsType, pageSize, pageNumber, callback);
    }

    public void refreshGoodsByType(String goodsType) {
        pageNumber = 1;
        loadGoodsPageByType(goodsType);
    }

    /**
     * Advances one page but never past totalPages + 1. With totalPages 3, repeated calls from page
     * 3 keep requesting page 4.
     */
    public void loadMoreGoodsByType(String goodsType) {
        pageNumber += 1;
        if (pageNumber > totalPages) {
            pageNumber = totalPages + 1;
        }
        loadGoodsPageByType(goodsType);
    }

    private void loadProductLogPage() {
        model.loadProductLogs(SessionCache.getUid(), pageSize, pageNumber, callback);
    }

    public void refreshProductLogs() {
        pageNumber = 1;
        loadProductLogPage();
    }

    /**
     * Same clamping as loadMoreGoodsByType, using the totalPages value shared with the goods list.
     */
    public void loadMoreProductLogs() {
        pageNumber += 1;
        if (pageNumber > totalPages) {
            pageNumber = totalPages + 1;
        }
        loadProductLogPage();
    }

    public void loadShippingInfo(String goodsExchangeId) {
        view.showLoading();
        model.loadShippingInfo(SessionCache.getUid(), goodsExchangeId, callback);
    }

    public void exchangeGoods(GoodsItem goods, String name, String provinceName, String provinceCode,
                              String cityName, String cityCode, String countyName, String countyCode,
                              String address, String contactPhone, String expressRemark) {
        // The balance check runs first. Without sign info, or with too few points, the user sees
        // an insufficient-points message and nothing is sent.
        if (signInfo != null && goods.getPoint() <= signInfo.getUserPoint()) {
            // Shipping fields are checked only for goods with no dubbing id and an id other than
            // the fixed one; all other goods are sent without validation. Checks stop at the first
            // failure, in the order receiver, address, phone, province, city, county.
            if (TextUtils.isEmpty(goods.getDubbingId()) && !"ea17a19917c84186b52e9a2bc62bf809".equals(goods.getId())) {
                if (TextUtils.isEmpty(name)) view.showMessage("请输入收货人");
                else if (TextUtils.isEmpty(address)) view.showMessage("请输入收货地址");
                else if (!CommonUtils.isPhoneNumber(contactPhone)) view.showMessage("请输入正确的电话号码");
                else if (TextUtils.isEmpty(provinceName)) view.showMessage("请选择省份");
                else if (TextUtils.isEmpty(cityName)) view.showMessage("请选择城市");
                else if (TextUtils.isEmpty(countyName)) view.showMessage("请选择地区");
                else
                    model.exchangeGoods(SessionCache.getUid(), goods, name, provinceName, provinceCode,
                            cityName, cityCode, countyName, countyCode, address, contactPhone, expressRemark, callback);
            } else {
                model.exchangeGoods(SessionCache.getUid(), goods, name, provinceName, provinceCode,
                        cityName, cityCode, countyName, countyCode, address, contactPhone, expressRemark, callback);
            }
        } else {
            view.showMessage("积分不足");
        }
    }
}
