// Stand-in for the multi image selector library's preview intent (not served). It opens
// PhotoPreviewActivity, a small working pager over the given image paths or URLs.
package me.nereo.multi_image_selector.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import me.nereo.multi_image_selector.photopicker.PhotoPreviewActivity;

public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    public void setCurrentItem(int currentItem) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }

    /** The kind of preview; kept in the extras, the pager shows every kind the same way. */
    public void setTypes(int types) {
        putExtra(PhotoPreviewActivity.EXTRA_TYPES, types);
    }
}
