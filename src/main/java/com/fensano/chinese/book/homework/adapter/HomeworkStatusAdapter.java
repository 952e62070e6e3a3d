/*
 * Shows a list of plain strings, one per row, in the list_content text of homework_status_item.
 */
package com.fensano.chinese.book.homework.adapter;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;

import java.util.List;

public class HomeworkStatusAdapter extends BaseAdapter2<String> {
    public HomeworkStatusAdapter(Context context, List<String> listDatas) {
        super(context, listDatas);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.homework_status_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, String s) {
        holder.getTextView(R.id.list_content).setText(s);

    }
}
