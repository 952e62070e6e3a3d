/*
 * Receives loaded members, removal success and error text from ClazzMemberPresenter.
 */
package com.fensano.chinese.me.clazz.view;

import com.fensano.chinese.me.clazz.model.bean.ClazzMemberBean;

public interface ClazzMemberView  {

    void showMember(ClazzMemberBean bean);

    void onMemberRemoved();

    void showError(String error);
}
