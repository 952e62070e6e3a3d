/*
 * Runs a one-shot 30-minute timer that broadcasts to OnlineTimeReceiver. Each start command
 * schedules the timer. A "RECEIVER_ONLINE_ALARM_ACTION" broadcast with type 0 schedules it and one
 * with type 1 cancels it. Destroying the service unregisters the receiver and cancels the timer.
 * Scheduling and cancelling build the same PendingIntent (request code 0, same target), so a new
 * schedule replaces the pending one and cancel removes it.
 */
package com.fensano.chinese.framework.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.fensano.chinese.framework.receiver.OnlineTimeReceiver;

public class MyService extends Service {

    BroadcastReceiver onlineReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter("RECEIVER_ONLINE_ALARM_ACTION");
        onlineReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("RECEIVER_ONLINE_ALARM_ACTION".equals(action)) {
                    // A missing type extra reads as 0, so a bare broadcast schedules the timer,
                    // and other values are ignored.
                    int type = intent.getIntExtra("type", 0);
                    switch (type) {
                        case 0:
                            scheduleOnlineAlarm();
                            break;
                        case 1:
                            cancelOnlineAlarm();
                            break;
                    }
                }
            }
        };
        // On API 33 and above only this app's own broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(onlineReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(onlineReceiver, intentFilter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("MyService", "onStartCommand()");
        // Every start command moves the timer to 30 minutes from now, replacing any earlier one.
        scheduleOnlineAlarm();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("MyService", "onDestroy()");
        if (onlineReceiver != null) {
            unregisterReceiver(onlineReceiver);
        }
        cancelOnlineAlarm();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //在线时长
    private void scheduleOnlineAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 1800000 ms is 30 minutes of elapsed time since boot. ELAPSED_REALTIME does not wake the
        // device, so while the device sleeps the broadcast waits until it wakes. The timer fires
        // once.
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1800000, PendingIntent.getBroadcast(this, 0, new Intent(this, OnlineTimeReceiver.class), 0));
    }

    private void cancelOnlineAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(PendingIntent.getBroadcast(this, 0, new Intent(this, OnlineTimeReceiver.class), 0));
    }

}
