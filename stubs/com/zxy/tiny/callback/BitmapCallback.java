// Stand-in for the Tiny image compressor's BitmapCallback (the library is not served): the
// scaled-down bitmap, or isSuccess false.
package com.zxy.tiny.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void callback(boolean isSuccess, Bitmap bitmap);
}
