/*
 * Finishes a downloaded child on the handler's thread. For what 0 it marks the child's row as done
 * at progress 100, rewrites that row and opens the child if it is still the selected one. Every
 * message is reported as handled.
 */
package com.fensano.chinese.expand.book;

import android.os.Handler;
import android.os.Message;

import com.fensano.chinese.expand.book.model.ExpandBookChildItem;

final class ExpandBookHandlerCallback implements Handler.Callback {

    /**
     * Strong reference through which the callback reads and writes the activity's package-private
     * childAdapter and selectedIndex.
     */
    final private ExpandBookActivity hostActivity;

    public static Handler.Callback createCallback(ExpandBookActivity hostActivity) {
        return new ExpandBookHandlerCallback(hostActivity);
    }

    private ExpandBookHandlerCallback(ExpandBookActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                ExpandBookChildItem childItem = (ExpandBookChildItem) msg.getData().getParcelable("item");
                if (childItem != null) {
                    childItem.setDownloading(false);
                    childItem.setNeedDownload(false);
                    childItem.setDownloadProgress(100);
                    hostActivity.childAdapter.setItem(childItem.getIndex(), childItem);
                    if (childItem.getIndex() == hostActivity.selectedIndex) {
                        hostActivity.openChild(hostActivity.selectedIndex);
                    }
                }
                break;
            }
            default:
                break;
        }
        return true;
    }
}
