/*
 * Provides static helpers for files on external storage. They cover checking mount state, building
 * nested app directories, and deleting files and trees by renaming each entry before deleting it.
 * They also measure and format sizes, strip a suffix from file names recursively, write bitmaps as
 * PNG, and report available and total storage as formatted text. Most helpers report failure
 * through a false, zero, null or placeholder return value instead of throwing.
 */
package com.fensano.chinese.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.fensano.chinese.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * 文件操作工具类
 */
public class FileUtils {
    /**
     * 判断SD卡是否被挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取存储卡路径
     */
    public static String getExternalStoragePath() {
        // Returns null when storage is not mounted. createAppDirectory relies on that null to stop
        // early.
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getPath();
        } else {
            return null;
        }
    }

    /**
     * 创建文件夹
     *
     * @param path 文件夹路径
     * @return 创建的文件对象
     */
    public static File createDirectory(String path) {
        File file = new File(path);
        // mkdir() creates only the last path component, so a missing parent leaves nothing
        // created. The File is returned either way.
        if (!isPathExisting(path)) {
            // 创建文件夹
            file.mkdir();
        }
        return file;
    }

    /**
     * 创建文件夹
     */
    public static String createAppDirectory(String... paths) {
        int count = paths.length;
        String appPath = getExternalStoragePath();
        // With no mounted storage, the user sees a toast and the caller gets null.
        if (appPath == null) {
            CommonUtils.showToastIfNotEmpty(App.getAppContext(), "请检查SD卡~");
            return null;
        }
        appPath += "/YiChan/";
        if (fileExists(appPath) == false) {
            Log.d("s", new File(appPath).mkdir() ? "true" : "false");
        }
        // Each argument nests one level deeper, and the result keeps a trailing slash. For
        // example, ("audio", "lesson") gives "<storage>/<app folder>/audio/lesson/". With no
        // arguments the result is the app folder itself.
        for (int i = 0; i < count; i++) {
            appPath = appPath + paths[i] + "/";
            File file = new File(appPath);
            if (file.exists() == false) {
                file.mkdir();
            }
        }

        return appPath;
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     */
    public static boolean fileExists(String filePath) {
        boolean sts = true;
        File file = new File(filePath);
        if (file.exists() == false) {
            sts = false;
        }
        return sts;
    }

    /**
     * 判断文件路径是否存在
     */
    public static boolean isPathExisting(String path) {
        try {
            // new File(null) throws, which is caught here, so a null path reports false.
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Only existing regular files are deleted; directories and missing paths return false.
        if (file.isFile() && file.exists()) {
            // The file is first renamed to its path plus the current millisecond time, for example
            // "/d/a.mp3" becomes "/d/a.mp3" followed by the digits, and the result is that of
            // deleting the renamed path.
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(to);
            return to.delete();
        }
        return false;
    }

    /**
     * 删除目录
     *
     * @param path 目录路径
     */
    public static boolean deleteDirectory(String path) {
        boolean result = false;
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        // Adds a trailing separator if one is missing. A null or empty path, a missing path, or a
        // non-directory returns false.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File directoryFile = new File(path);
        if (!directoryFile.exists() || !directoryFile.isDirectory()) {
            return result;
        }
        boolean sts = true;
        File[] files = directoryFile.listFiles();
        if (files != null) {
            // Children are deleted depth first. The first failure stops the loop, and the
            // directory itself is then left in place.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    sts = deleteFile(files[i].getAbsolutePath());
                    if (!sts) {
                        break;
                    }
                } else {
                    sts = deleteDirectory(files[i].getAbsolutePath());
                    if (!sts) {
                        break;
                    }
                }
            }
        } else {
            // A null listing counts as failure.
            return result;
        }

        if (sts) {
            // An emptied directory is renamed and deleted the same way as deleteFile does for
            // files.
            File to = new File(directoryFile.getAbsolutePath() + System.currentTimeMillis());
            directoryFile.renameTo(to);
            return to.delete();
        }
        return result;
    }

    /**
     * 删除文件或目录
     *
     * @param path 文件绝对路径
     */
    public static boolean deleteFileOrDirectory(String path) {
        File file = new File(path);
        // A path that does not exist counts as already deleted and returns true.
        if (file.exists() == false) {
            return true;
        }
        if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

    /**
     * 获取文件大小
     *
     * @param file 文件
     * @return 文件大小，不存在时为0
     */
    public static long getFileSize(File file) {
        FileInputStream fis = null;
        long size = 0;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                // The size is the file's length. A missing file or an IOException leaves it at 0.
                size = file.length();
            } else {
                Log.e("获取文件大小", "文件不存在!");
            }
        } catch (IOException e) {
            Log.e("获取文件大小", e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return size;
    }

    /**
     * 获取文件夹文件数量
     *
     * @param path 文件夹路径
     * @return 文件数量
     */
    public static int countFiles(String path) {
        int count = 0;
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            // Counts only regular files directly inside path; subdirectories are neither counted
            // nor entered.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取目录文件大小
     *
     * @param dir 目录
     * @return 目录下所有文件的总大小
     */
    public static long getDirectorySize(File dir) throws Exception {
        long dirSize = 0;
        try {
            // Sums file lengths recursively. Any exception is printed, and the sum gathered so far
            // is returned.
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        dirSize += getDirectorySize(files[i]);
                    } else {
                        dirSize += files[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }

    /**
     * 转换文件大小
     *
     * @param fileS 字节数
     * @return 带单位的文件大小
     */
    public static String formatSize(double fileS) {
        String fileSizeString = "";
        // Divides by 1024 per step until the value is under 1024 of the next unit, then rounds to
        // two decimals with rounding mode 4, which is BigDecimal.ROUND_HALF_UP. For example, 1536
        // bytes gives "1.50KB", 5242880 gives "5.00MB", and anything below 1024 bytes gives "0K".
        double kiloBytes = fileS / 1024;
        if (kiloBytes < 1) {
            fileSizeString = "0K";
        } else {
            double megaBytes = kiloBytes / 1024;
            if (megaBytes < 1) {
                // Double.toString gives the shortest decimal form of the double, so rounding works
                // on that text rather than on the exact binary value.
                fileSizeString = new BigDecimal(Double.toString(kiloBytes))
                        .setScale(2, 4).toPlainString() + "KB";
            } else {
                double gigaBytes = megaBytes / 1024;
                if (gigaBytes < 1) {
                    fileSizeString = new BigDecimal(Double.toString(megaBytes))
                            .setScale(2, 4).toPlainString() + "MB";
                } else {
                    double teraBytes = gigaBytes / 1024;
                    if (teraBytes < 1) {
                        fileSizeString = new BigDecimal(Double.toString(gigaBytes))
                                .setScale(2, 4).toPlainString() + "GB";
                    } else {
                        fileSizeString = new BigDecimal(teraBytes).setScale(2, 4)
                                .toPlainString() + "TB";
                    }
                }
            }
        }
        return fileSizeString;
    }

    /**
     * 批量文件重命名(去除指定后缀)
     *
     * @param directoryPath 目录路径
     * @param suffix        要去除的后缀
     */
    public static void renameFilesStrippingSuffix(String directoryPath, String suffix) {
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath = directoryPath + File.separator;
        }
        File directoryFile = new File(directoryPath);
        if (!directoryFile.exists() || !directoryFile.isDirectory()) {
            return;
        }
        File[] files = directoryFile.listFiles();
        // Entries that do not end with suffix are passed to the recursive call. For a plain file,
        // that call ends at the isDirectory check, so only directories are actually walked.
        for (int i = 0; i < files.length; i++) {
            String filePath = files[i].getAbsolutePath();
            if (files[i].isFile() && filePath.endsWith(suffix)) {
                // Cuts the suffix off the end. Example: "/d/a.mp3.tmp" with ".tmp"
                // becomes "/d/a.mp3".
                File to = new File(filePath.substring(0, filePath.length() - suffix.length()));
                files[i].renameTo(to);
            } else {
                renameFilesStrippingSuffix(files[i].getAbsolutePath(), suffix);
            }
        }
    }

    /**
     * 保存图片到文件(PNG), 已存在的文件被覆盖
     *
     * @param bitmap   图片
     * @param filePath 保存路径
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates any existing file at filePath. The stream is closed in
            // finally after the compress result has been taken.
            out = new FileOutputStream(filePath);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取可用存储空间
     *
     * @return String
     */
    @SuppressLint("NewApi")
    public static String getAvailableSpace(Context context) {
        // Returns the not-mounted text when storage is unmounted or any exception occurs.
        // Otherwise it returns the free space formatted by Formatter.formatFileSize.
        String dir = "未装载";
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                // Above API 18 the byte count comes straight from StatFs. Otherwise it is
                // available blocks times block size.
                if (Build.VERSION.SDK_INT > 18) {
                    long availableBytes = stat.getAvailableBytes();
                    dir = Formatter.formatFileSize(context, availableBytes);
                } else {
                    long availableBlocks = stat.getAvailableBlocks();
                    dir = Formatter.formatFileSize(context,
                            availableBlocks * stat.getBlockSize());
                }
            } else {
                dir = "未装载";
            }
        } catch (Exception e) {
        }
        return dir;
    }

    /**
     * Returns total external storage as formatted text, or the not-mounted text when storage is
     * unmounted.
     */
    @SuppressLint("NewApi")
    public static String getTotalSpace(Context context) {
        String dir = "未装载";

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //取得sdcard文件路径
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            if (Build.VERSION.SDK_INT >= 18) {
                long blockCount = stat.getBlockCountLong();
                long blockSize = stat.getBlockSizeLong();
                dir = Formatter.formatFileSize(context, blockCount * blockSize);
            } else {
                int blockCount = stat.getBlockCount();
                int blockSize = stat.getBlockSize();
                // The cast makes the product be computed in long. For example, 4,000,000 blocks of
                // 4096 bytes exceeds the int range.
                dir = Formatter.formatFileSize(context, (long) blockCount * blockSize);
            }
        } else {
            dir = "未装载";
        }

        return dir;
    }

}
