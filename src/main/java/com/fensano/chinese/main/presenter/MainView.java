/*
 * Declares the main screen's view contract, adding nothing to BaseView.
 */
package com.fensano.chinese.main.presenter;

import com.fensano.chinese.framework.base.BaseView;

public interface MainView extends BaseView {
}
