/*
 * Binds one homework row per item: a deadline line, a group header, a status badge, the question
 * and submission counts, and the homework name. The deadline wording and the badge both compare
 * each item's end time with referenceTime, so setReferenceTime should be called before the list is
 * shown. Headers group rows by time title: a header appears only where an item's title differs
 * from the row above it.
 */
package com.fensano.chinese.book.homework.student.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeworkListAdapter extends BaseAdapter2<HomeworkListItem> {

    /**
     * Current time in the same units as item end times. It stays 0 until setReferenceTime is
     * called, and with 0 every positive end time counts as still open.
     */
    private long referenceTime = 0L;

    public HomeworkListAdapter(Context context, List<HomeworkListItem> list) {
        super(context, list);
    }

    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_student_homework;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, HomeworkListItem item) {
        List<HomeworkListItem> list = items;

        TextView tv_publish_time = holder.getTextView(R.id.tv_publish_time);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        long endTime = item.getEndTime();
        TextView tv_time_finsh = holder.getTextView(R.id.tv_time_finsh);
        // An end time of 0 means the homework has no deadline, so the permanent-validity text is
        // shown instead of a date.
        if (endTime != 0) {
            calendar.setTime(new Date(endTime));
            DecimalFormat df = new DecimalFormat("00");
            // The sign of diff picks the suffix. For example, end 1000 and reference 500 give diff
            // 500, so the row shows the plain deadline word. Equal times give 0, which counts as
            // already closed.
            long diff = endTime - referenceTime;
            // Calendar months are zero-based, hence the +1. Hours and minutes are padded to two
            // digits, so 9:05 in October prints as 10月… 09:05.
            tv_time_finsh.setText(String.format("%d月%d日 %s:%s%s", calendar.get(Calendar.MONTH)+1,
                    calendar.get(Calendar.DAY_OF_MONTH), df.format(calendar.get(Calendar.HOUR_OF_DAY)),
                    df.format(calendar.get(Calendar.MINUTE)), diff > 0 ? "截止" : "已截止"));
        } else {
            tv_time_finsh.setText("永久有效");
        }


        // The header shows on the first row, or where this item's time title differs from the
        // previous item's. This only groups correctly when items with the same title are next to
        // each other.
        if (position > 0) {
            if (items.get(position - 1).getTimeTitle().equals(item.getTimeTitle())) {
                tv_publish_time.setVisibility(View.GONE);
            } else {
                tv_publish_time.setVisibility(View.VISIBLE);
                tv_publish_time.setText(item.getTimeTitle());
            }
        } else {
            tv_publish_time.setVisibility(View.VISIBLE);
            tv_publish_time.setText(item.getTimeTitle());
        }

        TextView tv_unfinished = holder.getTextView(R.id.tv_unfinished);
        // Only status "0" is treated as unsubmitted. A null or any other status shows the green
        // submitted badge.
        if (item.getStatus() != null && item.getStatus().equals("0")) {
            // Unlike the deadline text above, this check needs a nonzero end time strictly before
            // the reference time before it shows the closed badge.
            if (endTime !=0 && endTime<referenceTime) {
                tv_unfinished.setBackgroundResource(R.drawable.border_circle_red_shape2);
                tv_unfinished.setText("已截止");
            } else {
                tv_unfinished.setText("未完成");
                tv_unfinished.setBackgroundResource(R.drawable.border_circle_orange_shape);
            }

        } else {
            tv_unfinished.setBackgroundResource(R.drawable.border_circle_green_shape);
            tv_unfinished.setText("已提交");
        }

        // Shows the question count, then submitted students over total students, for example "5题
        // 已提交3/20".
        holder.getTextView(R.id.tv_subject_count)
                .setText(String.format("%d题    已提交%d/%d",
                        item.getSubjectCount(),
                        item.getFinishedCount(),
                        item.getStudentCount()));
        holder.getTextView(R.id.tv_homework_name).setText(item.getName());
    }
}
