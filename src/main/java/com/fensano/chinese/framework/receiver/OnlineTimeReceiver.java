package com.fensano.chinese.framework.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fensano.chinese.framework.utils.ActivityCollector;
import com.fensano.chinese.message.RestDialog;

public class OnlineTimeReceiver extends BroadcastReceiver {

    /**
     * Shows the rest dialog over the top activity. With no activity in the stack the broadcast has
     * no effect.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = ActivityCollector.INSTANCE.peek();

        if (activity != null) {
            RestDialog.show(activity);   // 显示休息页面
        }
    }
}
