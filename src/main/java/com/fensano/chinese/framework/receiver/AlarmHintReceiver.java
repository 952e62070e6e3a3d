package com.fensano.chinese.framework.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fensano.chinese.book.listentext.alarm.AlarmHintDialog;
import com.fensano.chinese.framework.utils.ActivityCollector;

/**
 * describe: 闹钟提示
 * <p>
 * classname: AlarmHintReceiver
 */

public class AlarmHintReceiver extends BroadcastReceiver {

    /**
     * Acts only on broadcasts carrying isAlarm=true. AlarmReceiver sends this one when the app is
     * in the foreground, so the dialog opens over the top activity.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 闹钟提示
        boolean isAlarm = intent.getBooleanExtra("isAlarm", false);
        if (!isAlarm) return;

        Activity activity = ActivityCollector.INSTANCE.peek();
        AlarmHintDialog hintDialog = AlarmHintDialog.newInstance();
        hintDialog.showFragment(activity, hintDialog);
    }
}
