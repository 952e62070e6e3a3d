package com.fensano.chinese.learningcamp.teacher;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.learningcamp.model.LearningCampTopicItem;

import java.util.List;

/**
 * View of a teacher's lessons (learning camp topics), driven by LCTeacherPresenter.
 */
public interface LCTeacherLessonView extends BaseView {

    void showLessonList(List<LearningCampTopicItem> list);

    void onLessonListError(HttpErrorItem errorItem);
}
