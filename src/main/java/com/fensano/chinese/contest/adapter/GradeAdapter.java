/*
 * Feeds a grid of grade images, with view holders kept in each row view's tag so recycled rows
 * skip the lookup and sizing. Each image is sized once, when its view is inflated. Its width is
 * half of gridWidth and its height is 0.618 of that width. Every getView call loads the image of
 * the grade at that position.
 */
package com.fensano.chinese.contest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.contest.module.bean.GradeItem;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

public class GradeAdapter extends BaseAdapter {

    private List<GradeItem> grades;
    private Context context;
    class GradeViewHolder {
        ImageView imageView;
    }
    private final int gridWidth;
    private LayoutInflater inflater;

    public GradeAdapter(Context context, List<GradeItem> grades, int gridWidth) {
        this.grades = grades;
        this.context = context;
        this.gridWidth=gridWidth;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return grades.size();
    }

    /**
     * Typed access to a grade; getItem delegates here, and getItemId is simply the position.
     */
    public GradeItem getGrade(int position) {
        return grades.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getGrade(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GradeViewHolder holder = null;
        if (convertView == null) {
            holder = new GradeViewHolder();
            convertView = inflater.inflate(R.layout.item_grade, null);
            holder.imageView=(ImageView) convertView.findViewById(R.id.imageChannel);
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            // Integer division comes first: a gridWidth of 1080 gives a width of 540 and a height
            // of (int)(540 * 0.618) = 333, and 1081 also gives 540.
            layoutParams.width = gridWidth/2;
            layoutParams.height =  (int) (gridWidth/2*0.618);
            holder.imageView.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (GradeViewHolder) convertView.getTag();
        }
        // Runs for new and recycled views alike, so a reused view always shows the image of the
        // grade now at this position.
        ImageLoadHelper.displayPic(holder.imageView, AppHelper.normalizeUrl(grades.get(position).getImage()));
        return convertView;
    }
}
