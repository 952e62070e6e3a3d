/*
 * Binds comment items into a recycler list row showing nickname, date and text.
 */
package com.fensano.chinese.expand.comments;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.comments.model.ExpandCommentsItem;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class CommentsAdapter extends BaseRecyclerAdapter<ExpandCommentsItem> {
    public CommentsAdapter(Context context, List<ExpandCommentsItem> list) {
        super(context, list);
    }
    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_expand_comments;
    }
    @Override
    public void bindItemView(ItemViewHolder holder, int position, ExpandCommentsItem item) {
        holder.getTextView(R.id.textName).setText(item.getUserNickname());
        // Expects createDate to contain a space and shows only the text before the first one: "A
        // B" shows as "A".
        String date = item.getCreateDate().substring(0, item.getCreateDate().indexOf(" "));
        holder.getTextView(R.id.textDate).setText(date);
        holder.getTextView(R.id.textContent).setText(item.getContent());
    }
}
