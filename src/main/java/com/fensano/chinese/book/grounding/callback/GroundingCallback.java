package com.fensano.chinese.book.grounding.callback;

import com.fensano.chinese.book.grounding.model.UnitListBean;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

/**
 * Receives the loaded units and module data; onError gets the error text instead.
 */
public interface GroundingCallback {
    void onError(String errorMsg);
    /**
     * 加载单元回调
     */
    void onUnitsLoaded(List<UnitListBean> unitsList);

    /**
     * 加载功能模块回调
     */
    void onModelLoaded(BaseCallModel data);

}
