/*
 * Binds each NewsListItem into a list row. It fills the date, title, summary and hit count as
 * text, and loads the image through ImageLoadHelper when one is present.
 */
package com.fensano.chinese.news;

import android.content.Context;
import android.text.TextUtils;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

public class NewsAdapter extends BaseAdapter2<NewsListItem> {

    public NewsAdapter(Context context, List<NewsListItem> list) {
        super(context, list);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.activity_news_list_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, NewsListItem item) {
        holder.getTextView(R.id.news_list_date).setText(item.getDate());
        holder.getTextView(R.id.news_list_title).setText(item.getTitle());
        holder.getTextView(R.id.news_list_summary).setText(item.getSummary());
        // Appending an empty string makes the hit count a String, so the text overload of setText
        // is called rather than one taking a number.
        holder.getTextView(R.id.news_list_hits).setText(item.getHits() + "");
        if (!TextUtils.isEmpty(item.getImage())) {
            ImageLoadHelper.displayPic(holder.getImageView(R.id.news_list_image), item.getImage());
        } else {
            // Clearing the drawable stops a reused row from showing the previous item's picture
            // when this item has none.
            holder.getImageView(R.id.news_list_image).setImageDrawable(null);
        }
    }
}
