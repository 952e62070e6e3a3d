package com.fensano.chinese;

import com.fensano.chinese.framework.model.User;

/**
 * 当前登录用户, 缓存见 SessionCache
 */
public class UserSession extends SessionCache {

    /**
     * 当前用户
     */
    public static User getInstance() {
        return getUser();
    }

    /**
     * 更新会员等级和到期日并保存
     */
    public static void updateVipInfo(int vipLevel, String vipExpireDate) {
        User user = getUser();
        user.setVipLevel(vipLevel);
        user.setVipExpireDate(vipExpireDate);
        setUser(user);
    }
}
