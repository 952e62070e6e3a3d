/*
 * Fetches a book's unit list from the server and hands it to a GroundingCallback view. A
 * successful reply is parsed from model.obj as a JSON array of UnitListBean and passed on
 * unfiltered. A failed reply model goes to onModelLoaded, and an error string goes to onError.
 * Unlike DownloadPresenter.fetchUnits, it neither drops units with quantity 0 nor checks for files
 * on disk.
 */
package com.fensano.chinese.book.grounding.presenter.impl;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.book.grounding.model.UnitListBean;
import com.fensano.chinese.book.grounding.presenter.UnitListContract;
import com.fensano.chinese.book.grounding.callback.GroundingCallback;
import com.fensano.chinese.framework.server.ApiClient;
import com.fensano.chinese.framework.server.BaseCallModel;
import com.fensano.chinese.framework.server.HttpCallback;

import org.json.JSONObject;

import java.util.List;

public class UnitListPresenter implements UnitListContract {

    private static final String TAG = UnitListPresenter.class.getSimpleName();
    private GroundingCallback view;

    public UnitListPresenter(GroundingCallback view) {
        this.view = view;
    }

    @Override
    public void loadUnits(String bookId) {
        ApiClient.getInstance().createService().getUnitList(bookId).enqueue(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(BaseCallModel model) {
                List<UnitListBean> units = (List<UnitListBean>) JSON.parseArray(model.obj
                        .toString(), UnitListBean.class);
                view.onUnitsLoaded(units);
            }

            @Override
            public void onFail(BaseCallModel model) {
                view.onModelLoaded(model);
            }

            @Override
            public void onError(String error) {
                view.onError(error);
            }
        });
    }
}
