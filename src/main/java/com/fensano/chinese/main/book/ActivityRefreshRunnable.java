/*
 * Wraps a BookSwitchActivity so that its showSwitchGuide can run as a Runnable; showBooks posts it
 * through a Handler 100 ms after setting the adapter.
 */
package com.fensano.chinese.main.book;

/**
 * 延迟显示切换课本引导的任务
 */
final class ActivityRefreshRunnable implements Runnable {

    private final BookSwitchActivity activity;

    private ActivityRefreshRunnable(BookSwitchActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(BookSwitchActivity activity) {
        return new ActivityRefreshRunnable(activity);
    }

    @Override
    public void run() {
        activity.showSwitchGuide();
    }
}
