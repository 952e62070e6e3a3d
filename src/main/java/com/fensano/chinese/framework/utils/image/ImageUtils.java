package com.fensano.chinese.framework.utils.image;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fensano.chinese.R;

/**
 * 图片显示, displayBook / displayPicWithContext 等见 ImageLoadHelper
 */
public class ImageUtils extends ImageLoadHelper {

    /**
     * 在任意 View 上显示网络图片
     */
    public static void displayView(Context context, View view, String url) {
        getRequestBuilder(context).setDiskCacheStrategy(DiskCacheStrategy.RESOURCE).setUrl(url).setView(view).setPlaceholderResId(R.drawable.pic_default).load();
    }
}
