/*
 * Shows the seven-day picker as checkboxes whose checked state is stored on each AlarmWeekItem. A
 * checked day gets white text and an unchecked day gets the primary text color. Because every
 * toggle writes back to the item, the selection survives view recycling and can be read from the
 * data list afterwards.
 */
package com.fensano.chinese.book.listentext.alarm;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;

import java.util.List;

public class AlarmWeekAdapter extends BaseAdapter2<AlarmWeekItem> {
    /**
     * Both colors are resolved once in the constructor, so binding does not look up resources for
     * every row.
     */
    private int unselectedTextColor;
    private int selectedTextColor;
    public AlarmWeekAdapter(Context context, List<AlarmWeekItem> data) {
        super(context, data);
        unselectedTextColor = ContextCompat.getColor(this.context, R.color.textPrimary);
        selectedTextColor = ContextCompat.getColor(this.context, R.color.white);
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.alarm_week_item;
    }

    @Override
    public void bindItem(ItemViewHolder viewHolder, final int position, final AlarmWeekItem item) {
        final CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.alarm_week);
        checkBox.setText(item.getName());
        // The listener is detached before setChecked so that restoring a recycled checkbox does
        // not run the old item's listener and overwrite that item's checked state.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked());
        checkBox.setTextColor(item.isChecked() ? selectedTextColor : unselectedTextColor);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The model is updated first and the color is then derived from it, so text color
                // and stored state always agree.
                item.setChecked(b);
                checkBox.setTextColor(item.isChecked() ? selectedTextColor : unselectedTextColor);
            }
        });
    }
}
