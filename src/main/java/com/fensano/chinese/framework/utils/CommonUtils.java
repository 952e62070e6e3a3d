package com.fensano.chinese.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensano.chinese.App;
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.base.ManyLoginActivity;
import com.fensano.chinese.base.loginModel.PlatformType;
import com.fensano.chinese.main.punchclock.model.PunchClockType;
import com.fensano.chinese.me.update.UpdateDownloadService;
import com.fensano.chinese.recharge.RechargeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 通用工具: 提示、尺寸、偏好设置、网络、文件、日期、广播
 */
public class CommonUtils {

    private static final String PREFS_NAME = "config";

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final Random random = new Random();

    //region 提示
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastIfNotEmpty(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToastRes(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * 带图标的提示
     */
    public static void showIconToast(Context context, int iconResId, String message) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dpToPx(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.parseColor("#B2000000"));
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(iconResId);
        layout.addView(iconView);
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setText(message);
        layout.addView(textView);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 积分不足, 询问是否去充值
     */
    public static void showPointNotEnough(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(getStringRes(com.fensano.chinese.R.string.pointNotEnough))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startRechargeActivity(context);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static String getStringRes(int resId) {
        return App.getAppContext().getString(resId);
    }

    /**
     * 模板按 String.format 填入参数后作为 html 解析
     */
    public static Spanned formatHtml(String template, Object... args) {
        return Html.fromHtml(String.format(template, args));
    }

    /**
     * 点读到最后一页
     */
    public static void onLastPageReached(Context context) {
        showToastRes(context, com.fensano.chinese.R.string.lastPage);
    }
    //endregion

    //region 尺寸
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getThreeQuartersOf(int value) {
        return value * 3 / 4;
    }

    public static int getHeight16By9(int width) {
        return width * 9 / 16;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 结果页: 保持屏幕常亮并入栈
     */
    public static void setupActivity(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActivityCollector.INSTANCE.push(activity);
    }
    //endregion

    //region 偏好设置
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void putFloat(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).apply();
    }

    public static void removePref(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    public static boolean getBooleanWithDefault(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPrefs(context).getFloat(key, defValue);
    }

    public static int getUserPoint(Context context) {
        return getPrefs(context).getInt("USER_POINT", 0);
    }

    public static long getUserPoints(Context context) {
        return getUserPoint(context);
    }

    public static void setUserPoint(Context context, int point) {
        putInt(context, "USER_POINT", point);
    }

    public static String getStudyMenuGroupId(Context context) {
        return getPrefs(context).getString("STUDY_MENU_GROUP_ID", "");
    }

    public static void setStudyMenuGroupId(Context context, String id) {
        putString(context, "STUDY_MENU_GROUP_ID", id);
    }

    public static String getStudyMenuChildId(Context context) {
        return getPrefs(context).getString("STUDY_MENU_CHILD_ID", "");
    }

    public static void setStudyMenuChildId(Context context, String id) {
        putString(context, "STUDY_MENU_CHILD_ID", id);
    }

    public static String getStudySectionId(Context context) {
        return getPrefs(context).getString("STUDY_SECTION_ID", "");
    }

    public static void setStudySectionId(Context context, String id) {
        putString(context, "STUDY_SECTION_ID", id);
    }

    public static void savePunchClockTime(Context context, PunchClockType type, long time) {
        getPrefs(context).edit().putLong("PUNCH_CLOCK_TIME_" + type.name() + "_" + SessionCache.getUid(), time).apply();
    }

    public static long getPunchClockTime(Context context, PunchClockType type) {
        return getPrefs(context).getLong("PUNCH_CLOCK_TIME_" + type.name() + "_" + SessionCache.getUid(), 0);
    }
    //endregion

    //region 广播与页面
    public static void sendUserPointRefreshBroadcast(Context context) {
        context.sendBroadcast(new Intent("BroadCast_UserPointRefresh"));
    }

    public static void sendUserPointUpdatedBroadcast(Context context, int point) {
        Intent intent = new Intent("BroadCast_UserPointUpdated");
        intent.putExtra("BroadCast_Value_UserPoint", point);
        context.sendBroadcast(intent);
    }

    public static void sendStudySectionCompleteBroadcast(Context context) {
        Intent intent = new Intent("BroadCast_StudySectionComplete");
        intent.putExtra("BroadCast_Value_StudySectionCompleteSectionId", getStudySectionId(context));
        context.sendBroadcast(intent);
    }

    public static void sendStudySectionUnlockTipBroadcast(Context context) {
        context.sendBroadcast(new Intent("BroadCast_StudySectionUnlockTip"));
    }

    /**
     * 更新用户信息(积分), 由主页收到广播后重新加载
     */
    public static void refreshUserInfo(Context context) {
        sendUserPointRefreshBroadcast(context);
    }

    public static void startRechargeActivity(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startManyLoginActivity(Context context, String pushContent, boolean toMainActivity) {
        Intent intent = ManyLoginActivity.newIntent(context, pushContent, toMainActivity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startUpdateDownload(Context context, String url, String filePath, boolean autoInstall) {
        Intent intent = new Intent(context, UpdateDownloadService.class);
        intent.putExtra(UpdateDownloadService.urlKey, url);
        intent.putExtra(UpdateDownloadService.pathKey, filePath);
        intent.putExtra(UpdateDownloadService.autoInstallKey, autoInstall);
        context.startService(intent);
    }

    public static void stopUpdateDownload(Context context) {
        context.stopService(new Intent(context, UpdateDownloadService.class));
    }

    /**
     * 分享到平台
     */
    public static void shareContent(PlatformType platformType, int shareType, String title, String titleUrl,
                                    String text, String url, String imageUrl, PlatformActionListener listener) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(shareType);
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setUrl(url);
        if (!TextUtils.isEmpty(imageUrl)) {
            params.setImageUrl(imageUrl);
        }
        Platform platform = ShareSDK.getPlatform(platformType.getName());
        if (platform != null) {
            platform.setPlatformActionListener(listener);
            platform.share(params);
        }
    }
    //endregion

    //region 校验
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && Pattern.matches("^\\+?[0-9]{6,15}$", phone);
    }

    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isAlphanumeric(String str) {
        return !TextUtils.isEmpty(str) && Pattern.matches("^[A-Za-z0-9]+$", str);
    }
    //endregion

    //region 网络
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    /**
     * @return "wifi", "mobile" 或 "null"(无网络)
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "null";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return "mobile";
    }

    /**
     * 移动网络下先询问用户, 同意后再开始下载
     */
    public static void confirmDownloadOnMobile(Context context, final BaseDownloadTask task) {
        if ("mobile".equals(getNetworkType(context))) {
            new AlertDialog.Builder(context)
                    .setMessage(getStringRes(com.fensano.chinese.R.string.downloadOnMobileConfirm))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            task.start();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            task.start();
        }
    }

    public static void startDownloadTask(Context context, BaseDownloadTask task) {
        task.start();
    }

    public static String urlEncode(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static String getUserAgent() {
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MODEL + ") " + App.getAppContext().getPackageName()
                + "/" + getVersionName(App.getAppContext());
    }

    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getDeviceId() {
        Context context = App.getAppContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = getString(context, "DEVICE_ID", null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                putString(context, "DEVICE_ID", id);
            }
        }
        return id;
    }
    //endregion

    //region 应用与进程
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static boolean isProcessBackground(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(processName)) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
                        || (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isScreenOnAndUnlocked(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean screenOn = pm != null && pm.isInteractive();
        boolean locked = km != null && km.inKeyguardRestrictedInputMode();
        return screenOn && !locked;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isTaobaoInstalled(Context context) {
        return isPackageInstalled(context, "com.taobao.taobao");
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppVersionLabel(Context context) {
        return "V" + getVersionName(context);
    }

    private static Bundle getMetaData() {
        try {
            Context context = App.getAppContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * PayPal 环境, 调试包用沙箱
     */
    public static String getBuildEnvironment() {
        boolean debuggable = (App.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? "sandbox" : "live";
    }

    /**
     * PayPal client id, 从 manifest meta-data "PAYPAL_CLIENT_ID" 读取
     */
    public static String getAppKey() {
        Bundle metaData = getMetaData();
        String key = metaData == null ? null : metaData.getString("PAYPAL_CLIENT_ID");
        return key == null ? "" : key;
    }
    //endregion

    //region 文件
    public static void appendLineToFile(String content, String filePath) throws IOException {
        File file = new File(filePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileWriter writer = new FileWriter(file, true);
        try {
            writer.write(content);
            writer.write("\n");
        } finally {
            writer.close();
        }
    }

    public static String readFileToString(String filePath) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
        } finally {
            reader.close();
        }
        return builder.toString();
    }

    /**
     * "a/b/c.mp3" -> "c"
     */
    public static String getFileNameWithoutExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * "a/b/c.mp3" -> "mp3"
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static String getFileSuffix(String path) {
        return getFileExtension(path);
    }

    public static Bitmap getVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    public static Bitmap createQrCode(String content, int size) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static String md5(String str) {
        return Md5Utils.md5(str);
    }
    //endregion

    //region 字符串与日期
    /**
     * ("a", "b") -> "a=? and b=?", 空列名跳过
     */
    public static String buildWhereClause(String... columns) {
        StringBuilder builder = new StringBuilder();
        for (String column : columns) {
            if (TextUtils.isEmpty(column)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(" and ");
            }
            builder.append(column).append("=?");
        }
        return builder.toString();
    }

    public static String joinStrings(String... values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    public static String joinInts(int[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /**
     * min 到 max (含)
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * 表情(补充平面字符)编码为 [u:十六进制码点]
     */
    public static String encodeEmoji(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            int codePoint = str.codePointAt(i);
            if (Character.isSupplementaryCodePoint(codePoint)) {
                builder.append("[u:").append(Integer.toHexString(codePoint)).append("]");
            } else {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    public static String decodeEmoji(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        Matcher matcher = Pattern.compile("\\[u:([0-9a-fA-F]{4,6})\\]").matcher(str);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String replacement = new String(Character.toChars(Integer.parseInt(matcher.group(1), 16)));
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).format(date);
    }

    public static Date parseDateTime(String str) {
        try {
            return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static Date parseDate(String str, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str);
    }

    /**
     * 秒数 -> "mm:ss"
     */
    public static String formatDuration(long seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getChineseWeekday(Calendar calendar) {
        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        return weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
    //endregion
}
