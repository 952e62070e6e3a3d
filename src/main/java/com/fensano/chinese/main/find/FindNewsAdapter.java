/*
 * Binds news items into the activity_news_list_item layout, filling date, title, summary and hits
 * text and loading the item's image with rounded corners.
 */
package com.fensano.chinese.main.find;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.news.NewsListItem;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class FindNewsAdapter extends BaseRecyclerAdapter<NewsListItem> {
    public FindNewsAdapter(Context context,List<NewsListItem> list) {
        super(context,list);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.activity_news_list_item;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, NewsListItem item) {
        TextView dateView = (TextView)holder.getTextView(R.id.news_list_date);
        dateView.setText(item.getDate());
        TextView titleView = (TextView)holder.getTextView(R.id.news_list_title);
        titleView.setText(item.getTitle());
        TextView summaryView = (TextView)holder.getTextView(R.id.news_list_summary);
        summaryView.setText(item.getSummary());
        TextView hitsView = (TextView)holder.getTextView(R.id.news_list_hits);
        hitsView.setText(item.getHits());
        ImageView imageView = (ImageView)holder.getImageView(R.id.news_list_image);
        // The image is loaded only when the item has a URL; 5 and 0 are passed to the loader with
        // CornerType.ALL, so all four corners are rounded.
        if(!TextUtils.isEmpty(item.getImage())){
            ImageLoadHelper.displayRounded(imageView,
                    item.getImage(),
                    5,
                    0,
                    RoundedCornersTransformation.CornerType.ALL);
        } else {
            // Clearing the drawable stops a recycled view from keeping the picture of the item it
            // showed before.
            imageView.setImageDrawable(null);
        }
    }
}
