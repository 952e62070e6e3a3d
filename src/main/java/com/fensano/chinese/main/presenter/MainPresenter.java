package com.fensano.chinese.main.presenter;

import android.content.Context;

import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

/**
 * Binds a fresh MainModel to the given view on construction.
 */
public class MainPresenter extends ModelViewHolder<MainModel, MainView> {

    private Context context;

    public MainPresenter(Context context, MainView view) {
        this.context = context;
        attach(new MainModel(), view);
    }

    /**
     * Callbacks for this presenter's requests. All three hooks are empty, so request start, finish
     * and HTTP errors have no effect here.
     */
    public MainModel.Callback listener = new MainModel.Callback () {

        @Override
        public void onRequestStart(String url) {

        }

        @Override
        public void onRequestFinish(String url) {
        }

        @Override
        public void onHttpError(HttpErrorItem item) {
        }
    };
}
