/*
 * Holds the process-wide image state that init sets: the application context, the cache size and
 * the screen size. getImageManager lazily creates one GlideImageManager. init stores these values
 * before initialising the manager, because the manager's cache methods read context.
 */
package com.fensano.chinese.framework.utils.image;

import android.content.Context;

import com.bumptech.glide.MemoryCategory;
import com.fensano.chinese.framework.utils.CommonUtils;

public class ImageConfig {
    public static Context context;
    private static ImageManager imageManager = null;
    private static int screenHeight;
    private static int screenWidth;
    public static int cacheSizeMb;

    public static void init(Context appContext, int cacheSize, MemoryCategory memoryCategory, boolean useDiskCache) {
        context = appContext;
        cacheSizeMb = cacheSize;
        screenWidth = CommonUtils.getDisplayWidth(appContext);
        screenHeight = CommonUtils.getDisplayHeight(appContext);
        getImageManager().init(appContext, cacheSize, memoryCategory, useDiskCache);
    }

    public static ImageManager getImageManager() {
        if (imageManager == null) {
            imageManager = new GlideImageManager();
        }
        return imageManager;
    }

}
