/*
 * Binds each ExpandItem into a literacy_item cell and loads the item's thumbnail into its image
 * view. The constructor computes one cell width for the whole adapter. Every bind then applies
 * that width to the cell's box, with a height of three quarters of it.
 */
package com.fensano.chinese.main.literacy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.main.expand.model.ExpandItem;

import java.util.List;

public class LiteracyAdapter extends BaseRecyclerAdapter<ExpandItem>
{
    /**
     * Cell width in pixels, computed once from the display width and shared by every bound row.
     */
    private int itemWidth = 0;

    public LiteracyAdapter(Context context, List<ExpandItem> data)
    {
        super(context, data);

        // three items per row, minus two 7dp gaps
        itemWidth = (CommonUtils.getDisplayWidth(context) - CommonUtils.dpToPx(context, 7) * 2) / 3;
    }

    @Override
    public int getItemLayoutId(int viewType)
    {
        return R.layout.literacy_item;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, ExpandItem item)
    {
        View literacy = holder.getLinearLayout(R.id.literacy_box);
        ViewGroup.LayoutParams params = literacy.getLayoutParams();
        // Resizes only when the view's params width differs from itemWidth, so a recycled view
        // that is already sized is left alone. For example, a 1080px display with 7dp = 21px gives
        // (1080 - 42) / 3 = 346px wide.
        if (params.width != itemWidth)
        {
            params.width = itemWidth;
            params.height = CommonUtils.getThreeQuartersOf(itemWidth);
        }

        ImageLoadHelper.displayPicWithContext(context, holder.getImageView(R.id.literacy_iv), item.getThumbImg());
    }
}
