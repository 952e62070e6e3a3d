/*
 * Callbacks GlideImageManager fires on load start, success and failure, passing empty URI and
 * reason strings and a null bitmap for non-bitmap drawables.
 */
package com.fensano.chinese.framework.utils.image;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {

    //图片加载完成后回调
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    //图片开始加载
    void onLoadingStarted(String imageUri, View view);

    //图片加载失败
    void onLoadingFailed(String imageUri, View view, String failReason);
}
