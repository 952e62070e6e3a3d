package com.fensano.chinese.framework.utils.image;

import android.widget.ImageView;

/**
 * 图片显示, display 等见 ImageLoadHelper
 */
public class ImageLoader extends ImageLoadHelper {

    /**
     * 圆形头像
     */
    public static void showAvatar(ImageView view, String url) {
        display(view, url);
    }

    public static void showImage(ImageView view, String url) {
        displayPic(view, url);
    }

    public static void load(ImageView view, String url) {
        display(view, url);
    }
}
