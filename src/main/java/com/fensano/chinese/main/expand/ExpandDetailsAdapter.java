/*
 * Binds detail cards showing an image, title, subtitle and play count, and sizes each image to a
 * fixed box computed once from the screen width.
 */
package com.fensano.chinese.main.expand;

import android.content.Context;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.main.expand.model.ExpandDetailsItem;

import java.util.List;

public class ExpandDetailsAdapter extends BaseRecyclerAdapter<ExpandDetailsItem> {
    private int itemWidth = 0;
    private int itemHeight = 0;

    public ExpandDetailsAdapter(Context context, List<ExpandDetailsItem> listItems) {
        super(context, listItems);
        // A third of the display width less 10dp in pixels. For example, 1080 / 3 = 360, minus
        // whatever dpToPx returns for 10dp.
        itemWidth = CommonUtils.getDisplayWidth(context)/3 - CommonUtils.dpToPx(context,10);
        itemHeight = CommonUtils.getThreeQuartersOf(itemWidth);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_child_details_item;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, ExpandDetailsItem item) {


        // The params object is edited in place, and each dimension is written only when it
        // differs, so a recycled view already at the right size is left as is.
        ViewGroup.LayoutParams imageLayoutParams = holder.getImageView(R.id.expand_child_details_iv).getLayoutParams();

        if (imageLayoutParams.width != itemWidth) {
            imageLayoutParams.width = itemWidth;
        }
        if (imageLayoutParams.height != itemHeight) {
            imageLayoutParams.height = itemHeight;
        }
        ImageLoadHelper.displayPicWithContext(context,holder.getImageView(R.id.expand_child_details_iv), item.getBgkImg());
        holder.getTextView(R.id.expand_child_details_title_tv).setText(item.getName());
        holder.getTextView(R.id.expand_child_details_remarks_tv).setText(item.getSubName());
        // The count is shown with 次 appended directly, with no space.
        holder.getTextView(R.id.expand_child_playtimes_tv).setText(item.getPlayTimes()+"次");
    }

}
