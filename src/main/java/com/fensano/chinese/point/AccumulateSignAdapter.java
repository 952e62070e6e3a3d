/*
 * Shows a list of String pairs, one row per array, putting element 0 and element 1 into the two
 * text views of accumulate_sign_item.
 */
package com.fensano.chinese.point;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;

import java.util.List;

public class AccumulateSignAdapter extends BaseAdapter2<String[]> {

    public AccumulateSignAdapter(Context context, List<String[]> items) {
        super(context, items);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.accumulate_sign_item;
    }

    @Override
    public void bindItem(final ItemViewHolder holder, final int position, final String[] item) {
        // Each array needs at least two elements; a shorter one throws
        // ArrayIndexOutOfBoundsException here.
        holder.getTextView(R.id.accumlate_tv1).setText(item[0]);
        holder.getTextView(R.id.accumlate_tv2).setText(item[1]);

    }
}
