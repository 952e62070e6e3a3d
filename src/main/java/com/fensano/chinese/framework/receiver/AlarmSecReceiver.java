package com.fensano.chinese.framework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * describe: 闹钟广播2
 * <p>
 * classname: AlarmSecReceiver
 */

public class AlarmSecReceiver extends BroadcastReceiver {

    /**
     * Every broadcast it receives is accepted and dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
