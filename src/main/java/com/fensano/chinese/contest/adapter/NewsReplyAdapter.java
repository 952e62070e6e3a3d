/*
 * Binds news reply rows: the reply text, its date, the user name and the user's photo.
 */
package com.fensano.chinese.contest.adapter;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.news.replyList.NewsReplyItem;

import java.util.List;

public class NewsReplyAdapter extends BaseAdapter2<NewsReplyItem> {


    public NewsReplyAdapter(Context context, List<NewsReplyItem> list) {
        super(context, list);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.activity_news_reply_list_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, NewsReplyItem item) {

        holder.getTextView(R.id.news_reply_content).setText(item.getContent());
        holder.getTextView(R.id.news_reply_date).setText(item.getCreateDate());
        holder.getTextView(R.id.news_reply_user_name).setText(item.getUserName());

        // Unlike the contest adapters, the photo URL goes to the loader as given, without
        // AppHelper.normalizeUrl.
        ImageLoadHelper.display(holder.getImageView(R.id.news_reply_user_img),item.getUserPhoto());

    }

}
