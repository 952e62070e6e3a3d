package com.fensano.chinese.learningcamp.teacher;

import com.fensano.chinese.framework.base.BaseView;
import com.fensano.chinese.framework.base.HttpErrorItem;
import com.fensano.chinese.learningcamp.model.LearningCampGroupItem;

import java.util.List;

/**
 * View of a teacher's courses (learning camp groups), driven by LCTeacherCoursePresenter.
 */
public interface LCTeacherCourseView extends BaseView {

    void showCourseList(List<LearningCampGroupItem> list);

    void showCourseCount(int courseCount);

    void onCourseListError(HttpErrorItem errorItem);
}
