/*
 * UnitPresenter passes the server's parsed data to these methods. List and item arguments can be
 * null when the response lacked them, except for showSpeechEvaluations. Unlike the other view
 * interfaces here, this one does not extend BaseView.
 */
package com.fensano.chinese.book.homework.view;

import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.download.model.UnitDownloadListItem;
import com.fensano.chinese.book.homework.model.item.CourseTrainItem;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListItem;

import java.util.ArrayList;
import java.util.List;

public interface UnitView {

    void showUnitList(List<UnitDownloadListItem> unitDownloadListItems);

    void showReviewUnitList(List<UnitDownloadListItem> unitDownloadListItems);

    void showDownloadList(List<DownLoadItem> downLoadList);

    void showCourseTrain(CourseTrainItem courseTrainItem);

    void onLoadError(String msg);

    void showSpeechEvaluations(ArrayList<SpeechEvaluationListItem> speechEvaluationListItems);
}
