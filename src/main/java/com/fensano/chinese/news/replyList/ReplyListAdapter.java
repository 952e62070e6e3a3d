/*
 * Shows each comment as one row of the list, with its text, date, author name and photo.
 */
package com.fensano.chinese.news.replyList;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

public class ReplyListAdapter extends BaseAdapter2<NewsReplyItem> {

    public ReplyListAdapter(Context context, List<NewsReplyItem> items) {
        super(context, items);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.activity_news_reply_list_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, NewsReplyItem item) {
        holder.getTextView(R.id.news_reply_content).setText(item.getContent());
        holder.getTextView(R.id.news_reply_date).setText(item.getDate());
        holder.getTextView(R.id.news_reply_user_name).setText(item.getPname());
        ImageLoadHelper.display(holder.getImageView(R.id.news_reply_user_img), item.getPhotoUrl());
    }
}
