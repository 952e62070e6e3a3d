/*
 * Carries out image requests with Glide. init sizes the disk cache from megabytes and sets the
 * memory category. loadImage turns an ImageLoadRequest into a RequestBuilder through buildRequest
 * and adds size, cache, transition, priority, placeholder, crop and transformation options. With a
 * scale type set, the result goes into the ImageView; otherwise a SimpleTarget makes it the view's
 * background. The cache methods reach Glide through ImageConfig.context, so ImageConfig.init must
 * run first, and getCacheSize reads back the useDiskCache flag that init stores.
 */
package com.fensano.chinese.framework.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.Transition;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.framework.utils.FileUtils;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideImageManager implements ImageManager {

    /**
     * Set by init and read by getCacheSize.
     */
    private boolean useDiskCache;


    @Override
    public void init(Context context, int cacheSizeMb, MemoryCategory memoryCategory, boolean useDiskCache) {
        this.useDiskCache = useDiskCache;
        GlideBuilder builder = new GlideBuilder();
        if (useDiskCache) {
            // Converts megabytes to bytes: the default 250 becomes 262144000. The product is an
            // int, so 2048 MB or more overflows.
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, ((cacheSizeMb * 1024) * 1024)));
        } else {
            builder.setDiskCache(new com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory(context, ((cacheSizeMb * 1024) * 1024)));
        }
        Glide.init(context, builder);
        // The memory category is applied after Glide.init so that it acts on the instance built
        // from this builder.
        Glide.get(context).setMemoryCategory(memoryCategory);
    }

    /**
     * 加载图片
     * @param request 加载图片请求
     */
    @Override
    public void loadImage(ImageLoadRequest request) {
        // Glide.with ties the request to the lifecycle of the given context. buildRequest returns
        // null when the request names no source; then nothing loads and no listener callback
        // fires.
        RequestBuilder<Drawable> glideRequest = buildRequest(request, Glide.with(request.getContext()));
        if (glideRequest != null) {
            // CENTER_INSIDE applies while loading. On success the ImageView target replaces it
            // with getScaleType(), so the view must be an ImageView.
            if (request.isScaleTypeSet()) {
                ((ImageView) request.getView()).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            if (request.getSizeMultiplier() != 0.0f) {
                // A multiplier of 0.1 loads at a tenth of the target size, for example 40x40 for a
                // 400x400 target. A value of 0 means the multiplier is unset.
                glideRequest.sizeMultiplier(request.getSizeMultiplier());
            }
            if (!(request.getWidth() == 0 || request.getHeight() == 0)) {
                // Both dimensions must be non-zero; if either is zero, the target decides the
                // size.
                glideRequest.override(request.getWidth(), request.getHeight());
            }
            if (!(request.getDiskCacheStrategy() == null)) {
                // A null strategy keeps Glide's default.
                glideRequest.diskCacheStrategy(request.getDiskCacheStrategy());
            }
            applyThumbnail(request, glideRequest);
            applyPriority(request, glideRequest);
            // The error and placeholder drawables are passed on only when set.
            if (request.getErrorResId() > 0) {
                glideRequest.error(request.getErrorResId());
            }
            if (request.getPlaceholderResId() != 0) {
                glideRequest.placeholder(request.getPlaceholderResId());
            }
            // A GIF gets no cross-fade; dontAnimate would stop the GIF's own animation.
            if (request.isGif()) {
                glideRequest.transition(GenericTransitionOptions.withNoTransition());
            } else {
                glideRequest.transition(DrawableTransitionOptions.withCrossFade());
            }

            // Crop mode 2 and any other value take the same branch.
            switch (request.getCropMode()) {
                case 1:
                    glideRequest.centerCrop();
                    break;
                case 2:
                    glideRequest.fitCenter();
                    break;
                default:
                    glideRequest.fitCenter();
                    break;
            }
            switch (request.getTransformFlags()) {
                case 1:
                    // getCropMode() == 1 also picks which of the two bitmap transformations runs
                    // before the rounded corners.
                    glideRequest.transform(request.getCropMode() == 1 ? new com.bumptech.glide.load.resource.bitmap.CenterCrop() : new com.bumptech.glide.load.resource.bitmap.FitCenter(), new RoundedCornersTransformation(request.getTopCornerRadius(), request.getBottomCornerRadius(), request.getCornerType()));
                    break;
                case 2:
                    // A non-zero border width draws a ring of that stroke width in the border
                    // colour.
                    if (request.getBorderWidth() != 0) {
                        // ImageConfig.context supplies the bitmap pool, so this branch relies on
                        // ImageConfig.init having run.
                        glideRequest.transform(new CircleCropTransformation(ImageConfig.context, request.getBorderWidth(), request.getBorderColor()));
                        break;
                    }
                    // With a zero border width, the image gets a plain circular crop with no ring.
                    glideRequest.transform(new jp.wasabeef.glide.transformations.CropCircleTransformation());
                    break;
                case 3:
                    // Flag 3 turns the image grey. Any flag outside 1 to 3 adds no transformation
                    // beyond the crop mode.
                    glideRequest.transform(new jp.wasabeef.glide.transformations.GrayscaleTransformation());
                    break;
            }
            if (request.isScaleTypeSet()) {
                // This target binds the drawable to the ImageView. Each listener callback receives
                // an empty string as the URI.
                glideRequest.into(new com.bumptech.glide.request.target.DrawableImageViewTarget((ImageView) request.getView()) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // The listener is optional, so every callback checks it for null first.
                        if (request.getListener() != null) {
                            request.getListener().onLoadingStarted("", request.getView());
                        }
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        ((ImageView) request.getView()).setScaleType(request.getScaleType());
                        if (request.getListener() != null) {
                            // The bitmap stays null unless the resource is a
                            // BitmapDrawable.
                            Bitmap bitmap = null;
                            if (resource instanceof BitmapDrawable) {
                                bitmap = ((BitmapDrawable) resource).getBitmap();
                            }
                            request.getListener().onLoadingComplete("", request.getView(), bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (request.getListener() != null) {
                            // The failure reason passed on is always empty; the cause is not
                            // forwarded.
                            request.getListener().onLoadingFailed("", request.getView(), "");
                        }
                    }
                });
            } else {
                // The placeholder drawable is shown as the background until the load finishes.
                if (request.getPlaceholderResId() != 0) {
                    // Here the view can be any View, so images are shown as its background, not
                    // through an image drawable.
                    request.getView().setBackgroundResource(request.getPlaceholderResId());
                }
                // A SimpleTarget created without a size loads at the original image size, unless
                // override was applied above.
                glideRequest.into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (request.getListener() != null) {
                            request.getListener().onLoadingStarted("", request.getView());
                        }
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                        // Only a BitmapDrawable yields a bitmap for the listener. Other drawables,
                        // such as a GIF, still become the background but are reported with a null
                        // bitmap.
                        Bitmap bitmap = null;
                        if (resource instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) resource).getBitmap();
                        }
                        // setBackground exists from API 16. Below that, nothing is shown, though
                        // the listener still fires.
                        if (request.getView() != null && Build.VERSION.SDK_INT >= 16) {
                            request.getView().setBackground(resource);
                        }
                        if (request.getListener() != null) {
                            request.getListener().onLoadingComplete("", request.getView(), bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure the error drawable becomes the background.
                        if (request.getView() != null && request.getErrorResId() != 0) {
                            request.getView().setBackgroundResource(request.getErrorResId());
                        }
                        if (request.getListener() != null) {
                            request.getListener().onLoadingFailed("", request.getView(), "");
                        }
                    }
                });
            }
        }
    }

    /**
     * 优先加载
     */
    private void applyPriority(ImageLoadRequest request, RequestBuilder<Drawable> glideRequest) {
        // Priority values 1 to 4 map to LOW through IMMEDIATE, and any other value, including 0,
        // gives IMMEDIATE.
        switch (request.getPriority()) {
            case 1:
                glideRequest.priority(Priority.LOW);
                return;
            case 2:
                glideRequest.priority(Priority.NORMAL);
                return;
            case 3:
                glideRequest.priority(Priority.HIGH);
                return;
            case 4:
                glideRequest.priority(Priority.IMMEDIATE);
                return;
            default:
                glideRequest.priority(Priority.IMMEDIATE);
                return;
        }
    }

    /**
     * 应用缩率图
     */
    private void applyThumbnail(ImageLoadRequest request, RequestBuilder<Drawable> glideRequest) {
        // Only getAnimationType() values 1 and 3 do anything. All others leave the request unchanged.
        if (request.getAnimationType() == 1) {
            // Type 1 passes an animation resource id and type 3 passes an animator object. Both
            // become Glide transitions.
            glideRequest.transition(GenericTransitionOptions.<Drawable>with(request.getAnimationResId()));
        } else if (request.getAnimationType() == 3) {
            glideRequest.transition(GenericTransitionOptions.<Drawable>with(request.getAnimator()));
        }
    }

    /**
     * 构建图片加载请求体
     * @param request 图片加载请求参数
     * @param requestManager 图片加载请求管理器
     * @return 返回GLide图片加载的请求体
     */
    private RequestBuilder<Drawable> buildRequest(ImageLoadRequest request, RequestManager requestManager) {
        // Stays null when no source is set, which loadImage treats as nothing to load.
        RequestBuilder<Drawable> result_loadRequest = null;
        // The first source that is set wins, in this order: url, source path, content Uri, resource
        // id greater than 0, target file, assets path, fallback url.
        if (!TextUtils.isEmpty(request.getUrl())) {
            // Only the url and the source path go through AppHelper.normalizeUrl; the later
            // sources are passed on as they are.
            result_loadRequest = requestManager.load(AppHelper.normalizeUrl(request.getUrl()));
            Log.e("TAG", "getUrl : " + request.getUrl());
        } else if (!TextUtils.isEmpty(request.getSourcePath())) {
            result_loadRequest = requestManager.load(AppHelper.normalizeUrl(request.getSourcePath()));
            Log.e("TAG", "getFilePath : " + request.getSourcePath());
        } else if (!TextUtils.isEmpty(request.getContentUri())) {
            result_loadRequest = requestManager.load(Uri.parse(request.getContentUri()));
            Log.e("TAG", "getContentProvider : " + request.getContentUri());
        }else if (request.getResId() > 0) {
            //加载Resource中的资源
            result_loadRequest = requestManager.load(Integer.valueOf(request.getResId()));
            Log.e("TAG", "getResId : " + request.getResId());
        } else if (request.getTargetFile() != null) {
            result_loadRequest = requestManager.load(request.getTargetFile());
            Log.e("TAG", "getFile : " + request.getTargetFile());
        } else if (!TextUtils.isEmpty(request.getAssetsPath())) {
            //加载Assetspath资源文件
            result_loadRequest = requestManager.load(request.getAssetsPath());
            Log.e("TAG", "getAssertspath : " + request.getAssetsPath());
        } else if (!TextUtils.isEmpty(request.getFallbackUrl())) {
            result_loadRequest = requestManager.load(request.getFallbackUrl());
            Log.e("TAG", "getRawPath : " + request.getFallbackUrl());
        }

        return result_loadRequest;
    }

    /**
     * 清理磁盘缓存内容
     */
    @Override
    public void clearDiskCache() {
        // Glide clears the disk cache only off the main thread, so this must be called from a
        // background thread.
        Glide.get(ImageConfig.context).clearDiskCache();
    }

    /**
     * 清理内存缓存
     */
    @Override
    public void clearMemory() {
        try {
            // Glide clears memory only on the main thread, so called from any other thread this
            // method does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(ImageConfig.context).clearMemory();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除部分内存缓存
     */
    @Override
    public void trimMemory(int level) {
        // level is one of Android's trim-memory levels, such as the value passed to onTrimMemory.
        Glide.get(ImageConfig.context).trimMemory(level);
    }

    /**
     * 获取磁盘缓存的大小
     * @return 返回磁盘缓存的大小
     */
    @Override
    public long getCacheSize() {
        long cacheSize = 0;
        try {
            String path_LOCAL = ImageConfig.context.getCacheDir() + "/";
            if (this.useDiskCache) {
                // This is the folder name Glide uses for its disk cache under the app's cache
                // directory.
                path_LOCAL = path_LOCAL + "image_manager_disk_cache";
            } else {
                path_LOCAL = path_LOCAL + "image_manager_disk_cache";
            }
            // If measuring throws any exception, the method returns 0.
            cacheSize = FileUtils.getDirectorySize(new File(path_LOCAL));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }
}
