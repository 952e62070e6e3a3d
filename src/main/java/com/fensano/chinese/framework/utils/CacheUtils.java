/*
 * Deletes a named file from the app's internal files directory and does nothing when the file is
 * absent. The delete result is not checked.
 */
package com.fensano.chinese.framework.utils;

import android.content.Context;

import java.io.File;

public class CacheUtils {

    //删除文件
    public static void deleteFile(Context context, String fileName) {
        String path = context.getFilesDir().getPath() + "/" + fileName;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

}
