/*
 * Lists pending student applications; each row shows the applicant's photo or a default avatar,
 * the student name, and agree and refuse buttons. Rows are bound through BaseAdapter2's bindItem
 * with the item_apply_student layout. Button taps are forwarded to a single OnApplyActionListener
 * with the application id and the row's position at tap time.
 */
package com.fensano.chinese.me.clazz.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.me.clazz.model.bean.ApplyStudentBean;

import java.util.List;

public class ApplyStudentAdapter extends BaseAdapter2<ApplyStudentBean> {
    public ApplyStudentAdapter(Context context, List<ApplyStudentBean> data) {
        super(context, data);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_apply_student;
    }

    @Override
    public void bindItem(final ItemViewHolder holder, int position, final ApplyStudentBean bean) {
        // A null bean leaves the recycled row showing whatever it displayed last.
        if (bean != null) {
            ImageView imageView = holder.getImageView(R.id.circle_image);
            // A null or empty photo url falls back to the bundled default image, so a recycled row
            // doesn't keep the previous applicant's photo.
            if (imageView != null && bean.getPhoto() != null && bean.getPhoto().length() != 0) {
                ImageLoadHelper.display(imageView, bean.getPhoto());
            } else {
                imageView.setImageResource(R.drawable.user_default);
            }

            holder.getTextView(R.id.tv_clazz_name).setText(bean.getStudentName());

            holder.getButton(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read from the holder when tapped, not captured at bind
                        // time, so it reflects where the row is at the moment of the tap.
                        listener.onAgree(bean.getId(), holder.getPosition());
                    }
                }
            });

            holder.getButton(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRefuse(bean.getId(), holder.getPosition());
                    }
                }
            });
        }
    }

    /**
     * Null until setOnItemClickListener is called; taps before then are ignored.
     */
    private OnApplyActionListener listener;

    public void setOnItemClickListener(OnApplyActionListener listener) {
        this.listener = listener;
    }

    public interface OnApplyActionListener {
        void onAgree(String id, int pos);

        void onRefuse(String id, int pos);
    }
}
