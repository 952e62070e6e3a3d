package com.fensano.chinese.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.base.ManyLoginActivity;

/**
 * 登录检查: 未登录时打开登录页
 */
public class LoginChecker {

    /**
     * @return 已登录返回 true; 否则打开登录页并返回 false
     */
    public static boolean checkLogin(Context context, String pushContent, boolean toMainActivity) {
        if (AppHelper.isLoggedIn(context)) {
            return true;
        }
        startLogin(context, pushContent, toMainActivity);
        return false;
    }

    public static void login(Context context, String pushContent, boolean toMainActivity) {
        startLogin(context, pushContent, toMainActivity);
    }

    public static void startLogin(Context context, String pushContent, boolean toMainActivity) {
        Intent intent = ManyLoginActivity.newIntent(context, pushContent, toMainActivity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
