/*
 * Drives homework submission and the speech-show list for a SpeechShowView through
 * HomeworkSubmitModel. Both requests share the one callback field, which turns model events into
 * view calls: upload progress as a percentage, completion, the speech-show list with null replaced
 * by an empty list, and two failure paths. onError also calls onRequestError, while onFail only
 * shows the message and hides loading.
 */
package com.fensano.chinese.book.homework.presenter;

import com.fensano.chinese.book.homework.model.HomeworkSubmitModel;
import com.fensano.chinese.book.homework.model.HomeworkSubmitModel.SubmitCallback;
import com.fensano.chinese.book.homework.model.item.HomeworkSpeechShowItem;
import com.fensano.chinese.book.homework.model.item.HomeworkSubmitItem;
import com.fensano.chinese.book.homework.view.SpeechShowView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeworkSubmitPresenter extends ModelViewHolder<HomeworkSubmitModel, SpeechShowView> {

    public HomeworkSubmitPresenter(SpeechShowView view) {
        bind(new HomeworkSubmitModel(), view);
    }

    public void submitHomework(HomeworkSubmitItem item) {
        model.submitHomework(item, callback);
    }

    public void loadSpeechShow(String homeworkId) {
        model.fetchSpeechShow(homeworkId, callback);
    }

    /**
     * One shared instance, so a submit and a speech-show load in flight together report through
     * the same methods.
     */
    public SubmitCallback callback = new SubmitCallback() {
        @Override
        public void onProgress(String fileName, int curStep, int allStep) {
            int progress = 0;
            // Prevents division by zero; an allStep of 0 or below leaves progress at 0.
            if (allStep > 0) {
                // Divides as double before truncating, so step 2 of 3 gives 66 where integer
                // division would give 0.
                progress = (int) (curStep / (double) allStep * 100);
            }
            // Caps overshoot: step 5 of 4 computes 125 and is shown as 100.
            if (progress > 100) {
                progress = 100;
            }

            view.showProgress(fileName, curStep, allStep, progress);
        }

        @Override
        public void onFinished(boolean unfinished) {
            // Loading is hidden before the result is reported, so the view handles the result with
            // the indicator already gone.
            view.hideLoading();
            view.onHomeworkSubmitted(unfinished);
        }

        @Override
        public void onSpeechShow(List<HomeworkSpeechShowItem> list) {
            if (list == null) list = new ArrayList<>();
            view.showSpeechShow(list);
        }

        @Override
        public void onSuccess(String msg) {

        }

        @Override
        public void onError(String msg) {
            view.hideLoading();
            view.showMessage(msg);
            view.onRequestError(msg);
        }

        @Override
        public void onFail(HttpErrorItem item) {

            view.showMessage(item.getMsg());
            view.hideLoading();
        }
    };
}
