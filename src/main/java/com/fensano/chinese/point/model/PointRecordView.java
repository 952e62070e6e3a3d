/*
 * Point history screen contract: show replaces the list with page one, and append adds later
 * pages.
 */
package com.fensano.chinese.point.model;

import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

public interface PointRecordView extends BaseView {

    void showPointRecords(List<PointRecordItem> pointRecords);

    void appendPointRecords(List<PointRecordItem> pointRecords);
}
