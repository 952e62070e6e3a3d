/*
 * Builds PayActivity's order request from the session user id, the book id, the pay type and the
 * payment key, then routes PayModel's answer back to the view. A created order goes to payOrder. A
 * failure whose message is have_buy_books counts as success, so an already-bought book closes the
 * screen as paid.
 */
package com.fensano.chinese.pay;

import com.alibaba.fastjson.JSONObject;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

public class PayPresenter extends ModelViewHolder<PayModel,PaySuccessView>  {

    public PayPresenter(PaySuccessView view){
        bind(new PayModel(), view);
    }

    /**
     * The loading shown here is hidden again in every callback branch below.
     */
    public void createOrder(String bookId, int payType, String payment) {
        view.showLoading();
        JSONObject params = new JSONObject();
        params.put("puserId", SessionCache.getUid());
        params.put("bookId", bookId);
        params.put("payType", payType);
        params.put("payment", payment);
        model.createOrder(params.toJSONString(), payment, callback);
    }

    private PayModel.Callback2 callback = new PayModel.Callback2() {
        @Override
        public void onOrderCreated(String payment, String order) {
            view.hideLoading();
            view.payOrder(payment, order);
        }

        @Override
        public void onMessage(String msg) {
            // Only hides loading; this path shows no message to the user.
            view.hideLoading();
        }

        @Override
        public void onFailMessage(String msg) {
            view.hideLoading();
            // The server's have_buy_books answer means the item is already owned, so the view
            // finishes as paid instead of showing an error.
            if(msg.toString().equals("have_buy_books")){
                view.onPaySuccess();
            }else{
                view.showMessage(msg);
            }
        }

        @Override
        public void onError(HttpErrorItem httpError) {
            view.hideLoading();
            if(httpError.getMsg().equals("have_buy_books")){
                view.onPaySuccess();
            }else{
                view.showMessage(httpError.getMsg());
            }
        }
    };
}
