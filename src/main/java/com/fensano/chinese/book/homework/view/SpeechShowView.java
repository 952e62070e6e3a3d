/*
 * HomeworkSubmitPresenter passes showProgress a 0 to 100 percentage alongside the raw steps. It
 * calls onRequestError only for onError failures, not server-reported ones.
 */
package com.fensano.chinese.book.homework.view;

import com.fensano.chinese.book.homework.model.item.HomeworkSpeechShowItem;
import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

public interface SpeechShowView extends BaseView {

    void showProgress(String fileName, int curStep, int allStep, int progress);

    void onHomeworkSubmitted(boolean unfinished);

    void onRequestError(String msg);

    void showSpeechShow(List<HomeworkSpeechShowItem> speechShowList);

}
