/*
 * Fills each cell of the profile menu grid with the entry's icon resource and label. Taps are
 * wired by ProfileCategoryAdapter, not here.
 */
package com.fensano.chinese.main.profile;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class ProfileGridAdapter extends BaseRecyclerAdapter<ProfileMenuItem> {
    public ProfileGridAdapter(Context context, List<ProfileMenuItem> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.profile_grid_item;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, ProfileMenuItem item) {
        // The icon is set directly from the drawable resource id, without going through a loader.
        holder.getImageView(R.id.imageChannel).setImageResource(item.getImage());
        holder.getTextView(R.id.textTitle).setText(item.getText());
    }
}
