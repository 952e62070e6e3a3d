package com.fensano.chinese.book.grounding.callback;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.fensano.chinese.book.grounding.model.UnitListBean;
import com.fensano.chinese.framework.server.BaseCallModel;

import java.util.List;

/**
 * Same three callbacks as GroundingCallback, plus a factory for the download listener of a list
 * row, given an id and the row position.
 */
public interface GroundingLoader {

    void onError(String errorMsg);

    /**
     * 加载单元回调
     */
    void onUnitsLoaded(List<UnitListBean> unitsList);

    /**
     * 加载功能模块回调
     */
    void onModelLoaded(BaseCallModel data);

    /**
     * 生成下载任务
     * @return 下载任务
     */
    FileDownloadListener createDownloadTask(int id, int position);

}
