/*
 * Dismiss callback for the second study guide step: create() wraps a StudyFragment, and dismissing
 * the guide view makes that fragment close its switch-book guide.
 */
package com.fensano.chinese.main.study;

import com.fensano.chinese.framework.widget.GuideView;

final class StudyGuideSecondStepListener implements GuideView.OnDismissListener {
  private final StudyFragment fragment;

  private StudyGuideSecondStepListener(StudyFragment fragment) {
    this.fragment = fragment;
  }

  public static GuideView.OnDismissListener create(StudyFragment fragment) {
    return new StudyGuideSecondStepListener(fragment);
  }

  @Override
  public void onDismiss() {
    this.fragment.closeSwitchBookGuide();
  }
}
