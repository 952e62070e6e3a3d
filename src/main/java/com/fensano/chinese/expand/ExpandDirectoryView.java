package com.fensano.chinese.expand;

import com.fensano.chinese.framework.base.BaseView;

/**
 * Expand Directory View
 */
public interface ExpandDirectoryView extends BaseView {


    /**
     * show loading
     */
    void showLoading(String text);



    /**
     * show error
     */
    void showError(String text);


    void onError3(String text);
}
