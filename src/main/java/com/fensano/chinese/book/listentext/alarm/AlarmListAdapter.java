/*
 * Shows each stored alarm as a row with a zero-padded time, weekday text and an enable switch.
 * Toggling the switch reports the change to the listener given in the constructor, along with the
 * row position. The item's enable flag is updated in place before the listener runs, so the
 * listener sees the new state on the same object.
 */
package com.fensano.chinese.book.listentext.alarm;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;

import java.util.List;

public class AlarmListAdapter extends BaseAdapter2<AlarmItem> {
    private AlarmSwitchListener switchListener;

    public AlarmListAdapter(Context context, List<AlarmItem> data, AlarmListAdapter.AlarmSwitchListener switchListener) {
        super(context, data);
        this.switchListener = switchListener;
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.alarm_item;
    }

    @Override
    public void bindItem(ItemViewHolder viewHolder, final int position, final AlarmItem item) {
        // Each part is padded to two digits, so hour 7 and minutes 5 show as "07:05".
        viewHolder.getTextView(R.id.alarm_time).setText(String.format("%02d", item.getHour()) + ":" + String.format("%02d", item.getMinutes()));
        // Below, the switch listener is cleared before setChecked. Otherwise restoring a recycled
        // row's state would fire the previous row's listener and report a change nobody made.
        viewHolder.getTextView(R.id.alarm_week).setText(item.getWeekStr());
        ((Switch) viewHolder.getView(R.id.alarm_switch)).setOnCheckedChangeListener(null);
        ((Switch) viewHolder.getView(R.id.alarm_switch)).setChecked(item.isEnable());
        ((Switch) viewHolder.getView(R.id.alarm_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The position and item are captured at bind time, so the callback reports the row
                // this view was last bound to.
                item.setEnable(b);
                switchListener.onAlarmEnabledChanged(position, b);
            }
        });
    }

    /**
     * Implemented by the screen that owns the list, to persist or reschedule an alarm after its
     * switch is toggled.
     */
    public interface AlarmSwitchListener {
        void onAlarmEnabledChanged(int position, boolean enable);
    }
}
