package com.fensano.chinese.learningcamp;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.learningcamp.model.LearningCampGroupItem;

import java.util.List;

/**
 * View of the learning camp group list, driven by LearningCampGroupPresenter.
 */
public interface LearningCampView extends BaseView {

    void onGroupListLoaded(List<LearningCampGroupItem> list);

    void onGroupDetailLoaded(LearningCampGroupItem item);

    void onGroupListError(HttpErrorItem errorItem);
}
