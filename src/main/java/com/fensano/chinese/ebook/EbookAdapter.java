package com.fensano.chinese.ebook;

import android.content.Context;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.ebook.model.EbookCaseItem;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * Grid cells of the favorite ebooks: cover and name.
 */
public class EbookAdapter extends BaseRecyclerAdapter<EbookCaseItem> {

    public EbookAdapter(Context context, List<EbookCaseItem> list) {
        super(context, list);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_ebook_case;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, EbookCaseItem item) {
        holder.getImageView(R.id.ebook_cover).setImageResource(R.drawable.pic_default);
        if (item.getEbook() != null) {
            ImageLoadHelper.displayPic(holder.getImageView(R.id.ebook_cover), AppHelper.normalizeUrl(item.getEbook().getSurface()));
            holder.getTextView(R.id.ebook_name).setText(item.getEbook().getName());
        } else {
            holder.getTextView(R.id.ebook_name).setText("");
        }
    }

    public List<EbookCaseItem> getItems() {
        return getDataList();
    }
}
