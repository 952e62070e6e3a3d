/*
 * Shows one unit's sections as cells in a grid, with one text view per StudyCatalogItem. A cell's
 * background shows lock and selection, and locked wins over selected. Locked cells report
 * themselves disabled, so the grid ignores clicks on them. Cell views are reused through a holder
 * kept in the view's tag.
 */
package com.fensano.chinese.main.study.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensano.chinese.R;

import java.util.List;

public class StudyItemAdapter extends BaseAdapter {

    private Context context;

    private List<StudyCatalogItem> items;

    public StudyItemAdapter(Context context, List<StudyCatalogItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StudyCatalogItem item = (StudyCatalogItem) getItem(position);

        ItemHolder holder;

        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply the layout params of the
            // item's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_menu_child_item, null);
            holder = new ItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.textName);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.nameView.setText(item.getName());

        // Example: locked and selected gives the locked shape; unlocked and selected gives the
        // checked shape; unlocked and unselected gives the unchecked shape.
        int checkdrawableId = item.isSelected()
                ? R.drawable.shape_study_menu_item_checked
                : R.drawable.shape_study_menu_item_unchecked;
        int drawableId = item.isLocked()
                ? R.drawable.shape_study_menu_item_locked
                : checkdrawableId;
        holder.nameView.setBackgroundResource(drawableId);

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // When items is null, or the position is past the end, the cell reports itself disabled.
        return items != null && position < items.size() ? !items.get(position).isLocked() : false;
    }

    private class ItemHolder {

        public TextView nameView;

    }

}
