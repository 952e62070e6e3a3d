package com.fensano.chinese.framework.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.d_2;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.fensano.chinese.AppHelper;
import com.fensano.chinese.framework.utils.FileUtils;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideImageManager implements ImageManager {

    private boolean useDiskCache;


    @Override
    public void init(Context context, int cacheSizeMb, MemoryCategory memoryCategory, boolean useDiskCache) {
        // Kept only so that getCacheSize can choose its directory.
        this.useDiskCache = useDiskCache;
        com.bumptech.glide.i.a(context).a(memoryCategory);
        j builder = new j(context);
        if (useDiskCache) {
            // The size arrives in MB and is turned into bytes here: 250 gives 262,144,000. Values
            // above 2047 overflow int.
            builder.a(new com.bumptech.glide.load.engine.b.g(context, ((cacheSizeMb * 1024) * 1024)));
        } else {
            builder.a(new com.bumptech.glide.load.engine.b.f(context, ((cacheSizeMb * 1024) * 1024)));
        }
    }

    /**
     * 加载图片
     * @param request 加载图片请求
     */
    @Override
    public void loadImage(ImageLoadRequest request) {
        // A null result means no source was set. The load is then skipped and no listener callback
        // fires.
        d_2 glideRequest = buildRequest(request, com.bumptech.glide.i.b(request.getContext()));
        if (glideRequest != null) {
            // CENTER_INSIDE applies while loading. On success the ImageView target replaces it
            // with getScaleType2(), so the view must be an ImageView.
            if (request.isScaleTypeSet()) {
                ((ImageView) request.getView()).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            // Applied only when non-zero.
            if (request.getSizeMultiplier() != 0.0f) {
                glideRequest.a(request.getSizeMultiplier());
            }
            // Applied only when both sides are non-zero.
            if (!(request.getWidth() == 0 || request.getHeight() == 0)) {
                glideRequest.a(request.getWidth(), request.getHeight());
            }
            if (!(request.getDiskCacheStrategy() == null)) {
                glideRequest.a(request.getDiskCacheStrategy());
            }
            applyThumbnail(request, glideRequest);
            applyPriority(request, glideRequest);
            // Border width and corner radius carry drawable resource ids (see ImageLoadHelper).
            // They are passed on only when set.
            if (request.getBorderWidth() > 0) {
                glideRequest.c(request.getBorderWidth());
            }
            if (request.getCornerRadius() != 0) {
                glideRequest.b(request.getCornerRadius());
            }
            if (request.isGif()) {
                glideRequest.i();
            } else {
                glideRequest.h();
            }

            // Priority 2 and any other value take the same branch.
            switch (request.getPriority()) {
                case 1:
                    glideRequest.a();
                    break;
                case 2:
                    glideRequest.b();
                    break;
                default:
                    glideRequest.b();
                    break;
            }
            // Only flag 1 uses the corner radii and corner type. Unknown flags apply no
            // transformation.
            switch (request.getTransformFlags()) {
                case 1:
                    // getPriority() == 1 also picks which of the two bitmap transformations runs
                    // before the rounded corners.
                    glideRequest.a(new com.bumptech.glide.load.f[]{request.getPriority() == 1 ? new com.bumptech.glide.load.resource.bitmap.e(ImageConfig.context) : new com.bumptech.glide.load.resource.bitmap.i(ImageConfig.context), new RoundedCornersTransformation(ImageConfig.context, request.getTopCornerRadius(), request.getBottomCornerRadius(), request.getCornerType())});
                    break;
                case 2:
                    // A non-zero getErrorResId() becomes the ring's stroke width, and
                    // getRotation() becomes its colour.
                    if (request.getErrorResId() != 0) {
                        glideRequest.a(new com.bumptech.glide.load.f[]{new CircleCropTransformation(ImageConfig.context, request.getErrorResId(), request.getRotation())});
                        break;
                    }
                    glideRequest.a(new com.bumptech.glide.load.f[]{new jp.wasabeef.glide.transformations.a(ImageConfig.context)});
                    break;
                case 3:
                    glideRequest.a(new com.bumptech.glide.load.f[]{new jp.wasabeef.glide.transformations.b(ImageConfig.context)});
                    break;
            }
            // This branch shows the image as the ImageView's content. The other branch sets it as
            // the view's background.
            if (request.isScaleTypeSet()) {
                glideRequest.a(new com.bumptech.glide.request.b.d((ImageView) request.getView()) {
                    @Override
                    public void c(Drawable placeholder) {
                        super.c(placeholder);
                        if (request.getListener() != null) {
                            // The imageUri argument is always "" from this class.
                            request.getListener().onLoadingStarted("", request.getView());
                        }
                    }

                    @Override
                    public void a(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.request.a.c<? super com.bumptech.glide.load.resource.a.b> glideAnimation) {
                        super.a(resource, glideAnimation);
                        ((ImageView) request.getView()).setScaleType(request.getScaleType2());
                        if (request.getListener() != null) {
                            // The bitmap stays null unless the resource is a
                            // com.bumptech.glide.load.resource.bitmap.j.
                            Bitmap bitmap = null;
                            if (resource instanceof com.bumptech.glide.load.resource.bitmap.j) {
                                bitmap = ((com.bumptech.glide.load.resource.bitmap.j) resource).b();
                            }
                            request.getListener().onLoadingComplete("", request.getView(), bitmap);
                        }
                    }

                    @Override
                    public void a(Exception e, Drawable errorDrawable) {
                        super.a(e, errorDrawable);
                        if (request.getListener() != null) {
                            request.getListener().onLoadingFailed("", request.getView(), e.getMessage());
                        }
                    }
                });
            } else {
                // The corner-radius resource id is shown as the background until the load
                // finishes.
                if (request.getCornerRadius() != 0) {
                    request.getView().setBackgroundResource(request.getCornerRadius());
                }
                glideRequest.a(new com.bumptech.glide.request.b.g<com.bumptech.glide.load.resource.a.b>() {
                    @Override
                    public void c(Drawable placeholder) {
                        super.c(placeholder);
                        if (request.getListener() != null) {
                            request.getListener().onLoadingStarted("", request.getView());
                        }
                    }

                    @Override
                    public void a(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.request.a.c<? super com.bumptech.glide.load.resource.a.b> glideAnimation) {
                        Bitmap bitmap = null;
                        if (resource instanceof com.bumptech.glide.load.resource.bitmap.j) {
                            bitmap = ((com.bumptech.glide.load.resource.bitmap.j) resource).b();
                        }
                        // View.setBackground exists only from API 16. Below that the background is
                        // left alone, but the listener still gets the result.
                        if (request.getView() != null && Build.VERSION.SDK_INT >= 16) {
                            request.getView().setBackground(resource);
                        }
                        if (request.getListener() != null) {
                            request.getListener().onLoadingComplete("", request.getView(), bitmap);
                        }
                    }

                    @Override
                    public void a(Exception e, Drawable errorDrawable) {
                        super.a(e, errorDrawable);
                        // On failure the border-width resource id becomes the background.
                        if (request.getBorderWidth() != 0) {
                            request.getView().setBackgroundResource(request.getBorderWidth());
                        }
                        if (request.getListener() != null) {
                            request.getListener().onLoadingFailed("", request.getView(), e.getMessage());
                        }
                    }
                });
            }
        }
    }

    /**
     * 优先加载
     */
    private void applyPriority(ImageLoadRequest request, d_2 glideRequest) {
        // The priority is read from getMaxWidth(). Values 1 to 4 map to LOW through IMMEDIATE, and
        // any other value, including 0, gives IMMEDIATE.
        switch (request.getMaxWidth()) {
            case 1:
                glideRequest.a(Priority.LOW);
                return;
            case 2:
                glideRequest.a(Priority.NORMAL);
                return;
            case 3:
                glideRequest.a(Priority.HIGH);
                return;
            case 4:
                glideRequest.a(Priority.IMMEDIATE);
                return;
            default:
                glideRequest.a(Priority.IMMEDIATE);
                return;
        }
    }

    /**
     * 应用缩率图
     */
    private void applyThumbnail(ImageLoadRequest request, d_2 glideRequest) {
        // Only getMaxHeight() values 1 and 3 do anything. All others leave the request unchanged.
        if (request.getMaxHeight() == 1) {
            glideRequest.a(request.getSampleSize());
        } else if (request.getMaxHeight() == 3) {
            glideRequest.a(request.getTarget());
        }
    }

    /**
     * 构建图片加载请求体
     * @param request 图片加载请求参数
     * @param requestManager 图片加载请求管理器
     * @return 返回GLide图片加载的请求体
     */
    private d_2 buildRequest(ImageLoadRequest request, k requestManager) {
        d_2 result_loadRequest = null;
        // The first source that is set wins, in this order: url, source path, keyword parsed as a
        // Uri, placeholder resource id greater than 0, target file, cache dir, fallback url.
        if (!TextUtils.isEmpty(request.getUrl())) {
            result_loadRequest = requestManager.a(AppHelper.normalizeUrl(request.getUrl()));
            Log.e("TAG", "getUrl : " + request.getUrl());
        } else if (!TextUtils.isEmpty(request.getSourcePath())) {
            result_loadRequest = requestManager.a(AppHelper.normalizeUrl(request.getSourcePath()));
            Log.e("TAG", "getFilePath : " + request.getSourcePath());
        } else if (!TextUtils.isEmpty(request.getKeyword())) {
            result_loadRequest = requestManager.a(Uri.parse(request.getKeyword()));
            Log.e("TAG", "getContentProvider : " + request.getKeyword());
        }else if (request.getPlaceholderResId() > 0) {
            //加载Resource中的资源
            result_loadRequest = requestManager.a(Integer.valueOf(request.getPlaceholderResId()));
            Log.e("TAG", "getResId : " + request.getPlaceholderResId());
        } else if (request.getTargetFile() != null) {
            result_loadRequest = requestManager.a(request.getTargetFile());
            Log.e("TAG", "getFile : " + request.getTargetFile());
        } else if (!TextUtils.isEmpty(request.getCacheDir())) {
            //加载Assetspath资源文件
            result_loadRequest = requestManager.a(request.getCacheDir());
            Log.e("TAG", "getAssertspath : " + request.getCacheDir());
        } else if (!TextUtils.isEmpty(request.getFallbackUrl())) {
            result_loadRequest = requestManager.a(request.getFallbackUrl());
            Log.e("TAG", "getRawPath : " + request.getFallbackUrl());
        }

        return result_loadRequest;
    }

    /**
     * 清理磁盘缓存内容
     */
    @Override
    public void clearDiskCache() {
        com.bumptech.glide.i.a(ImageConfig.context).i();
    }

    /**
     * 清理内存缓存
     */
    @Override
    public void clearMemory() {
        try {
            // This clears memory only when called on the main thread. From any other thread it
            // does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                com.bumptech.glide.i.a(ImageConfig.context).h();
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
        com.bumptech.glide.i.b(ImageConfig.context).a(level);
    }

    /**
     * 获取磁盘缓存的大小
     * @return 返回磁盘缓存的大小
     */
    @Override
    public long getCacheSize() {
        long cacheSize = 0;
        // Any exception leaves the size at 0.
        try {
            String path_LOCAL = ImageConfig.context.getCacheDir() + "/";
            if (this.useDiskCache) {
                path_LOCAL = path_LOCAL + "image_manager_disk_cache";
            } else {
                path_LOCAL = path_LOCAL + "image_manager_disk_cache";
            }
            // Measures cacheDir/image_manager_disk_cache.
            cacheSize = FileUtils.getDirectorySize(new File(path_LOCAL));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }
}
