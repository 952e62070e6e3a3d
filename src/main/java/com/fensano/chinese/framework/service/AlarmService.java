/*
 * Keeps weekly repeating alarms scheduled with the system AlarmManager. On creation the service
 * registers a receiver for the "RECEIVER_ALARM_ACTION" broadcast and schedules every AlarmItem
 * loaded through SQLAlarmInfo. Later broadcasts set or cancel one item, or all of them. setAlarm
 * gets the next wall-clock firing time from computeTriggerTime and registers a PendingIntent aimed
 * at AlarmReceiver, keyed by the item's id so that cancelAlarm can rebuild a matching one. The
 * receiver stays registered from onCreate until onDestroy.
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
import android.util.Log;

import com.fensano.chinese.book.listentext.alarm.AlarmItem;
import com.fensano.chinese.framework.db.SQLAlarmInfo;
import com.fensano.chinese.framework.receiver.AlarmReceiver;
import com.fensano.chinese.framework.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AlarmService extends Service {
    public static final String TAG = AlarmService.class.getSimpleName();

    BroadcastReceiver alarmReceiver;

    /**
     * Builds an explicit Intent that names this service class.
     */
    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, AlarmService.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return i;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter("RECEIVER_ALARM_ACTION");
        alarmReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("RECEIVER_ALARM_ACTION".equals(action)) {
                    // The type extra picks the operation: 0 sets one alarm, 1 cancels one, 2
                    // schedules every stored alarm and 3 cancels them all. A broadcast without the
                    // extra reads as 0. Types 0 and 1 do nothing when no "alarm" item is attached,
                    // and other values are ignored.
                    int type = intent.getIntExtra("type", 0);
                    AlarmItem alarmItem = intent.getParcelableExtra("alarm");
                    switch (type) {
                        case 0:
                            if (alarmItem != null) {
                                setAlarm(alarmItem);
                            }
                            break;
                        case 1:
                            if (alarmItem != null) {
                                cancelAlarm(alarmItem);
                            }
                            break;
                        case 2:
                            startAllAlarms();
                            break;
                        case 3:
                            stopAllAlarms();
                            break;
                    }
                }
            }
        };
        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(alarmReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(alarmReceiver, intentFilter);
        }

        // Every time the service is created, all stored alarms are scheduled again.
        startAllAlarms();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, 0, startId);
    }

    private void startAllAlarms() {
        // find is called with no filter arguments, and a null result is treated as an empty list.
        List<AlarmItem> alarms = new SQLAlarmInfo(this).find(null, null);
        Log.e("startAllAlarm", "count:" + (alarms != null ? alarms.size() : 0));
        if (alarms != null) {
            for (int i = 0; i < alarms.size(); i++) {
                setAlarm(alarms.get(i));
            }
        }
    }

    private void stopAllAlarms() {
        List<AlarmItem> alarms = new SQLAlarmInfo(this).find(null, null);
        Log.e("stopAllAlarm", "count:" + (alarms != null ? alarms.size() : 0));
        if (alarms != null) {
            for (int i = 0; i < alarms.size(); i++) {
                cancelAlarm(alarms.get(i));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void setAlarm(AlarmItem alarmItem) {
        // Disabled items and items with no weekdays are skipped, so computeTriggerTime never hands
        // its -1 fallback to AlarmManager from here.
        if (!alarmItem.isEnable() || alarmItem.getWeeks().length == 0) {
            return;
        }
        Long triggerAt = computeTriggerTime(alarmItem);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("isAlarm", true);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the alarm id, so each item owns one PendingIntent, and
        // FLAG_UPDATE_CURRENT reuses it for the same id. PendingIntent matching ignores extras, so
        // cancelAlarm's intent with isAlarm false still matches this one.
        PendingIntent pi = PendingIntent.getBroadcast(this, alarmItem.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KITKAT and later the alarm may be delivered anywhere in a 1000 ms window starting
            // at triggerAt. RTC_WAKEUP uses wall-clock time and wakes the device.
            am.setWindow(AlarmManager.RTC_WAKEUP, triggerAt, 1000, pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
        }
        Log.e("startAlarm", "" + triggerAt);
    }

    private void cancelAlarm(AlarmItem alarmItem) {
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("isAlarm", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        PendingIntent pi = PendingIntent.getBroadcast(this, alarmItem.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancels any alarm registered under a PendingIntent with the same id, and does nothing if
        // none was set.
        am.cancel(pi);
    }

    /**
     * Returns the epoch millis of the next firing at the item's hour and minute, or -1 when it has
     * no weekdays. weeks is read as ascending day numbers from 0 (Sunday) to 6. The list is
     * rotated so it starts at the first weekday on or after today, then the number of days to add
     * is chosen from where today falls.
     */
    private long computeTriggerTime(AlarmItem alarm) {
        long triggerTime = -1;
        if (alarm.getWeeks().length != 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar now = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.HOUR_OF_DAY, alarm.getHour());
            calendar.set(Calendar.MINUTE, alarm.getMinutes());
            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so day runs from 0 to 6.
            int day = now.get(Calendar.DAY_OF_WEEK) - 1;
            int[] weeks = alarm.getWeeks();
            int lastDay = weeks[weeks.length - 1];
            int rotateNum = 0;
            // rotateNum is the index of the first weekday on or after today, and it stays 0 when
            // every weekday lies before today.
            for (int i = 0; i < weeks.length; i++) {
                int w = weeks[i];
                if (w >= day) {
                    rotateNum = i;
                    break;
                }
            }
            int[] roateWeeks = rotateWeeks(weeks, rotateNum);

            Log.e(TAG, CommonUtils.joinInts(roateWeeks));

            int idx = 0;
            // Example: weeks {1,5}, today Friday (5), after the alarm time. The list is rotated to
            // {5,1}, and idx = 7 - 5 + 1 = 3, which is Monday. Before the alarm time idx stays 0
            // and the alarm fires today. With a single weekday, index 0 gives the same day next
            // week.
            if (day == lastDay) {
                if (now.getTimeInMillis() > calendar.getTimeInMillis()) {
                    idx = (roateWeeks.length == 1) ? 0 : 1;
                    idx = 7 - day + roateWeeks[idx];
                }
            } else if (day > lastDay) {
                // Example: weeks {1,3} on Saturday (6). No weekday is on or after 6, so the list
                // stays {1,3}, and idx = 7 - 6 + 1 = 2, which is Monday.
                idx = 7 - day + roateWeeks[0];
            } else {
                // Example: weeks {1,3,5} on Wednesday (3) at 10:00 with an 08:00 alarm. The list
                // is rotated to {3,5,1}. Today matches but the time has passed, so idx = 5 - 3 =
                // 2, which is Friday.
                if (day == roateWeeks[0]) {
                    if (now.getTimeInMillis() > calendar.getTimeInMillis()) {
                        idx = roateWeeks[1] - day;
                    }
                } else if (day < roateWeeks[0]) {
                    // Example: weeks {3,5} on Monday (1) gives idx = 3 - 1 = 2, which is
                    // Wednesday.
                    idx = roateWeeks[0] - day;
                } else {
                    idx = roateWeeks[1] - day;
                }
            }
            // Adds idx days to today at the alarm time, and Calendar rolls over month and year
            // ends.
            calendar.add(Calendar.DATE, idx);
            Log.e(TAG, simpleDateFormat.format(calendar.getTime()));
            return calendar.getTimeInMillis();
        }
        return triggerTime;
    }

    //左移
    private static int[] rotateWeeks(int[] arr, int step) {
        // Rotates arr left by step places in place and returns the same array. Each pass moves the
        // first element to the end, so {1,3,5} with step 1 becomes {3,5,1}.
        for (int i = 0; i < step; i++) {
            int temp = arr[0];
            for (int j = 1; j < arr.length; j++) {
                arr[j - 1] = arr[j];
            }
            arr[arr.length - 1] = temp;
        }
        return arr;
    }
}
