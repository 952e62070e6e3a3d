/*
 * Binds dictionary entries to menu rows. Each row shows the entry's label, and the row image is
 * visible only on the position last passed to setSelectedPosition. The mark is read at bind time,
 * so it must be set before the rows are bound.
 */
package com.fensano.chinese.mall;

import android.content.Context;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.mall.model.DicItem;

import java.util.List;

public class DicMenuAdapter extends BaseAdapter2<DicItem> {
    /**
     * Starts at -1, which matches no row, so every image stays invisible until a position is set.
     */
    private int markedPosition = -1;

    public DicMenuAdapter(Context context, List<DicItem> list) {
        super(context, list);
    }

    public void setSelectedPosition(int position) {
        markedPosition = position;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.simple_list_item_menu;
    }

    @Override
    public void bindItem(final ItemViewHolder holder, final int position, DicItem item) {
        holder.getTextView(R.id.menu_title).setText(item.getLabel());
        holder.getImageView(R.id.menu_image).setVisibility(
                markedPosition == position ? View.VISIBLE : View.INVISIBLE);
    }
}
