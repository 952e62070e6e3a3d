/*
 * Lists published homework under date headers: each row shows its deadline, submitted-over-total
 * count, class name and subject count. A header shows only on the first row of each run of equal
 * getTimeTitle values. Deadlines are judged against the currentTime the caller sets.
 */
package com.fensano.chinese.book.homework.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.model.item.HomeworkListItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PublishHomeworkAdapter extends BaseAdapter2<HomeworkListItem> {


    public PublishHomeworkAdapter(Context context, List<HomeworkListItem> listDatas) {
        super(context, listDatas);
    }

    /**
     * Must use the same millisecond unit as getEndTime; until it is set it stays 0, so any
     * positive end time reads as not yet past.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    private long currentTime = 0;

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_publish_homework;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, HomeworkListItem homeworkListItem) {
        TextView tv_publish_time = holder.getTextView(R.id.tv_publish_time);

        Calendar calendar = Calendar.getInstance();

        long time = homeworkListItem.getEndTime();

        TextView tv_time_finsh = holder.getTextView(R.id.tv_time_finsh);

        // An end time of 0 means no deadline and shows "永久有效".
        if (time != 0) {

            calendar.setTime(new Date(time));

            DecimalFormat twoDigitFormat = new DecimalFormat("00");

            // Calendar.MONTH counts from 0, hence the +1. An end time of 5 March 09:07 local time
            // gives "3月5日 09:07截止", and the suffix turns to "已截止" once the end time is less than
            // or equal to currentTime.
            tv_time_finsh.setText(String.format("%d月%d日 %s:%s%s", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)
                    , twoDigitFormat.format(calendar.get(Calendar.HOUR_OF_DAY)), twoDigitFormat.format(calendar.get(Calendar.MINUTE)), (time - currentTime) > 0 ? "截止" : "已截止"));

        } else {
            tv_time_finsh.setText("永久有效");
        }

        // The header appears only when the title differs from the previous row's, so rows sharing
        // a title must be adjacent; titles A, A, B give visible, hidden, visible. Each branch sets
        // visibility explicitly so a reused row does not keep the previous state.
        if (position > 0) {
            if (items.get(position - 1).getTimeTitle().equals(homeworkListItem.getTimeTitle())) {
                tv_publish_time.setVisibility(View.GONE);
            } else {
                tv_publish_time.setVisibility(View.VISIBLE);
                tv_publish_time.setText(homeworkListItem.getTimeTitle());
            }
        } else {
            tv_publish_time.setVisibility(View.VISIBLE);
            tv_publish_time.setText(homeworkListItem.getTimeTitle());
        }

        holder.getTextView(R.id.tv_homework_name).setText(homeworkListItem.getName());
        // With 3 finished out of 40 students this reads "已提交3/40".
        holder.getTextView(R.id.tv_commit_count).setText("已提交" + homeworkListItem.getFinishedCount() + "/" + homeworkListItem.getStudentCount());
        holder.getTextView(R.id.tv_clazz_name).setText(homeworkListItem.getClazzName());
        holder.getTextView(R.id.tv_subject_count).setText(homeworkListItem.getSubjectCount() + "");


    }


}
