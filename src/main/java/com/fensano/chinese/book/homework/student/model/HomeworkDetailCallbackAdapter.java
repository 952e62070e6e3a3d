/*
 * Empty implementations of every HomeworkDetailCallback method, so a caller can subclass this and
 * override only the events it needs. Any event left alone is dropped without effect.
 */
package com.fensano.chinese.book.homework.student.model;

import com.fensano.chinese.book.homework.model.item.HomeworkDetailItem;
import com.fensano.chinese.book.word.model.WordDictationItem;
import com.fensano.chinese.framework.base.HttpErrorItem;

import java.util.ArrayList;
import java.util.List;

public class HomeworkDetailCallbackAdapter implements HomeworkDetailModel.HomeworkDetailCallback {
    @Override
    public void onDetailsLoaded(ArrayList<HomeworkDetailItem> detailList) {

    }

    @Override
    public void onWordsLoaded(HomeworkDetailItem homeworkDetailItem, List<WordDictationItem> wordList, String saveFilePath) {

    }

    @Override
    public void onContentLoaded(String contentId, String content) {

    }

    /**
     * onMessage, onError and onFailMessage are not declared in HomeworkDetailCallback itself, so
     * they come from the ErrorCallback it extends.
     */
    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onError(HttpErrorItem errorItem) {

    }

    @Override
    public void onFailMessage(String errorId) {

    }
}
