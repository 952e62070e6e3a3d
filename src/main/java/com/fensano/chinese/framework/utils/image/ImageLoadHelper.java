/*
 * Static entry point for image loading. The init overloads fill in defaults (250 MB,
 * MemoryCategory.NORMAL, disk cache on), store the context and pass everything to
 * ImageConfig.init. Each display method presets source, view, disk cache strategy, placeholder and
 * transformation on a new ImageLoadRequest and calls load(), which GlideImageManager turns into a
 * Glide request. preload uses the stored static context, so init must run first.
 */
package com.fensano.chinese.framework.utils.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensano.chinese.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoadHelper {
    public static Context context;
    /**
     * Size in megabytes; GlideImageManager.init turns 250 into 262144000 bytes.
     */
    public static int defaultCacheSizeMb = 250;

    /**
     * 初始化Image加载
     */
    public static void init(Context appContext) {
        init(appContext, defaultCacheSizeMb);
    }

    /**
     * 初始化Image加载
     * @param appContext 全局上下文
     * @param cacheSize 缓存大小
     */
    public static void init(Context appContext, int cacheSize) {
        init(appContext, cacheSize, MemoryCategory.NORMAL);
    }

    /**
     * 初始化Image加载
     * @param appContext 全局上下文
     * @param cacheSize 缓存大小
     * @param memoryCategory 内存分类
     */
    public static void init(Context appContext, int cacheSize, MemoryCategory memoryCategory) {
        init(appContext, cacheSize, memoryCategory, true);
    }

    /**
     * 初始化Image加载
     * @param appContext 全局上下文
     * @param cacheSize 缓存大小
     * @param memoryCategory 内存分类
     * @param useDiskCache 是否使用磁盘缓存
     */
    public static void init(Context appContext, int cacheSize, MemoryCategory memoryCategory, boolean useDiskCache) {
        context = appContext;
        ImageConfig.init(appContext, cacheSize, memoryCategory, useDiskCache);
    }

    /**
     * 获取图片管理类实例对象
     * @return 返回图片管理器实例类
     */
    public static ImageManager getImageManager() {
        return ImageConfig.getImageManager();
    }

    /**
     * 获取图片加载请求构建者实例类对象
     */
    public static ImageLoadRequest getRequestBuilder(Context context) {
        // Returns a new request on every call. Settings are chained on it and finished with
        // load().
        return new ImageLoadRequest(context);
    }

    /**
     * 清除指定内存缓存
     * @param level 指定等级
     */
    public static void trimMemory(int level) {
        // Passed through to Glide's trimMemory.
        getImageManager().trimMemory(level);
    }

    /**
     * 清理磁盘缓存
     */
    public static void clearDiskCache() {
        // Glide clears the disk cache only off the main thread.
        getImageManager().clearDiskCache();
    }

    /**
     * 清理内存缓存
     */
    public static void clearMemory() {
        // Takes effect only when called on the main thread.
        getImageManager().clearMemory();
    }

    /**
     * 获取磁盘缓存大小
     * @return 返回磁盘缓存大小
     */
    public static long getCacheSize() {
        // Returns 0 if measuring the cache directory throws.
        return getImageManager().getCacheSize();
    }

    /**
     * 显示图片
     * @param view 承载图片的View
     * @param url 图片资源的URL网络地址
     */
    public static void display(ImageView view, String url) {
        // Passes the view's own context to Glide, which binds the load to that context's
        // lifecycle.
        display(view.getContext(), view, url);
    }

    /**
     * 显示图片
     * @param context Context上下文
     * @param view 承载图片的View
     * @param url 图片资源的URL网络地址
     */
    public static void display(Context context, ImageView view, String url) {
        // The two drawable ids are the loading and failure backgrounds. Flag 2 selects the circle
        // transformation, and crop mode 1 (centerCrop) is passed along.
        getRequestBuilder(context).setUrl(url).setView(view).setPlaceholderResId(R.drawable.user_default).setErrorResId(R.drawable.user_default).setTransformFlags(2).setCropMode(1).load();
    }

    /**
     * 显示书籍图标
     * @param view 承载图片的View
     * @param url 图片资源的URL网络地址
     */
    public static void displayBook(ImageView view, String url) {
        // RESOURCE keeps only the decoded, transformed result on disk, not the downloaded
        // original.
        getRequestBuilder(view.getContext()).setDiskCacheStrategy(DiskCacheStrategy.RESOURCE).setUrl(url).setView(view).setPlaceholderResId(R.drawable.icon_book_default).load();
    }

    /**
     * 显示资源文件
     */
    public static void displayRes(Context context, View view, int resID) {
        // buildRequest loads a resource id only when it is greater than 0; otherwise, with no
        // other source set, nothing loads.
        getRequestBuilder(context).setDiskCacheStrategy(DiskCacheStrategy.RESOURCE).setResId(resID).setView(view).setPlaceholderResId(R.drawable.pic_default).load();
    }

    /**
     * 显示Resource中的图片资源
     */
    public static void displayResFaded(Context context, View view, int resID) {
        // A 0.1 multiplier decodes at a tenth of the target size, for example 30x30 for a 300x300
        // view. No placeholder is set.
        getRequestBuilder(context).setDiskCacheStrategy(DiskCacheStrategy.RESOURCE).setResId(resID).setView(view).setSizeMultiplier(0.1f).load();
    }

    public static void displayResNoAnimate(Context context, ImageView view, int resID) {
        // setGif(true) makes loadImage use no transition instead of a cross-fade.
        getRequestBuilder(context).setDiskCacheStrategy(DiskCacheStrategy.RESOURCE).setResId(resID).setView(view).setGif(true).load();
    }

    /**
     * 显示一般图片
     * @param view 显示图片的View
     * @param url 图片对应的网络地址
     */
    public static void displayPic(ImageView view, String url) {
        getRequestBuilder(view.getContext()).setDiskCacheStrategy(DiskCacheStrategy.RESOURCE).setUrl(url).setView(view).setPlaceholderResId(R.drawable.pic_default).load();
    }

    /**
     * 显示图片
     */
    public static void displayPicWithContext(Context context, ImageView view, String url) {
        // Uses the same settings as displayPic; only the context handed to Glide differs.
        getRequestBuilder(context).setDiskCacheStrategy(DiskCacheStrategy.RESOURCE).setUrl(url).setView(view).setPlaceholderResId(R.drawable.pic_default).load();
    }

    /**
     * 显示图片并设置监听器
     */
    public static void displayWithListener(ImageView view, String url, ImageLoadListener listener) {
        // The listener receives an empty string as the URI, and as the failure reason on failure.
        getRequestBuilder(view.getContext()).setDiskCacheStrategy(DiskCacheStrategy.RESOURCE).setUrl(url).setView(view).setPlaceholderResId(R.drawable.pic_default).setListener(listener).load();
    }

    /**
     * 预加载图片
     * @param url 图片对应网络地址
     * @param listener 监听器
     */
    public static void preload(String url, ImageLoadListener listener) {
        // Sets no view and uses the static context stored by init, so init must have run.
        getRequestBuilder(context).setDiskCacheStrategy(DiskCacheStrategy.RESOURCE).setUrl(url).setListener(listener).load();
    }

    /**
     * 显示圆角图片
     */
    public static void displayRoundedWithListener(ImageView view, String url, int topCornerRadius, int bottomCornerRadius, RoundedCornersTransformation.CornerType cornerType, ImageLoadListener listener) {
        // The radii and corner type are used only with transform flag 1, which setTopCornerRadius
        // and setBottomCornerRadius set.
        getRequestBuilder(view.getContext()).setDiskCacheStrategy(DiskCacheStrategy.RESOURCE).setUrl(url).setView(view).setTopCornerRadius(topCornerRadius).setBottomCornerRadius(bottomCornerRadius).setCornerType(cornerType).setCropMode(1).setListener(listener).load();
    }

    /**
     * 显示圆角图片
     */
    public static void displayRounded(ImageView view, String url, int topCornerRadius, int bottomCornerRadius, RoundedCornersTransformation.CornerType cornerType) {
        // Same rounding as displayRoundedWithListener, with pic_default as both placeholder and
        // error image and no listener.
        getRequestBuilder(view.getContext()).setDiskCacheStrategy(DiskCacheStrategy.RESOURCE).setUrl(url).setView(view).setPlaceholderResId(R.drawable.pic_default).setErrorResId(R.drawable.pic_default).setTopCornerRadius(topCornerRadius).setBottomCornerRadius(bottomCornerRadius).setCornerType(cornerType).setCropMode(1).load();
    }

    /**
     * 显示圆角的所有图片
     */
    public static void displayRoundedAll(ImageView view, String url, int topCornerRadius, int bottomCornerRadius) {
        // Rounds all four corners. No disk cache strategy is set, so Glide's default applies.
        getRequestBuilder(view.getContext()).setUrl(url).setView(view).setPlaceholderResId(R.drawable.user_default_with_transparent).setErrorResId(R.drawable.user_default_with_transparent).setTopCornerRadius(topCornerRadius).setBottomCornerRadius(bottomCornerRadius).setCornerType(RoundedCornersTransformation.CornerType.ALL).setCropMode(1).load();
    }
}
