/*
 * Stores alarms through SQLAlarmInfo and announces scheduling changes as broadcasts with the
 * action "RECEIVER_ALARM_ACTION". Each broadcast carries the item as the Parcelable "alarm" and an
 * int "type" that is 0 to start and 1 to cancel. Add, update and enable paths write to the
 * database before broadcasting, so the receiver gets the stored state.
 */
package com.fensano.chinese.book.listentext.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fensano.chinese.book.listentext.alarm.AlarmItem;
import com.fensano.chinese.framework.base.ModelViewHolder;
import com.fensano.chinese.framework.db.SQLAlarmInfo;

import java.util.List;

public class AlarmPresenter extends ModelViewHolder<AlarmModel, AlarmView> {
    private final String tag = AlarmPresenter.class.getSimpleName();
    SQLAlarmInfo alarmInfo;
    Context context;
    public AlarmPresenter(Context context, AlarmView alarmView) {
        bind(new AlarmModel(), alarmView);
        this.context = context;
        this.alarmInfo = new SQLAlarmInfo(context);
    }

    public void loadAlarms() {
        List<AlarmItem> alarms = alarmInfo.find(null, null);
        view.showAlarms(alarms);
    }

    public AlarmItem addAlarm(int hour, int mintue, int [] weeks) {
        AlarmItem item = new AlarmItem();
        item.setHour(hour);
        item.setMinutes(mintue);
        // A null weeks array or a non-empty one makes the alarm enabled; an empty array (no days
        // picked) saves it disabled and sends no broadcast.
        item.setEnable(weeks == null || weeks.length>0);
        item.setWeeks(weeks);
        // The item returned by add replaces the local one, and that returned item is what gets
        // broadcast and handed back.
        item = alarmInfo.add(item);
        if(item.isEnable())
            startAlarm(item);
        return item;
    }

    public void deleteAlarm(int id) {
        alarmInfo.delete(id);
    }

    public void updateAlarm(AlarmItem item) {
        alarmInfo.updata(item);
        if(item.isEnable())
            startAlarm(item);
        else
            cancelAlarm(item);
    }

    public void setAlarmEnabled(AlarmItem item, boolean enable) {
        item.setEnable(enable);
        alarmInfo.updata(item);
        if(item.isEnable())
            startAlarm(item);
        else
            cancelAlarm(item);
    }

    private void startAlarm(AlarmItem item) {
        Intent intent = new Intent();
        intent.setAction("RECEIVER_ALARM_ACTION");
        // Type 0 asks the receiver to schedule this alarm.
        intent.putExtra("type", 0);
        Bundle bundle = new Bundle();
        bundle.putParcelable("alarm", item);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    private void cancelAlarm(AlarmItem item) {
        Intent intent = new Intent();
        intent.setAction("RECEIVER_ALARM_ACTION");
        // Type 1 asks the receiver to cancel this alarm.
        intent.putExtra("type", 1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("alarm", item);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
