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
        bind(new MainModel(), view);
    }

    /**
     * Callbacks for this presenter's requests. All three hooks are empty, so messages, failure
     * messages and errors have no effect here.
     */
    public MainModel.Callback listener = new MainModel.Callback () {

        @Override
        public void onMessage(String message) {

        }

        @Override
        public void onFailMessage(String message) {
        }

        @Override
        public void onError(HttpErrorItem item) {
        }
    };
}
