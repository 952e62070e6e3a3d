package com.fensano.chinese.ebook;

/**
 * Posted by EbookDetailActivity once the ebook file is on the device, to load the detail again.
 */
final class EbookDetailRefreshRunnable implements Runnable {
    private final EbookDetailActivity activity;

    private EbookDetailRefreshRunnable(EbookDetailActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(EbookDetailActivity activity) {
        return new EbookDetailRefreshRunnable(activity);
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.initListeners();
        }
    }
}
