package com.fensano.chinese.me.clazz.view;

import com.fensano.chinese.me.clazz.model.bean.ClazzInfoBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzNoticeBean;

/**
 * Screen for class info and notices, with the exit and removal results.
 */
public interface ClazzDetailView  {

    void showClazzInfo(ClazzInfoBean bean);

    void onExitSuccess();

    void showNotice(ClazzNoticeBean bean);

    void onRemovedFromClazz();

    void showError(String msg);
}
