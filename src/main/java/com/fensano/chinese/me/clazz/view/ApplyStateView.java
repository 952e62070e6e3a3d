package com.fensano.chinese.me.clazz.view;

import com.fensano.chinese.me.clazz.model.bean.ApplyStateBean;

/**
 * Screen for a user's request state; onApplySuccess follows a successful state update.
 */
public interface ApplyStateView {

    void showApplyState(ApplyStateBean bean);

    void showError(String msg);

    void onApplySuccess();
}
