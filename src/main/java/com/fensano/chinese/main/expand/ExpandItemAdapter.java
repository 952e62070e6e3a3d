/*
 * Binds a row of header entries, each an image and a name. Every entry's box width is split from
 * the screen width according to how many entries there are.
 */
package com.fensano.chinese.main.expand;

import android.content.Context;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.main.expand.model.ExpandItem;

import java.util.List;

public class ExpandItemAdapter extends BaseRecyclerAdapter<ExpandItem> {
    private int itemWidth = 0;


    public ExpandItemAdapter(Context context, List<ExpandItem> listItems) {
        super(context, listItems);
        // Zero items fall back to full width, which also keeps the division below from dividing by
        // zero. On a 1080px screen, 1 to 3 items get 1080, 540 or 360 each, and 4 or more get 270,
        // a quarter.
        if (listItems.size() == 0){
            itemWidth = CommonUtils.getDisplayWidth(context);
        }else if (listItems.size() > 3){
            itemWidth = CommonUtils.getDisplayWidth(context)/4;
        }else {
            itemWidth = CommonUtils.getDisplayWidth(context)/listItems.size();
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_item;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, ExpandItem item) {
        ViewGroup.LayoutParams imageLayoutParams = holder.getLinearLayout(R.id.expand_header_child_box).getLayoutParams();

        // Changes the box's params in place, and only when the width differs.
        if (imageLayoutParams.width != itemWidth) {
            imageLayoutParams.width = itemWidth;
        }

        ImageLoadHelper.displayPicWithContext(context,holder.getImageView(R.id.expand_iv), item.getThumbImg());
        holder.getTextView(R.id.expand_tv).setText(item.getName());
    }
}
