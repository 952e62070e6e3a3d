/*
 * Static helpers for persisted login and book state, per-activity loading dialogs, and formatting.
 * User and book data are stored as JSON strings under preference keys through CommonUtils. getUser
 * falls back to a guest placeholder when nothing is stored. saveLogin and logout change the stored
 * keys and then sync or clear SessionCache. Loading dialogs are kept in a static map keyed by
 * activity, so each show should be matched by dismissLoading, which removes the entry.
 */
package com.fensano.chinese;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.fensano.chinese.base.loginModel.PlatformType;
import com.fensano.chinese.book.book.BookInfoItem;
import com.fensano.chinese.framework.model.User;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.LoadingDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppHelper {

    private static final String TAG = AppHelper.class.getSimpleName();

    /**
     * Keyed by the activity instance. Only dismissLoading removes an entry, so the map holds the
     * activity and its dialog until it is called.
     */
    private static HashMap<Context, LoadingDialog> loadingDialogs = new HashMap<>();

    /**
     * When nothing is stored, returns a new guest user with uid "1", type 1, and the localized
     * click-to-login text as its name and nickname. A JSON parse error propagates to the caller.
     */
    public static User getUser(Context context) {
        User user;

        String json = CommonUtils.getString(context, "USER_INFO", null);
        if (!TextUtils.isEmpty(json)) {
            user = JSON.parseObject(json, User.class);
        } else {
            user = new User();
            user.setUid("1");
            user.setName(context.getString(R.string.clickToLogin));
            user.setNickName(context.getString(R.string.clickToLogin));
            user.setType(1);
        }

        return user;
    }

    public static BookInfoItem getBookInfo(Context context) {
        String bookStr = CommonUtils.getString(context, "BOOK_INFO", null);
        BookInfoItem bookInfoItem = null;
        if (!TextUtils.isEmpty(bookStr)) {
            // A malformed stored string is swallowed and treated the same as a missing one, so the
            // result is null.
            try {
                bookInfoItem = JSON.parseObject(bookStr, BookInfoItem.class);
            } catch (Exception e) {

            }

        }
        return bookInfoItem;
    }

    public static void saveBookInfo(Context context, BookInfoItem book) {
        CommonUtils.putString(context, "BOOK_INFO", JSON.toJSONString(book));
    }

    public static void clearBookInfo(Context context) {
        CommonUtils.removePref(context, "BOOK_INFO");
    }

    public static void saveLogin(Context context, String userData) {
        CommonUtils.putBoolean(context, "IS_LOGIN", true);
        CommonUtils.putString(context, "USER_INFO", userData);

        // Runs after both preferences are written, so SessionCache is filled from the string just
        // stored.
        syncSession(context);
    }

    /**
     * @param removePlatForm true 清除平台登陆信息 false 不清除平台信息
     */
    public static void logout(Context context, boolean removePlatForm) {
        // The login flag is always removed. Stored user data and the third-party platform sessions
        // are removed only when removePlatForm is true. Otherwise getUser still returns the
        // previous user from preferences.
        CommonUtils.removePref(context, "IS_LOGIN");
        if (removePlatForm) {
            CommonUtils.removePref(context, "USER_INFO");
            PlatformType[] types = {PlatformType.FaceBook, PlatformType.Twitter, PlatformType.Google, PlatformType.WeChat, PlatformType.QQ};
            for (int i = 0, j = types.length; i < j; i++) {
                PlatformType item = types[i];
                Platform plat = ShareSDK.getPlatform(item.getName());
                // Platforms that ShareSDK cannot find, or whose authorization is no longer valid,
                // are skipped.
                if (plat != null && plat.isAuthValid()) {
                    plat.removeAccount(true);
                }
            }
        }
        clearSession(context);
    }

    public static void syncSession(Context context) {
        User user = AppHelper.getUser(context);

        // setUser also writes USER_INFO again, re-serialized from the parsed user.
        SessionCache.setUser(user);
        SessionCache.setUid(user.getUid());
        SessionCache.setAccessToken(user.getAccessToken());
    }

    public static void clearSession(Context context) {
        // The context is not used. Passing null to setUser clears only the cache and leaves
        // USER_INFO in preferences.
        SessionCache.setUser(null);
        SessionCache.setUid(null);
        SessionCache.setAccessToken(null);
    }

    public static void showLoading(final Activity activity) {
        showLoading(activity, R.string.loading, null);
    }

    public static void showLoading(final Activity activity, boolean cancelable) {
        // Shows a dialog only when the activity has no entry at all, using the default loading
        // text and no callback. The String variant also replaces a stored dialog that is no longer
        // showing.
        if (!activity.isFinishing() && !loadingDialogs.containsKey(activity)) {
            LoadingDialog loadingDialog = LoadingDialog.showDialog(activity, activity.getResources().getString(R.string.loading), null, cancelable);
            loadingDialogs.put(activity, loadingDialog);
        }
    }

    public static void showLoading(final Activity activity, int resId) {
        showLoading(activity, resId, null);
    }

    public static void showLoading(final Activity activity, String message) {
        showLoading(activity, message, null);
    }

    public static void showLoading(final Activity activity, int resId, LoadingDialog.LoadingCallback loadingCallback) {
        if (!activity.isFinishing()) {
            showLoading(activity, activity.getResources().getString(resId), loadingCallback);
        }
    }

    public static void showLoading(final Activity activity, String message, LoadingDialog.LoadingCallback loadingCallback) {
        // In effect: show a new dialog when the activity is not finishing and either has no entry
        // or its stored dialog is not showing. The new dialog replaces the entry and is always
        // cancelable.
        if (!activity.isFinishing() && (!loadingDialogs.containsKey(activity) || (loadingDialogs.containsKey(activity) && !loadingDialogs.get(activity).isShowingDialog()))) {
            LoadingDialog loadingDialog = LoadingDialog.showDialog(activity, message, loadingCallback, true);
            loadingDialogs.put(activity, loadingDialog);
        }
    }


    public static void dismissLoading(final Context activity) {
        if (loadingDialogs.containsKey(activity)) {
            // Accepts any Context as the key and does nothing when no dialog was stored for it.
            loadingDialogs.remove(activity).dismissDialog();
        }
    }

    public static String genderToCode(String gender) {
        // Compares against the localized male and female strings: male gives "1", female gives
        // "2", and anything else, including null, gives "3".
        return CommonUtils.getStringRes(R.string.male).equals(gender) ? "1" : (CommonUtils.getStringRes(R.string.female).equals(gender) ? "2" : "3");
    }

    public static String codeToGender(String code) {
        // Maps "1" to male and "2" to female; any other code, including null, maps to the
        // secret-gender text.
        return "1".equals(code) ? CommonUtils.getStringRes(R.string.male) : ("2".equals(code) ? CommonUtils.getStringRes(R.string.female) : CommonUtils.getStringRes(R.string.secretGender));
    }

    /**
     * Prefixes links that are not absolute http(s) URLs.
     */
    public static String normalizeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String url1 = url;

            Pattern pattern = Pattern.compile("http:\\/\\/.*");
            Matcher matcher = pattern.matcher(url1);

            Pattern pattern1 = Pattern.compile("https:\\/\\/.*");
            Matcher matcher1 = pattern1.matcher(url1);

            if (matcher.matches() || matcher1.matches()) {
                url = url1;
            } else {
                url = "" + url1;
            }
        }
        return url;
    }

    /**
     * Applies the same scheme check as normalizeUrl and returns the same results.
     */
    public static String normalizeLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            String url1 = url;

            Pattern pattern = Pattern.compile("http:\\/\\/.*");
            Matcher matcher = pattern.matcher(url1);

            Pattern pattern1 = Pattern.compile("https:\\/\\/.*");
            Matcher matcher1 = pattern1.matcher(url1);

            if (matcher.matches() || matcher1.matches()) {
                url = url1;
            } else {
                url = "" + url1;

            }
        }
        return url;
    }

    public static String formatDuration(int durationInSeconds) {
        String durationString = "";

        // Zero and negative durations give an empty string. 125 gives 2 minutes and 5 seconds, so
        // "02:05". 3725 gives 62 minutes, which is 1 hour, so the result is "01:02:05". 360000
        // seconds is 100 hours, which is over the limit, so the result is empty.
        if (durationInSeconds > 0) {
            int durationInMins = durationInSeconds / 60;
            if (durationInMins < 60) { // < 1 hour
                int seconds = durationInSeconds % 60;
                durationString = padTwoDigits(durationInMins) + ":" + padTwoDigits(seconds);
            } else { // >= 1h
                int durationInHrs = durationInMins / 60;
                if (durationInHrs > 99) { // >= 100h
                    durationString = "";
                } else {
                    int mins = durationInMins % 60;
                    // Takes away the whole hours and minutes, so it equals durationInSeconds % 60;
                    // 3725 - 3600 - 120 = 5.
                    int seconds = durationInSeconds - durationInHrs * 3600
                            - mins * 60;

                    durationString = padTwoDigits(durationInHrs) + ":"
                            + padTwoDigits(mins) + ":" + padTwoDigits(seconds);
                }
            }
        }

        return durationString;
    }

    private static String padTwoDigits(int originalInt) {
        String result = originalInt + "";
        // Pads only 0 to 9. Negative values and values of 10 or more are returned as plain digits.
        if ((originalInt >= 0) && (originalInt < 10)) {
            result = "0" + Integer.toString(originalInt);
        }
        return result;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    public static boolean isLoggedIn(Context context) {
        // Reads only the login flag, which defaults to false and is removed by logout.
        return CommonUtils.getBooleanWithDefault(context, "IS_LOGIN", false);
    }
}
