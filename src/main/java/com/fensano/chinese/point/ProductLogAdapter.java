/*
 * Binds product exchange log entries into the same record_list_item layout that PointRecordAdapter
 * uses. Each entry shows as points spent: the creation date, a negative amount in red and the
 * product name.
 */
package com.fensano.chinese.point;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.point.model.ProductLogItem;

import java.util.List;

public class ProductLogAdapter extends BaseAdapter2<ProductLogItem> {

    public ProductLogAdapter(Context context, List<ProductLogItem> items) {
        super(context, items);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.record_list_item;
    }

    @Override
    public void bindItem(final ItemViewHolder holder, final int position, final ProductLogItem item) {
        holder.getTextView(R.id.record_list_date).setText(item.getCreateDate());
        // The minus sign is always prepended to the stored value, so a product point of 300 shows
        // as "-300".
        holder.getTextView(R.id.record_list_point).setText("-" + item.getProductPoint());
        holder.getTextView(R.id.record_list_point).setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.red));
        holder.getTextView(R.id.record_list_content).setText(item.getProductName());
    }
}
