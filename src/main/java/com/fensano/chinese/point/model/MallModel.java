/*
 * Wraps the mall's network calls. Each public method builds a DataCallback that turns the reply
 * into typed objects, then enqueues the service request with a callback made by the inherited
 * createCallback. In each call, the flag given to createCallback pairs with the hook that has a
 * body: false with onModel, which gets the raw BaseCallModel, and true with onData, which gets a
 * JSON object. All results reach the caller through one MallCallback, which MallPresenter
 * implements.
 */
package com.fensano.chinese.point.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.framework.base.HttpCallbackFactory;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

public class MallModel extends HttpCallbackFactory {

    public void loadMallItems(String uid, MallCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // model.obj is turned into text and parsed as a JSON array of MallItem. Each
                // MallItem carries its own goods list, which the presenter later walks.
                List<MallItem> mallItems = JSON.parseArray(model.obj.toString(), MallItem.class);
                callback.onMallItems(mallItems);
            }

            @Override
            public void onData(JSONObject object, JSONObject attribute) {
            }
        };
        ApiClient.getInstance().createService().getMallItems(uid).enqueue(createCallback(false, callback, dataCallback));
    }

    public void loadProductLogs(String uid, int pageSize, int pageNumber, MallCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
            }

            @Override
            public void onData(JSONObject object, JSONObject attribute) {
                // This is a paged reply: count is the total number of records, totalPage is the
                // page count, and list holds the records on this page. fastjson's getIntValue
                // yields 0 when a key is absent.
                int totalCount = object.getIntValue("count");
                int totalPages = object.getIntValue("totalPage");
                List<ProductLogItem> productLogs = JSON.parseArray(object.getString("list"), ProductLogItem.class);
                callback.onProductLogPage(totalCount, totalPages, productLogs);
            }
        };
        ApiClient.getInstance().createService().getProductLogs(uid, pageSize, pageNumber).enqueue(createCallback(true, callback, dataCallback));
    }


    public void loadGoods(String uid, String goodsType, int pageSize, int pageNumber, MallCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
            }

            @Override
            public void onData(JSONObject object, JSONObject attribute) {
                int totalCount = object.getIntValue("count");
                int totalPages = object.getIntValue("totalPage");
                // Same paged shape as the product log reply, with each list element bound to
                // GoodsItem.
                List<GoodsItem> goods = JSON.parseArray(object.getString("list"), GoodsItem.class);
                callback.onGoodsPage(totalCount, totalPages, goods);
            }
        };
        ApiClient.getInstance().createService().getGoodsList(goodsType, uid, pageSize, pageNumber).enqueue(createCallback(true, callback, dataCallback));
    }

    /**
     * Sends a point exchange for one goods item together with the shipping details. Only
     * goods.getId() is sent from the item, and the same goods object is handed back to onExchanged
     * so the caller can deduct its point cost.
     */
    public void exchangeGoods(String uid, final GoodsItem goods, String name, String provinceName,
                              String provinceCode, String cityName, String cityCode, String countyName,
                              String countyCode, String address, String contactPhone, String expressRemark,
                              MallCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // Stays false when the reply has no attributes; otherwise the isUpToVipProduct
                // flag is read from them.
                boolean isUpToVipProduct = false;
                if (model.attributes != null) {
                    JSONObject jsonObject = JSON.parseObject(model.attributes.toString());
                    isUpToVipProduct = jsonObject.getBoolean("isUpToVipProduct");
                }
                callback.onExchanged(goods, isUpToVipProduct);
            }

            @Override
            public void onData(JSONObject object, JSONObject attribute) {
            }
        };
        ApiClient.getInstance().createService().exchangeGoods(uid, goods.getId(), name, provinceName, provinceCode,
                cityName, cityCode, countyName, countyCode, address, contactPhone, expressRemark)
                .enqueue(createCallback(false, callback, dataCallback));
    }

    public void loadShippingInfo(String uid, String goodsExchangeId, MallCallback callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onModel(BaseCallModel model) {
                // A reply with no obj yields null, and that null is still passed to
                // onShippingInfo.
                ShippingInfo shippingInfo = null;
                if (model.obj != null) {
                    shippingInfo = JSON.parseObject(model.obj.toString(), ShippingInfo.class);
                }
                callback.onShippingInfo(shippingInfo);
            }

            @Override
            public void onData(JSONObject object, JSONObject attribute) {
            }
        };

        ApiClient.getInstance().createService().getShippingInfo(uid, goodsExchangeId).enqueue(createCallback(false, callback, dataCallback));
    }

    /**
     * Single sink for every request in this class, with failure reporting inherited from
     * ErrorCallback.
     */
    public interface MallCallback extends ErrorCallback {

        void onMallItems(List<MallItem> mallItems);

        /**
         * total and totalPages carry the reply's count and totalPage values.
         */
        void onGoodsPage(int total, int totalPages, List<GoodsItem> goods);

        void onProductLogPage(int total, int totalPages, List<ProductLogItem> items);

        void onExchanged(GoodsItem goods, boolean isUpToVipProduct);

        void onShippingInfo(ShippingInfo shippingInfo);
    }
}
