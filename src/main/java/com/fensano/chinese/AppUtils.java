package com.fensano.chinese;

import android.content.Context;
import android.text.TextUtils;

import com.fensano.chinese.framework.model.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用级工具, 登录状态等见 AppHelper
 */
public class AppUtils extends AppHelper {

    private static final String STORAGE_HOST = "http://storage.example/";

    public static boolean isLogin(Context context) {
        return isLoggedIn(context);
    }

    /**
     * 会员等级大于 0 且到期日 (yyyy-MM-dd) 不早于今天
     */
    public static boolean isVip(Context context) {
        if (!isLoggedIn(context)) {
            return false;
        }
        User user = SessionCache.getUser();
        String expireDate = user.getVipExpireDate();
        if (user.getVipLevel() <= 0 || TextUtils.isEmpty(expireDate) || expireDate.length() < 10) {
            return false;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        return expireDate.substring(0, 10).compareTo(today) >= 0;
    }

    /**
     * 用户类型 2 和 4 为教师身份
     */
    public static boolean isTeacher(Context context) {
        if (!isLoggedIn(context)) {
            return false;
        }
        int type = SessionCache.getUser().getType();
        return type == 2 || type == 4;
    }

    /**
     * 服务器上的相对路径补全为完整地址, 已是 http(s) 地址的不变
     */
    public static String getServerFilePath(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return STORAGE_HOST + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static String getImageUrl(String path) {
        return getServerFilePath(path);
    }

    public static String getResourceUrl(String path) {
        return getServerFilePath(path);
    }
}
