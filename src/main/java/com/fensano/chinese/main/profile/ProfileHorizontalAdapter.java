/*
 * Binds each entry of the logged-in shortcut row to an icon and a label. ProfileCategoryAdapter
 * lays the row out as a three-column grid and forwards its taps.
 */
package com.fensano.chinese.main.profile;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class ProfileHorizontalAdapter extends BaseRecyclerAdapter<ProfileMenuItem> {

    public ProfileHorizontalAdapter(Context context, List<ProfileMenuItem> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.profile_horizontal_item;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, ProfileMenuItem item) {
        // Unlike in the grid, the icon resource goes through ImageLoadHelper's faded display
        // rather than being set directly.
        ImageLoadHelper.displayResFaded(context, holder.getImageView(R.id.profile_horizontal_iv), item.getImage());
        holder.getTextView(R.id.profile_horizontal_tv).setText(item.getText());
    }
}
