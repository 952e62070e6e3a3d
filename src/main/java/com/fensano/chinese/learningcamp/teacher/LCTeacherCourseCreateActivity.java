/*
 * Activity whose only contribution is the course-creation layout id, handed to BaseActivity
 * through getLayoutResId, with LCTeacherPresenter as its presenter type.
 */
package com.fensano.chinese.learningcamp.teacher;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.base.BaseActivity;
import com.fensano.chinese.learningcamp.teacher.model.LCTeacherPresenter;

public class LCTeacherCourseCreateActivity extends BaseActivity<LCTeacherPresenter> {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lc_teacher_course_create;
    }

    @Override
    protected void initViews() {}

    @Override
    protected void initListeners() {}
}
