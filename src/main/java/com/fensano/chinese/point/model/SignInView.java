/*
 * Sign-in screen contract that receives the summary parsed by PointModel.loadSignInfo.
 */
package com.fensano.chinese.point.model;

import com.fensano.chinese.framework.base.BaseView;

public interface SignInView extends BaseView {

    void showSignInfo(SignPointInfo signInfo);
}
