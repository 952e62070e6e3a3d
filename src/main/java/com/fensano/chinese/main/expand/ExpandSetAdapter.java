/*
 * Binds a simple list of entries, each a local image resource and a title, to a single fixed
 * layout.
 */
package com.fensano.chinese.main.expand;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.main.expand.model.ExpandSetItem;

import java.util.List;

public class ExpandSetAdapter extends BaseRecyclerAdapter<ExpandSetItem> {

    public ExpandSetAdapter(Context context, List<ExpandSetItem> listItems) {
        super(context, listItems);

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.expand_set_item;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, ExpandSetItem item) {
        // The image comes from a resource id rather than a URL and is loaded through
        // ImageLoadHelper.displayRes with the adapter's context.
        ImageLoadHelper.displayRes(context, holder.getImageView(R.id.expand_set_iv), item.getImageRes());
        holder.getTextView(R.id.expand_set_tv).setText(item.getTitle());
    }
}
