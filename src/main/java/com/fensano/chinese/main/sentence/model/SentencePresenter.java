/*
 * Connects the sentence screen to SentenceModel: it pages through the sentences for a year and
 * month, fills in each item's day and weekday, and hands the list to SentenceView. Paging state
 * lives in pageNo and pages. reload has to run before loadMore, because pages is only taken from a
 * first-page response. The class also owns a countdown timer that reports playback progress and a
 * lazily created SpeechEvaluatorHelper for pronunciation scoring, and release stops both.
 */
package com.fensano.chinese.main.sentence.model;

import android.app.Activity;
import android.os.CountDownTimer;

import com.iflytek.cloud.EvaluatorListener;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SentencePresenter extends ModelViewHolder<SentenceModel, SentenceView> {
    private int pageSize = 20;
    /**
     * pageNo is the page last requested. pages is the page count from the latest first-page
     * response and starts at 1, so loadMore sends no request before a load.
     */
    private int pageNo = 1;
    private int total = 0;
    private int pages = 1;
    private CountDownTimer timer;
    private Activity activity;
    private String voicePath;
    private SpeechEvaluatorHelper evaluator;
    private Calendar calendar = Calendar.getInstance();

    public SentencePresenter(Activity activity, SentenceView view) {
        this.activity = activity;
        this.voicePath = DownLoadFileDefine.buildPath("", DownLoadFileDefine.eDownLoadFileName.eSentence, "evaluator");
        bind(new SentenceModel(), view);
    }

    /**
     * Year and month are joined as "year-month", e.g. 2024 and 3 give "2024-3", and sent as the
     * level; the separate usage argument is sent empty.
     */
    private void load(int year, int month) {
        String yearMonth = year + "-" + month;
        model.loadSentences(yearMonth, "", pageSize, pageNo, listener);
    }

    public void reload(int year, int month) {
        // Resetting to 1 makes onLoaded replace the list and refresh total and pages.
        pageNo = 1;
        load(year, month);
    }

    public void loadMore(int year, int month) {
        // Past the last page no request is sent, and an empty append tells the view there is
        // nothing more; for example, this happens with pages 3 and pageNo 3.
        if (pageNo < pages) {
            pageNo++;
            load(year, month);
        } else {
            view.appendSentences(new ArrayList<>());
        }
    }

    public void recordScan(String id) {
        model.recordScan(id, listener);
    }

    public void evaluate(String voiceName, String content, int timeout, EvaluatorListener listener) {
        // The helper is created on first use, so speech engine setup only happens once evaluation
        // is actually needed.
        if (evaluator == null) {
            evaluator = new SpeechEvaluatorHelper(activity, voicePath, "");
        }
        // Indices 1 and 2 select entries from the helper's language and category resource arrays.
        evaluator.evaluate(1, 2, voiceName, content, timeout, listener);
    }

    public void startTimer(final long duration) {
        timer = new CountDownTimer(duration, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Reports elapsed time: with duration 5000 and 3800 ms left, 1200 is sent. Ticks
                // arrive about every 200 ms, and onFinish sends no final update.
                view.updateProgress((int) duration, (int) (duration - millisUntilFinished));
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
    }

    public void stopTimer() {
        // The null check lets stopTimer and release run even when no timer was ever started.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Stops the timer and any running evaluation so they do not outlive the screen; the evaluator
     * object itself is kept.
     */
    public void release() {
        stopTimer();
        if (evaluator != null) {
            evaluator.stopEvaluating();
        }
    }

    private SentenceModel.SentenceLoadCallback listener = new SentenceModel.SentenceLoadCallback() {
        @Override
        public void onError(HttpErrorItem error) {
            view.showMessage(error.getMsg());
            view.hideLoading();
        }

        @Override
        public void onFailMessage(String msg) {
            view.hideLoading();
            view.showMessage(msg);
        }

        @Override
        public void onMessage(String msg) {
            view.hideLoading();
        }

        @Override
        public void onLoaded(int totalCount, int totalPage, List<SentenceItem> items) {
            view.hideLoading();
            // A missing list is treated as empty, so the view still gets called.
            if (items == null) {
                items = new ArrayList<>();
            }
            for (int i = 0; i < items.size(); i++) {
                SentenceItem item = items.get(i);
                try {
                    // A publishDate in yyyy-MM-dd form, such as "2024-03-05", gives day 5 and that
                    // date's Chinese weekday. The single Calendar field is reused and reset by
                    // setTime for each item. A ParseException skips only that item, leaving its
                    // day at 0 and its week null.
                    Date date = CommonUtils.parseDate(item.getPublishDate(), "yyyy-MM-dd");
                    if (date != null) {
                        calendar.setTime(date);
                        item.setDay(calendar.get(Calendar.DATE));
                        item.setWeek(CommonUtils.getChineseWeekday(calendar));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Only a first-page response updates total and pages and replaces the list; later
            // pages are appended.
            if (pageNo == 1) {
                total = totalCount;
                pages = totalPage;
                view.showSentences(items);
            } else {
                view.appendSentences(items);
            }
        }
    };

    public boolean isEvaluating() {
        // Before the first evaluate there is no helper, so this returns false and getVoicePath
        // returns an empty string.
        return evaluator != null ? evaluator.isEvaluating() : false;
    }

    public String getVoicePath(String voiceName) {
        return evaluator != null ? evaluator.getVoicePath(voiceName) : "";
    }
}
