package com.fensano.chinese.framework.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 屏幕尺寸换算, dp 转 px 等通用方法见 CommonUtils
 */
public class ScreenUtils extends CommonUtils {

    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * 按 TextView 的画笔测量文字宽度(px)
     */
    public static float measureText(TextView textView, String text) {
        return textView.getPaint().measureText(text);
    }
}
