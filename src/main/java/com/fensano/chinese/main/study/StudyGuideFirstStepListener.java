/*
 * Dismiss callback for the first study guide step: create() wraps a StudyFragment, and when the
 * guide view is dismissed it asks that fragment to close its study guide.
 */
package com.fensano.chinese.main.study;

import com.fensano.chinese.framework.widget.GuideView;

final class StudyGuideFirstStepListener implements GuideView.OnDismissListener {
  private final StudyFragment fragment;

  private StudyGuideFirstStepListener(StudyFragment fragment) {
    this.fragment = fragment;
  }

  public static GuideView.OnDismissListener create(StudyFragment fragment) {
    return new StudyGuideFirstStepListener(fragment);
  }

  @Override
  public void onDismiss() {
    this.fragment.closeStudyGuide();
  }
}
