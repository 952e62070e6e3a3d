/*
 * Links GuideView's dismissal to BookSwitchActivity: onDismiss calls selectGuideTarget, so closing
 * the switch guide selects the book it pointed at and closes the screen.
 */
package com.fensano.chinese.main.book;

import com.fensano.chinese.framework.widget.GuideView;

/**
* 类名: GuideDismissListener
* 说明:引导回调，通知界面选中引导指向的课本
 */
final class GuideDismissListener implements GuideView.GuideViewListener {
    private final BookSwitchActivity activity;

    private GuideDismissListener(BookSwitchActivity activity) {
        this.activity = activity;
    }

    public static GuideView.GuideViewListener create(BookSwitchActivity activity) {
        return new GuideDismissListener(activity);
    }
    @Override
    public void onDismiss() {
        activity.selectGuideTarget();
    }
}
