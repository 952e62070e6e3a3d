package com.fensano.chinese.ebook;

import android.content.Context;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.ebook.model.EbookDetailItem;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * Rows of the ebook search result: cover, name, author and summary.
 */
public class EbookDetailAdapter extends BaseRecyclerAdapter<EbookDetailItem> {

    public EbookDetailAdapter(Context context, List<EbookDetailItem> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_ebook_detail;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, EbookDetailItem item) {
        holder.getImageView(R.id.ebook_cover).setImageResource(R.drawable.pic_default);
        ImageLoadHelper.displayPic(holder.getImageView(R.id.ebook_cover), AppHelper.normalizeUrl(item.getSurface()));
        holder.getTextView(R.id.ebook_name).setText(item.getName());
        holder.getTextView(R.id.ebook_author).setText(item.getAuthor());
        holder.getTextView(R.id.ebook_summary).setText(item.getSummary());
    }
}
