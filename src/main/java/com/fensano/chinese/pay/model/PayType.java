/*
 * Lists the payment purposes, each with an int key and a display name, and converts int keys and
 * server strings back to constants. The names are read from string resources through CommonUtils
 * while the enum class initializes. Resources must therefore be reachable at the first use of
 * PayType, and the names keep that text for the life of the process.
 */
package com.fensano.chinese.pay.model;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.utils.CommonUtils;

/**
 * 支付类型
 */
public enum PayType
{
    None(0, ""),
    /**
     * 充值Point点
     */
    Recharge(1, CommonUtils.getStringRes(R.string.payTypeRecharge)),
    /**
     * 购买绘本
     */
    BuyPickureBook(2, CommonUtils.getStringRes(R.string.payTypeBuyPictureBook)),
    /**
     * 签到
     */
    SignInDay(3, CommonUtils.getStringRes(R.string.payTypeSignIn)),
    /**
     * 管理员设置
     */
    AdminSet(4, CommonUtils.getStringRes(R.string.payTypeAdminSet)),
    /**
     * 购买VIP
     */
    Vip(5, CommonUtils.getStringRes(R.string.payTypeVip)),
    /**
     * 购买学习营
     */
    LearningCamp(6, CommonUtils.getStringRes(R.string.learning_camp));

    private int key;
    private String name;

    PayType(int key, String name) {
        this.key = key;
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    /**
     * The setters change the shared constant itself, so every caller of getKey or getName sees the
     * new value, though the lookups below still match fixed literals.
     */
    public void setKey(int key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Any key not listed, such as 0, gives None.
     */
    public static PayType getPayType(int key) {
        PayType payType;
        switch (key) {
        case 1:
            payType = Recharge;
            break;
        case 2:
            payType = BuyPickureBook;
            break;
        case 3:
            payType = SignInDay;
            break;
        case 5:
            payType = Vip;
            break;
        case 6:
            payType = LearningCamp;
            break;

        default:
            payType = None;
            break;
        }
        return payType;
    }

    /**
     * A null string throws NullPointerException in the switch; unmatched strings give None.
     */
    public static PayType getPayType(String str) {
        PayType payType;
        switch (str) {
        case "recharge":
            payType = Recharge;
            break;
        case "buy_huiben":
            payType = BuyPickureBook;
            break;
        case "sign_in_day":
            payType = SignInDay;
            break;
        case "admin_set":
            payType = AdminSet;
            break;
        default:
            payType = None;
            break;
        }
        return payType;
    }
}
