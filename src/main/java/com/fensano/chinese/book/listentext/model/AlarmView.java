/*
 * View callback through which the presenter delivers the full alarm list loaded from storage.
 */
package com.fensano.chinese.book.listentext.model;

import com.fensano.chinese.book.listentext.alarm.AlarmItem;
import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

public interface AlarmView extends BaseView {

    void showAlarms(List<AlarmItem> alarms);

}
