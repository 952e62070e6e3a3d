package com.fensano.chinese.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.fensano.chinese.framework.utils.CommonUtils;

/**
 * describe: 闹钟广播
 * <p>
 * classname: AlarmReceiver
 */

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Ignores broadcasts without isAlarm=true. In the background the app's launch activity is
     * started with the flag; in the foreground the alarm is forwarded to AlarmHintReceiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 闹钟提示
        boolean isAlarm = intent.getBooleanExtra("isAlarm", false);
        if (!isAlarm) return;

        // 后台运行
        if (CommonUtils.isProcessBackground(context, "com.fensano.chinese")) {
            PackageManager pm = context.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            launchIntent.putExtra("isAlarm", true);
            // CLEAR_TOP closes activities above an existing launch activity instead of stacking a
            // new copy.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
        } else {
            Intent alarmHintIntent = new Intent(context, AlarmHintReceiver.class);
            alarmHintIntent.putExtra("isAlarm", true);
            context.sendOrderedBroadcast(alarmHintIntent, null);
        }
    }
}
