package com.fensano.chinese.pay;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

public class PayPresenter extends ModelViewHolder<PayModel,PaySuccessView>  {

    public PayPresenter(PaySuccessView view){
        bind(new PayModel(), view);
    }

    private PayModel.Callback2 callback = new PayModel.Callback2() {
        @Override
        public void onMessage(String msg) {
            view.hideLoading();
        }

        @Override
        public void onFailMessage(String msg) {
            view.hideLoading();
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
