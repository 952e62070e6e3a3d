/*
 * Binds each vertical menu row to its icon and label, and manages a tagged separator view appended
 * inside the row's LinearLayout.
 */
package com.fensano.chinese.main.profile;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class ProfileListAdapter extends BaseRecyclerAdapter<ProfileMenuItem> {

    public ProfileListAdapter(Context context, List<ProfileMenuItem> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.profile_item;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, ProfileMenuItem item) {
        ImageLoadHelper.displayRes(context, holder.getImageView(R.id.profile_left_iv), item.getImage());
        holder.getTextView(R.id.profile_tv).setText(item.getText());
        // indexOf matches by equals, so if an item appears twice, both rows use the first index.
        int index = dataList.indexOf(item);
        // a separator after every third item, except after the last one
        LinearLayout itemLayout = (LinearLayout) holder.itemView;
        // A recycled row may still hold the separator from an earlier binding. It is removed
        // first; otherwise rows would gain duplicates or keep one they no longer need.
        View segment = itemLayout.findViewWithTag("profile_list_segment");
        if (segment != null) {
            itemLayout.removeView(segment);
        }
        // With six items, index 2 passes because (2+1)%3 is 0 and 2 is below 5, while index 5 is
        // the last and gets none.
        if ((index + 1) % 3 == 0 && index < dataList.size() - 1) {
            segment = inflater.inflate(R.layout.profile_list_segment, itemLayout, false);
            segment.setTag("profile_list_segment");
            itemLayout.addView(segment);
        }
    }
}
