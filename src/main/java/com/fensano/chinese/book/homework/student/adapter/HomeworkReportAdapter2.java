/*
 * Shows a homework report as a header row holding the accuracy text, followed by one row per
 * question. Each question row contains its own nested list of sub-questions, driven by a
 * ListenSubQuestionAdapter. A tap on a sub-question reaches this adapter's listener together with
 * the question it belongs to. Adapter position p > 0 maps to question p - 1.
 */
package com.fensano.chinese.book.homework.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.student.model.HomeworkReportItem;
import com.fensano.chinese.book.homework.student.model.SubQuestionListBean;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.widget.MyRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;

import java.util.List;

public class HomeworkReportAdapter2 extends RecyclerView.Adapter {

    private final List<HomeworkReportItem.QuestionListBean> questions;
    private final Context context;
    private LayoutInflater inflater;
    private final String[] numberLabels;
    private int selectedIndex = 0;
    /**
     * Text shown as-is in the header row. It is set once in the constructor.
     */
    private String accuracy;


    public HomeworkReportAdapter2(Context context, List<HomeworkReportItem.QuestionListBean> questions, String accuracy) {
        this.accuracy = accuracy;
        this.questions = questions;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        numberLabels = context.getResources().getStringArray(R.array.number_circle_border);

    }

    @Override
    public int getItemCount() {
        // The extra slot is the header row, so an empty question list still shows one row.
        return questions.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType) ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder)holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets view type 0 (header); every other position gets type 1 (question
        // row).
        switch (position) {
            case 0:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Inflates the header layout for type 0 and the question layout for any other type, then wraps
     * the view in an ItemViewHolder.
     */
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_listen_exercise_homework_show_header, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.item_listen_exercise_homework_show, parent, false);
                break;
        }
        return new ItemViewHolder(context, view);
    }

    /**
     * Header rows only receive the accuracy text. Question rows rebuild their nested sub-question
     * list on every bind.
     */
    public void bindHolder(ItemViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                holder.getTextView(R.id.tv_accuracy).setText(accuracy);
                break;
            default:
                MyRecyclerView recyclerview = holder.getRecyclerView(R.id.recyclerview);
                // Subtracting 1 skips the header, so adapter position 1 is question 0.
                final HomeworkReportItem.QuestionListBean questionListBean = questions.get(position - 1);
                // A fresh nested adapter and layout manager are made on each bind. The question
                // index, not the adapter position, is passed as its position.
                final ListenSubQuestionAdapter adapter = new ListenSubQuestionAdapter(context, questionListBean.getSubQuestionList(), questionListBean.getCaption(), position-1);
                recyclerview.setLayoutManager(new MyLinearLayoutManager(context));
                recyclerview.setAdapter(adapter);

                // listener is read when the tap happens, not when the row is bound. So a listener
                // set after binding still receives taps, and taps are dropped while it is null.
                adapter.setListener(new ListenSubQuestionAdapter.OnSubQuestionClickListener() {
                    @Override
                    public void onSubQuestionClick(SubQuestionListBean subQuestionListBean) {
                        if (listener!= null) {
                            listener.onReportSubQuestionClick(questions.get(position-1),subQuestionListBean);
                        }
                    }
                });
                break;
        }
    }


    /**
     * Receives sub-question taps with their parent question. It is null until setListener is
     * called.
     */
    private OnReportSubQuestionClickListener listener;

    public void setListener(OnReportSubQuestionClickListener listener) {
        this.listener = listener;
    }

    public interface OnReportSubQuestionClickListener{
        void onReportSubQuestionClick(HomeworkReportItem.QuestionListBean questionListBean,SubQuestionListBean bean);
    }
}
