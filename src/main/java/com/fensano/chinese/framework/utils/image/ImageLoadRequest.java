/*
 * Holds everything needed to load one image: the sources, display options such as placeholder,
 * error image, corners, crop and cache strategy, and a listener. Setters return the same object so
 * calls can be chained, and load() passes the finished request to the image manager taken from
 * ImageConfig. A few setters derive extra state: setUrl turns on the gif flag for ".gif" urls,
 * setView records an ImageView's scale type, and the corner setters convert dp to pixels and set
 * transformFlags to 1. When no context was given, getContext() falls back to ImageConfig.context.
 */
package com.fensano.chinese.framework.utils.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fensano.chinese.framework.utils.CommonUtils;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoadRequest {

    private String url;
    private float sizeMultiplier;
    private String sourcePath;
    private File targetFile;
    private String fallbackUrl;
    private String assetsPath;
    private String contentUri;

    private Context context;
    private View view;
    private ImageView.ScaleType scaleType;
    private boolean scaleTypeSet;
    private int resId;
    private int borderWidth;
    private int width;
    private int height;

    private int priority;
    private int animationType;
    private int animationResId;

    private com.bumptech.glide.request.transition.ViewPropertyTransition.Animator animator;
    private boolean gif;
    private int placeholderResId;
    private int bottomCornerRadius;
    private int topCornerRadius;
    private int errorResId;
    private int transformFlags;
    private RoundedCornersTransformation.CornerType cornerType;

    private com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy;
    private int cropMode;

    private int borderColor = -1;

    private ImageLoadListener listener;

    public ImageLoadRequest(Context context) {
        setContext(context);
    }

    /**
     * Falls back to ImageConfig.context only while no context is set. The fallback is stored in
     * the field, so later calls return that same object without checking ImageConfig again.
     */
    public Context getContext() {
        if (context == null) {
            context = ImageConfig.context;
        }
        return context;
    }

    /**
     * 设置Context
     *
     * @param context
     * @return
     */
    public ImageLoadRequest setContext(Context context) {
        this.context = context;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ImageLoadRequest setUrl(String url) {
        this.url = url;

        // The suffix check is case-sensitive, so "a.GIF" does not set the flag. A later non-gif
        // url never clears it: setUrl("a.gif") followed by setUrl("b.png") leaves gif true until
        // setGif(false) is called.
        if (url != null && url.endsWith(".gif")) {
            gif = true;
        }

        return this;
    }

    public float getSizeMultiplier() {
        return sizeMultiplier;
    }

    public ImageLoadRequest setSizeMultiplier(float f) {
        sizeMultiplier = f;

        return this;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public File getTargetFile() {
        return targetFile;
    }

    public int getResId() {
        return resId;
    }

    /**
     * 设置要显示的资源图片
     *
     * @param resId
     * @return
     */
    public ImageLoadRequest setResId(int resId) {
        this.resId = resId;

        return this;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public String getAssetsPath() {
        return assetsPath;
    }

    public String getContentUri() {
        return contentUri;
    }

    public ImageLoadRequest setGif(boolean isGif) {
        gif = isGif;
        return this;
    }

    public boolean isGif() {
        return gif;
    }

    public View getView() {
        return view;
    }

    /**
     * 设置ImageView
     *
     * @param view
     * @return
     */
    public ImageLoadRequest setView(View view) {
        this.view = view;

        // The scale type is read once, when setView is called, so later changes to the ImageView
        // are not seen here. scaleTypeSet tells a captured value apart from the null default. A
        // view that is not an ImageView leaves both fields as they were.
        if (view != null && view instanceof ImageView) {
            scaleType = ((ImageView) view).getScaleType();
            scaleTypeSet = true;
        }

        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPriority() {
        return priority;
    }

    public int getAnimationType() {
        return animationType;
    }

    public int getAnimationResId() {
        return animationResId;
    }

    public com.bumptech.glide.request.transition.ViewPropertyTransition.Animator getAnimator() {
        return animator;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    /**
     * 设置placeholder
     *
     * @param placeholderResId
     * @return
     */
    public ImageLoadRequest setPlaceholderResId(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public ImageLoadRequest setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public int getTransformFlags() {
        return transformFlags;
    }

    /**
     * A later setTopCornerRadius or setBottomCornerRadius call overwrites this value with 1.
     */
    public ImageLoadRequest setTransformFlags(int transformFlags) {
        this.transformFlags = transformFlags;
        return this;
    }

    public int getTopCornerRadius() {
        return topCornerRadius;
    }

    /**
     * 设置圆角
     *
     * @param cornerRadiusDp
     * @return
     */
    public ImageLoadRequest setTopCornerRadius(int cornerRadiusDp) {
        // Reads the context field directly, not getContext(), so the ImageConfig fallback is not
        // applied here. The dp value becomes pixels at the moment it is set. Setting a corner also
        // forces transformFlags to 1 and replaces any value set earlier.
        this.topCornerRadius = CommonUtils.dpToPx(context, cornerRadiusDp);
        transformFlags = 1;
        return this;
    }

    public int getBottomCornerRadius() {
        return bottomCornerRadius;
    }

    /**
     * 设置圆角
     *
     * @param cornerRadiusDp
     * @return
     */
    public ImageLoadRequest setBottomCornerRadius(int cornerRadiusDp) {
        // Converts dp to pixels the same way as setTopCornerRadius and likewise sets
        // transformFlags to 1.
        this.bottomCornerRadius = CommonUtils.dpToPx(context, cornerRadiusDp);
        transformFlags = 1;
        return this;
    }

    public RoundedCornersTransformation.CornerType getCornerType() {
        return cornerType;
    }

    public ImageLoadRequest setCornerType(RoundedCornersTransformation.CornerType cornerType) {
        this.cornerType = cornerType;
        return this;
    }

    public com.bumptech.glide.load.engine.DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    /**
     * 设置diskCacheStrategy
     *
     * @param diskCacheStrategy
     * @return
     */
    public ImageLoadRequest setDiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
        return this;
    }

    public int getCropMode() {
        return cropMode;
    }

    /**
     * 1 为 centerCrop, 其他值为 fitCenter
     *
     * @param cropMode
     * @return
     */
    public ImageLoadRequest setCropMode(int cropMode) {
        this.cropMode = cropMode;
        return this;
    }

    public ImageLoadListener getListener() {
        return listener;
    }

    public ImageLoadRequest setListener(ImageLoadListener listener) {
        this.listener = listener;

        return this;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public boolean isScaleTypeSet() {
        return scaleTypeSet;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * 加载图片
     */
    public void load() {
        // Call this after all setters. The manager receives this same object, not a snapshot of
        // its fields.
        ImageConfig.getImageManager().loadImage(this);
    }

}
