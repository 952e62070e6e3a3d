package com.fensano.chinese.framework.utils;

import android.content.Context;
import android.content.Intent;

import com.fensano.chinese.vip.model.VipActivateItem;

/**
 * 购买成功后通知其他页面
 */
public class PurchaseRecorder {

    /**
     * 学习营分组已购买
     */
    public static void record(Context context, String groupId) {
        Intent intent = new Intent("BroadCast_LearningCampGroupBought");
        intent.putExtra("BroadCast_Value_LearningCampGroupBoughtGroupId", groupId);
        context.sendBroadcast(intent);
    }

    /**
     * 会员已开通/续费
     */
    public static void record(Context context, VipActivateItem item) {
        Intent intent = new Intent("BroadCast_VipActivated");
        intent.putExtra("BroadCast_Value_VipActivateItem", item);
        context.sendBroadcast(intent);
    }
}
