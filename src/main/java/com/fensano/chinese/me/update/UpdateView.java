/*
 * View contract through which both update dialogs receive a checked UpdateItem.
 */
package com.fensano.chinese.me.update;

import com.fensano.chinese.framework.base.BaseView;

public interface UpdateView extends BaseView {
    /**
     * 显示版本数据
     */
    void showUpdateItem(UpdateItem updateItem);
}
