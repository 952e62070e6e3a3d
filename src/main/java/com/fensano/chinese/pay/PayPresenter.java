package com.fensano.chinese.pay;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

public class PayPresenter extends ModelViewHolder<PayModel,PaySuccessView>  {

    public PayPresenter(PaySuccessView view){
        attach(new PayModel(), view);
    }

    private PayModel.Callback2 callback = new PayModel.Callback2() {
        @Override
        public void onNetworkError(String msg) {
            view.hideLoading();
        }

        @Override
        public void onServerError(String msg) {
            view.hideLoading();
            if(msg.toString().equals("have_buy_books")){
                view.onPaySuccess();
            }else{
                view.showMessage(msg);
            }
        }

        @Override
        public void onHttpError(HttpErrorItem httpError) {
            view.hideLoading();
            if(httpError.getMsg().equals("have_buy_books")){
                view.onPaySuccess();
            }else{
                view.showMessage(httpError.getMsg());
            }
        }
    };
}
