/*
 * Receives the loaded dictionaries keyed by dictionary type, each with its item list.
 */
package com.fensano.chinese.mall.model;

import com.fensano.chinese.framework.base.BaseView;

import java.util.List;
import java.util.Map;

public interface DicView extends BaseView {
    // 字典列表
    void showDics(Map<String, List<DicItem>> list);

}
