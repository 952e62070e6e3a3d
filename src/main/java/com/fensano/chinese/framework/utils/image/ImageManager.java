/*
 * Contract for the image back end created by ImageConfig: init takes the disk cache size in
 * megabytes, loadImage runs a built request, the rest manage caches.
 */
package com.fensano.chinese.framework.utils.image;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;

/**
 * 图片加载管理器
 */
public interface ImageManager {

    void clearDiskCache();

    void clearMemory();

    long getCacheSize();

    void init(Context context, int diskCacheSize, MemoryCategory memoryCategory, boolean useDiskCache);

    void loadImage(ImageLoadRequest loadImageRequest);

    void trimMemory(int level);
}
