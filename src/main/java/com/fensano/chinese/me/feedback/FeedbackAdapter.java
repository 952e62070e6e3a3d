/*
 * Binds feedback entries, each a submitted message and its reply, to a RecyclerView, and shows a
 * single placeholder row when the list is empty. getItemCount, getItemViewType and
 * onCreateViewHolder all use view type -1 for that placeholder, so the two holder types are never
 * mixed up when binding.
 */
package com.fensano.chinese.me.feedback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensano.chinese.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈意见适配器
 */

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FeedbackItem> items = new ArrayList<>();
    private Context context;

    public FeedbackAdapter(Context context, List<FeedbackItem> items) {
        this.context = context;
        this.items = items;
    }

    public FeedbackItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return -1 == viewType ? new EmptyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_list_empty, parent, false))
                : new FeedbackViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_list, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // With no items every position reports -1; otherwise the default type is used, which
        // RecyclerView gives as 0. For example, 0 items gives count 1 and type -1, while 3 items
        // gives count 3 and type 0 for each row.
        if (0 >= items.size()) {
            return -1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (-1 == getItemViewType(position)) {
            ((EmptyViewHolder) holder).emptyView.setVisibility(View.VISIBLE);
        } else {
            FeedbackItem item = getItem(position);
            FeedbackViewHolder viewHolder = (FeedbackViewHolder) holder;
            viewHolder.contentView.setText(item.getContent());
            // The reply is cleared when it is missing because holders are recycled; otherwise a
            // row without a reply would keep the previous row's text.
            if(!TextUtils.isEmpty(item.getReContent())){
                viewHolder.replyView.setText(item.getReContent());
            } else {
                viewHolder.replyView.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty list so the placeholder has a position to bind.
        return items.size() > 0 ? items.size() : 1;
    }
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout emptyView;

        public EmptyViewHolder(View view) {
            super(view);
            emptyView = (LinearLayout) view.findViewById(R.id.list_nodata);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public class FeedbackViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private TextView replyView;

        public FeedbackViewHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.feedback_content);
            replyView = (TextView) view.findViewById(R.id.feedback_reply_content);
        }
    }
}
