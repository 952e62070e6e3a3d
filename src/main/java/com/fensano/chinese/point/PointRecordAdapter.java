/*
 * Binds each point change record into record_list_item as its date, a signed amount and its rule
 * name. The amount's text and colour depend on its sign and on whether the reason maps to
 * PayType.AdminSet.
 */
package com.fensano.chinese.point;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.pay.model.PayType;
import com.fensano.chinese.point.model.PointRecordItem;

import java.util.List;

public class PointRecordAdapter extends BaseAdapter2<PointRecordItem> {

    public PointRecordAdapter(Context context, List<PointRecordItem> items) {
        super(context, items);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.record_list_item;
    }

    @Override
    public void bindItem(final ItemViewHolder holder, final int position, final PointRecordItem item) {
        holder.getTextView(R.id.record_list_date).setText(item.getRecordDate());
        // AdminSet records show the bare number; others gain "+" when positive, so 5 shows "+5"
        // and -20 shows "-20".
        if (PayType.getPayType(item.getReason()) == PayType.AdminSet) {
            holder.getTextView(R.id.record_list_point).setText("" + item.getChangePoint());
        } else {
            holder.getTextView(R.id.record_list_point).setText((item.getChangePoint() > 0 ? "+" : "") + item.getChangePoint());
        }
        // Zero does not count as positive, so it is drawn red like a deduction.
        if (item.getChangePoint() > 0) {
            holder.getTextView(R.id.record_list_point).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.textPrimary));
        } else {
            holder.getTextView(R.id.record_list_point).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.red));
        }
        holder.getTextView(R.id.record_list_content).setText(item.getRuleName());
    }
}
