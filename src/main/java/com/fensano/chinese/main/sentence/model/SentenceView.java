/*
 * Callbacks the presenter uses to show a fresh sentence list, append a page, and report playback
 * progress.
 */
package com.fensano.chinese.main.sentence.model;

import com.fensano.chinese.framework.base.BaseView;

import java.util.List;

public interface SentenceView extends BaseView {
    void showSentences(List<SentenceItem> sentenceItems);

    void appendSentences(List<SentenceItem> sentenceItems);

    void updateProgress(int totalTime, int playTime);
}
