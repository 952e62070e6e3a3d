/*
 * Lists the sub-questions of a listening question, one numbered row each, showing whether the
 * answer was right. Rows show the parent question's caption only at index 0. Taps on the number
 * area report the tapped item to the registered listener. HomeworkReportAdapter2 creates one of
 * these per question row.
 */
package com.fensano.chinese.book.homework.student.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.student.model.SubQuestionListBean;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;

import java.util.List;

public class ListenSubQuestionAdapter extends BaseAdapter2<SubQuestionListBean> {

    /**
     * Caption of the parent question. It is set on every row but stays visible only on row 0.
     */
    private String title;
    private int position = -1;
    /**
     * Circled number labels from resources. Each row picks the one at its item's index tag minus
     * one.
     */
    private final String[] numberLabels;


    public ListenSubQuestionAdapter(Context context, List<SubQuestionListBean> list, String title, int position) {
        super(context, list);
        this.title = title;
        this.position = position;
        numberLabels = context.getResources().getStringArray(R.array.number_circle_border);
    }



    @Override
    public int getItemLayout(int type) {
        return R.layout.item_listen_exercise_homework_show_sub;
    }

    @Override
    public void bindItem(final ItemViewHolder holder, int position, final SubQuestionListBean item) {

        final TextView tv_title = holder.getTextView(R.id.tv_title);
        tv_title.setText(title);

        TextView tv_number = holder.getTextView(R.id.tv_number);

        // This is the row's index inside this nested list, not the question index stored in the
        // constructor.
        if (position == 0) {
            tv_title.setVisibility(View.VISIBLE);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // Index tags are one-based: tag 3 selects the third label. A tag of 0, or one above the
        // array length, falls outside the array.
        tv_number.setText(numberLabels[item.getIndexTag()-1]);
        holder.getLinearLayout(R.id.ll_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setting it after binding still works, and
                // taps are dropped while it is null.
                if (listener != null) {
                    listener.onSubQuestionClick(item);
                }
            }
        });

        TextView tv_tf = holder.getTextView(R.id.tv_tf);
        // The answer is shown as right only when the flag equals "1". Null and every other value
        // give the cross.
        tv_tf.setText("1".equals(item.getIsRight()) ? "√" : "×");
    }

    private ListenSubQuestionAdapter.OnSubQuestionClickListener listener;

    public void setListener(ListenSubQuestionAdapter.OnSubQuestionClickListener listener) {
        this.listener = listener;
    }

    public interface OnSubQuestionClickListener{
        void onSubQuestionClick(SubQuestionListBean subQuestionListBean);
    }
}
