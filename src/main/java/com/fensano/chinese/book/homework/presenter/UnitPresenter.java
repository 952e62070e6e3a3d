/*
 * Connects a UnitView to UnitModel. Each load method issues one fetch with a fresh UnitCallback
 * that forwards the result that request produces and leaves the other data methods empty. Every
 * error goes to onLoadError. Unit and review-unit lists both come back through onUnitList, so
 * separate callbacks route them to showUnitList and showReviewUnitList. Lists and the
 * course-training item reach the view as null when the response lacks the data; the
 * speech-evaluation list is the exception.
 */
package com.fensano.chinese.book.homework.presenter;

import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.download.model.UnitDownloadListItem;
import com.fensano.chinese.book.homework.model.UnitModel;
import com.fensano.chinese.book.homework.model.UnitModel.UnitCallback;
import com.fensano.chinese.book.homework.model.item.CourseTrainItem;
import com.fensano.chinese.book.homework.view.UnitView;
import com.fensano.chinese.book.speechevaluation.model.SpeechEvaluationListItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UnitPresenter extends ModelViewHolder<UnitModel, UnitView> {

    public UnitPresenter(UnitView view) {
        bind(new UnitModel(), view);
    }

    public void loadUnitList(String homeworkId){
        // A new anonymous callback per call means overlapping loads each report on their own, in
        // whatever order the responses arrive.
        model.fetchUnitList(homeworkId, new UnitCallback() {
            @Override
            public void onUnitList(List<UnitDownloadListItem> list) {
                // May be null when the response carried no obj.
                view.showUnitList(list);
            }

            @Override
            public void onError(String msg) {
                view.onLoadError(msg);
            }

            @Override
            public void onListenList(List<DownLoadItem> list) {

            }

            @Override
            public void onCourseTrain(CourseTrainItem item) {

            }

            @Override
            public void onSpeechEvaluations(ArrayList<SpeechEvaluationListItem> list) {

            }
        });
    }

    public void loadReviewUnitList(String homeworkId){
        model.fetchReviewUnits(homeworkId, new UnitCallback() {
            @Override
            public void onUnitList(List<UnitDownloadListItem> list) {
                // Same data shape as loadUnitList, shown through the review-specific view method.
                view.showReviewUnitList(list);
            }

            @Override
            public void onError(String msg) {
                view.onLoadError(msg);
            }

            @Override
            public void onListenList(List<DownLoadItem> list) {

            }

            @Override
            public void onCourseTrain(CourseTrainItem item) {

            }

            @Override
            public void onSpeechEvaluations(ArrayList<SpeechEvaluationListItem> list) {

            }
        });
    }

    public void loadListenList(String bookId){
        model.fetchListenList(bookId, new UnitCallback() {
            @Override
            public void onUnitList(List<UnitDownloadListItem> list) {

            }

            @Override
            public void onError(String msg) {
                view.onLoadError(msg);
            }

            @Override
            public void onListenList(List<DownLoadItem> list) {
                // Null when the response had no attributes.
                view.showDownloadList(list);
            }

            @Override
            public void onCourseTrain(CourseTrainItem item) {

            }

            @Override
            public void onSpeechEvaluations(ArrayList<SpeechEvaluationListItem> list) {

            }
        });
    }

    public void loadCourseTrain(String homeworkId){
        model.fetchCourseTrain(homeworkId, new UnitCallback() {
            @Override
            public void onUnitList(List<UnitDownloadListItem> list) {

            }

            @Override
            public void onError(String msg) {
                view.onLoadError(msg);
            }

            @Override
            public void onListenList(List<DownLoadItem> list) {
                view.showDownloadList(list);
            }

            @Override
            public void onCourseTrain(CourseTrainItem item) {
                // Null when the response had no attributes.
                view.showCourseTrain(item);
            }

            @Override
            public void onSpeechEvaluations(ArrayList<SpeechEvaluationListItem> list) {

            }
        });
    }

    /**
     * Takes the book id. The list handed to the view is never null.
     */
    public void loadSpeechEvaluations(String bookId){
        model.fetchSpeechEvaluations(bookId, new UnitCallback() {
            @Override
            public void onUnitList(List<UnitDownloadListItem> list) {

            }

            @Override
            public void onError(String msg) {
                // Also receives failures to parse the speech-evaluation body, carrying the JSON
                // parser's message.
                view.onLoadError(msg);
            }

            @Override
            public void onListenList(List<DownLoadItem> list) {

            }

            @Override
            public void onCourseTrain(CourseTrainItem item) {

            }

            @Override
            public void onSpeechEvaluations(ArrayList<SpeechEvaluationListItem> list) {
                // Each entry already holds its sub-units, with hasTalk turned into a boolean.
                view.showSpeechEvaluations(list);
            }
        });
    }
}
