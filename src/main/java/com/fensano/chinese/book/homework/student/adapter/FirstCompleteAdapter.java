/*
 * Lists the students who finished a homework first, with one row per student showing a rank
 * number, photo, finish time and name; BaseAdapter2 supplies the list handling and calls bindItem
 * for each row.
 */
package com.fensano.chinese.book.homework.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.student.model.FirstCompleteHomeworkItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

/**
 * 最先完成作业的学生列表
 */
public class FirstCompleteAdapter extends BaseAdapter2<FirstCompleteHomeworkItem> {

    public FirstCompleteAdapter(Context context, List<FirstCompleteHomeworkItem> data){
        super(context,data);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.homework_report_complete_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, FirstCompleteHomeworkItem item) {
        // The rank is the 1-based position, so position 0 shows "1".
        holder.getTextView(R.id.tv_number).setText(""+(position + 1));
        ImageView imageView = holder.getImageView(R.id.image);
        // A null or empty photo URL shows a bundled image instead of loading one.
        if(!TextUtils.isEmpty(item.getPhoto())){
            ImageLoadHelper.display(imageView,item.getPhoto());
        }else {
            imageView.setImageResource(R.drawable.login_dino);
        }

        holder.getTextView(R.id.tv_first_complete_time).setText(item.getUpdateDate());
        holder.getTextView(R.id.tv_name).setText(item.getName());
    }
}
