package com.fensano.chinese.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * 显示相关工具, 尺寸/提示等通用方法见 CommonUtils
 */
public class DisplayUtils extends CommonUtils {

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * 应用在存储卡根目录下的文件夹名
     */
    public static String getAppDirName() {
        return "YiChan";
    }

    /**
     * 把 View 画成图片, 未布局时返回 null
     */
    public static Bitmap getViewBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 通知图库扫描新文件
     */
    public static void notifyGallery(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        context.sendBroadcast(intent);
    }
}
