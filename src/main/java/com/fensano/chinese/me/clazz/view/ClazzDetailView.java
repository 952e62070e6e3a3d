package com.fensano.chinese.me.clazz.view;

import com.fensano.chinese.me.clazz.model.bean.ClazzInfoBean;
import com.fensano.chinese.me.clazz.model.bean.ClazzNoticeBean;

/**
 * Screen for class info and notices, with exit and notice deletion results.
 */
public interface ClazzDetailView  {

    void showClazzInfo(ClazzInfoBean bean);

    void onExitSuccess();

    void showNotice(ClazzNoticeBean bean);

    void onDeleteSuccess();

    void showError(String msg);
}
