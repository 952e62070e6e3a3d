package com.fensano.chinese.learningcamp;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.learningcamp.model.LearningCampTopicItem;

import java.util.List;

/**
 * View of the topic list of one group, driven by LearningCampTopicListPresenter.
 */
public interface LearningCampTopicListView extends BaseView {

    void showTopicList(List<LearningCampTopicItem> items);

    void showError(HttpErrorItem err);
}
