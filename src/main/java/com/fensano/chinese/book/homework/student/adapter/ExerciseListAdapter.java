/*
 * Builds the answer report list for a set of exercises. Position 0 is a header that shows the
 * accuracy text, and each later position holds one DownLoadItem whose questions are shown by a
 * nested InterestSubQuestionAdapter. A tap on a sub-question is passed up through
 * OnSubQuestionClickListener together with the DownLoadItem that owns it.
 */
package com.fensano.chinese.book.homework.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.book.homework.student.model.SubQuestionListBean;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

/**
 * 作业答案报告的外层适配器，第0项为头部
 */

public class ExerciseListAdapter extends RecyclerView.Adapter {
    private final List<DownLoadItem> items;

    private final Context context;
    private final String[] circleBorders;
    private LayoutInflater inflater;
    private int itemOffset = 0;

    private OnSubQuestionClickListener listener;
    private String accuracyText;

    public ExerciseListAdapter(Context context,List<DownLoadItem> items,String accuracyText){
        this.accuracyText = accuracyText;
        this.items = items;
        this.context = context;
        inflater =LayoutInflater.from(context);
        circleBorders = context.getResources().getStringArray(R.array.number_circle_border);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so three items give four rows.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 (the header); every other position is type 1.
        int type;
        switch (position){
            case 0:
                type = 0;
                break;
            default:
                type = 1;
        }
        return type;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, final int viewType) {
        View view;
        switch (viewType){
            case 0:
                view = inflater.inflate(R.layout.item_interest_exercise_homework_header,parent,false);
                break;
            default:
                view = inflater.inflate(R.layout.item_listen_exercise_homework_show,parent,false);
        }
        return new ItemViewHolder(context,view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder)holder, position);
    }

    public void bindItem(ItemViewHolder holder, final int position) {
        switch (getItemViewType(position)){
            case 0:
                holder.getTextView(R.id.tv_accuracy).setText(accuracyText);
                break;
            default:
                MyRecyclerView recyclerView = holder.getRecyclerView(R.id.recyclerview);
                // Row positions run one ahead of items: position 1 maps to items.get(0). A new
                // sub-adapter is made on each bind and is given the item index position - 1.
                final DownLoadItem downLoadItem = items.get(position - 1);
                InterestSubQuestionAdapter subQuestionAdapter = new InterestSubQuestionAdapter(context,downLoadItem.getQuestionList(),downLoadItem.getName(),
                        position - 1);
                recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
                recyclerView.setAdapter(subQuestionAdapter);
                subQuestionAdapter.setListener(new InterestSubQuestionAdapter.OnSubQuestionClickListener() {
                    @Override
                    public void onSubQuestionClick(SubQuestionListBean question) {
                        // The outer listener is read at tap time, so setListener still takes
                        // effect when called after binding.
                        if (listener != null){
                            listener.onSubQuestionClick(items.get(position - 1), question);
                        }
                    }
                });

                break;
        }
    }

    public void setListener(OnSubQuestionClickListener listener){
        this.listener = listener;
    }

    /**
     * Receives the DownLoadItem of the tapped row together with the tapped question.
     */
    public interface OnSubQuestionClickListener{
        void onSubQuestionClick(DownLoadItem downLoadItem,SubQuestionListBean question);
    }
}
