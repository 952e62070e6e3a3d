/*
 * Binds comment items to rows of the expand_play_comments_item layout through BaseAdapter2,
 * filling the avatar, content, name, date and the like and reply counts. Taps on a row's like or
 * reply area are not handled here. They are passed, with the row position, to the
 * CommentActionListener given at construction, so the owning screen decides what happens.
 */
package com.fensano.chinese.expand.expandPlay.comments;

import android.content.Context;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.expandPlay.comments.model.ExpandPlayCommentsItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

/**
 * 功能描述：发现章节评论adapter类
 */
public class ExpandPlayCommentsAdapter extends BaseAdapter2<ExpandPlayCommentsItem> {
    /**
     * Set once in the constructor and called on every like or reply tap without a null check, so
     * it must not be null.
     */
    private CommentActionListener listener;

    public ExpandPlayCommentsAdapter(Context context, List<ExpandPlayCommentsItem> list
            , CommentActionListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.expand_play_comments_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, final int position, ExpandPlayCommentsItem item) {
        ImageLoadHelper.display(holder.getImageView(R.id.comment_image), item.getImage());
        holder.getTextView(R.id.comment_content).setText(item.getContent());
        holder.getTextView(R.id.comment_name).setText(item.getName());
        holder.getTextView(R.id.comment_date).setText(item.getDate());
        // Counts are turned into strings first because TextView.setText with an int looks the
        // value up as a string resource id.
        holder.getTextView(R.id.comment_like_tv).setText("" + item.getLikes());
        holder.getTextView(R.id.comment_reply_tv).setText("" + item.getComments());
        // A new listener is set on each bind, replacing the one from the row's previous item, and
        // it reports the position this item was bound at.
        holder.getLinearLayout(R.id.comment_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLikeClick(position);
            }
        });
        holder.getLinearLayout(R.id.comment_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplyClick(position);
            }
        });
    }

    public interface CommentActionListener {
        void onLikeClick(int position);

        void onReplyClick(int position);
    }
}
