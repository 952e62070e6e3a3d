/*
 * Shows each student's completion entry as a name, an avatar, and a marker image that is visible
 * only when the status is exactly "1".
 */
package com.fensano.chinese.book.homework.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.homework.model.item.HomeworkCompleteItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

public class HomeworkCompleteAdapter extends BaseAdapter2<HomeworkCompleteItem> {
    public HomeworkCompleteAdapter(Context context, List listDatas) {
        super(context, listDatas);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_clazz_members;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, HomeworkCompleteItem item) {
        // getStatus must be non-null here; any value other than "1" hides the marker.
        if (item.getStatus().equals("1")) {
            holder.getImageView(R.id.image).setVisibility(View.VISIBLE);
        } else {
            holder.getImageView(R.id.image).setVisibility(View.GONE);
        }
        holder.getTextView(R.id.tv_clazz_name).setText(item.getStudentName());


        ImageView imageView = holder.getImageView(R.id.circle_image);
        // A null or empty photo falls back to user_default, so a reused row never keeps another
        // student's avatar.
        if (item != null && item.getPhoto() != null && item.getPhoto().length() > 0) {
            ImageLoadHelper.display(imageView, item.getPhoto());
        } else {
            imageView.setImageResource(R.drawable.user_default);
        }
    }

}
