/*
 * Receives the applicant list, each check result by list position with the echoed state, and error
 * text.
 */
package com.fensano.chinese.me.clazz.view;

import com.fensano.chinese.me.clazz.model.bean.ApplyStudentBean;

import java.util.List;

public interface ApplyStudentView  {

    void showApplyStudents(List<ApplyStudentBean> beans);

    void showCheckResult(String applyState, int position, boolean isInClazz);

    void showError(String error);
}
