package com.fensano.chinese.book.listentext.alarm;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TimePicker;

import com.fensano.chinese.R;
import com.fensano.chinese.book.listentext.model.AlarmPresenter;
import com.fensano.chinese.book.listentext.model.AlarmView;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.base.BaseActivity;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The listening alarms: the stored list with an on/off switch per alarm, an add button (time, then
 * weekdays) and a long press to delete.
 */
public class AlarmActivity extends BaseActivity<AlarmPresenter> implements AlarmView,
        AlarmListAdapter.AlarmSwitchListener {

    private RecyclerView alarmList;
    private AlarmListAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, AlarmActivity.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void initViews() {
        presenter = new AlarmPresenter(this, this);
        alarmList = (RecyclerView) findViewById(R.id.alarm_list);
        alarmList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.alarm_add).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        presenter.loadAlarms();
    }

    @Override
    public void showAlarms(List<AlarmItem> alarms) {
        adapter = new AlarmListAdapter(this, alarms, this);
        adapter.setOnItemLongClickListener(new BaseAdapter2.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                new AlertDialog.Builder(AlarmActivity.this)
                        .setMessage(R.string.deleteConfirm)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlarmItem item = adapter.getItem(position);
                                // deleteAlarm removes only the row, so the scheduled alarm is
                                // cancelled first.
                                presenter.setAlarmEnabled(item, false);
                                presenter.deleteAlarm(item.getId());
                                adapter.removeAt(position);
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, null)
                        .show();
            }
        });
        alarmList.setAdapter(adapter);
    }

    @Override
    public void onAlarmEnabledChanged(int position, boolean enable) {
        presenter.setAlarmEnabled(adapter.getItem(position), enable);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.alarm_add) {
            Calendar now = Calendar.getInstance();
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                    chooseWeeks(hourOfDay, minute);
                }
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
        } else {
            super.onClick(view);
        }
    }

    /**
     * Asks for the weekdays (0 Sunday to 6 Saturday, all checked at first) and stores the alarm.
     */
    private void chooseWeeks(final int hour, final int minute) {
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        final List<AlarmWeekItem> weekItems = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            weekItems.add(new AlarmWeekItem(i, names[i + 1], true));
        }
        RecyclerView weekList = new RecyclerView(this);
        weekList.setLayoutManager(new GridLayoutManager(this, 7));
        weekList.setAdapter(new AlarmWeekAdapter(this, weekItems));
        new AlertDialog.Builder(this)
                .setView(weekList)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<Integer> checked = new ArrayList<>();
                        for (AlarmWeekItem item : weekItems) {
                            if (item.isChecked()) {
                                checked.add(item.getWeek());
                            }
                        }
                        int[] weeks = new int[checked.size()];
                        for (int i = 0; i < weeks.length; i++) {
                            weeks[i] = checked.get(i);
                        }
                        AlarmItem item = presenter.addAlarm(hour, minute, weeks);
                        if (adapter != null) {
                            adapter.add(item);
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }
}
