/*
 * Callbacks a screen implements to show loading, messages and point rewards; BaseFragment
 * implements all of them.
 */
package com.fensano.chinese.framework.base;

import com.fensano.chinese.point.model.PointRuleEnum;

public interface BaseView {

    //显示提示框
    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void showPointReward(PointRuleEnum rule, int point);


}
