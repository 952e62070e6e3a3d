/*
 * Lists classes with one switch per row and records the switched-on rows as a list of adapter
 * positions. toggleSelection and the per-row switch listener both edit the same selectedIds list,
 * and getSelectedIds exposes that live list to callers.
 */
package com.fensano.chinese.book.homework.adapter;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.me.clazz.model.bean.ClazzListBean;

import java.util.ArrayList;
import java.util.List;

public class ClazzSelectAdapter extends BaseAdapter2<ClazzListBean> {


    /**
     * Holds row positions, not class identifiers; each position appears at most once because both
     * add paths check contains first.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    public ClazzSelectAdapter(Context context, List<ClazzListBean> listDatas) {
        super(context, listDatas);
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    public void toggleSelection(int pos) {
        if (selectedIds.contains(pos)) {
            // Looking up the index first removes the entry whose value is pos; calling remove with
            // the int pos directly would treat it as an index.
            selectedIds.remove(selectedIds.indexOf(pos));
        } else {
            selectedIds.add(pos);
        }
        // Rebinding the row makes its switch reflect the changed selection.
        notifyItemChanged(pos);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.simple_list_check_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, final int position, ClazzListBean stringListBean) {

        // Below, the old listener is cleared before setChecked so that restoring the state from
        // selectedIds on a reused view does not fire a listener bound to another position.
        holder.getTextView(R.id.list_content).setText(stringListBean.getClazzName());

        ((Switch) holder.getView(R.id.list_switch)).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        ((Switch) holder.getView(R.id.list_switch)).setChecked(selectedIds.contains(position));
        ((Switch) holder.getView(R.id.list_switch)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The contains guards keep the list free of duplicates and ignore removal of a
                // position that was never added.
                if (isChecked) {
                    //选中
                    if (!selectedIds.contains(position)) {
                        selectedIds.add(position);
                    }
                } else {
                    if (selectedIds.contains(position)) {
                        selectedIds.remove(selectedIds.indexOf(position));
                    }
                }
            }
        });

    }


}
