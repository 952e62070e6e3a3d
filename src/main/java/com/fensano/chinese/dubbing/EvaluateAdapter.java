/*
 * ListView adapter that shows rating entries, each with an avatar, a user name, five stars, text
 * and a date. getView inflates the row layout only when no recycled view is given, and it caches
 * the row's views in an EvaluateViewHolder kept as the view tag. bindView then fills those views
 * from one entry. The list is held by reference, and setEvaluates and addEvaluate change it
 * without notifying, so callers must call notifyDataSetChanged themselves.
 */
package com.fensano.chinese.dubbing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.dubbing.model.KanTuPeiYinEvaluateListItem;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends BaseAdapter {

    /**
     * The empty initial list is replaced by the constructor argument.
     */
    private List<KanTuPeiYinEvaluateListItem> evaluates = new ArrayList<>();
    private Context context;
    private ListView listView;

    public EvaluateAdapter(Context context, ListView listView, List<KanTuPeiYinEvaluateListItem> evaluates) {
        this.context = context;
        this.listView = listView;
        this.evaluates = evaluates;
    }

    public void setEvaluates(List<KanTuPeiYinEvaluateListItem> evaluates) {
        this.evaluates = evaluates;
    }

    public void addEvaluate(KanTuPeiYinEvaluateListItem evaluate) {
        this.evaluates.add(evaluate);
    }

    @Override
    public int getCount() {
        return evaluates.size();
    }

    public KanTuPeiYinEvaluateListItem getEvaluate(int position) {
        return evaluates.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEvaluate(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KanTuPeiYinEvaluateListItem evaluate = getEvaluate(position);
        EvaluateViewHolder holder = null;
        // A recycled view already carries its holder as its tag, so the lookups below run once per
        // inflated row.
        if (convertView == null) {
            holder = new EvaluateViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dubbing_comments, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.ktpy_user_list_headimg);
            holder.userName = (TextView) convertView.findViewById(R.id.ktpy_evaluate_user_name);
            holder.star1 = (ImageView) convertView.findViewById(R.id.ktpy_evaluate_start1);
            holder.star2 = (ImageView) convertView.findViewById(R.id.ktpy_evaluate_start2);
            holder.star3 = (ImageView) convertView.findViewById(R.id.ktpy_evaluate_start3);
            holder.star4 = (ImageView) convertView.findViewById(R.id.ktpy_evaluate_start4);
            holder.star5 = (ImageView) convertView.findViewById(R.id.ktpy_evaluate_start5);
            holder.content = (TextView) convertView.findViewById(R.id.ktpy_evaluate_content);
            holder.date = (TextView) convertView.findViewById(R.id.ktpy_evaluate_date);
            // Holds the stars in display order so bindView can reach star i by index.
            holder.starViews = new ArrayList<>();
            holder.starViews.add(holder.star1);
            holder.starViews.add(holder.star2);
            holder.starViews.add(holder.star3);
            holder.starViews.add(holder.star4);
            holder.starViews.add(holder.star5);

            convertView.setTag(holder);
        } else {
            holder = (EvaluateViewHolder) convertView.getTag();
        }

        bindView(position, evaluate, holder);

        return convertView;
    }

    private void bindView(int position, KanTuPeiYinEvaluateListItem evaluate, EvaluateViewHolder holder) {
        // A null or empty photo URL shows the default avatar, which also resets a recycled row's
        // image.
        if (!TextUtils.isEmpty(evaluate.getUserPhoto())) {
            ImageLoadHelper.display(holder.avatar, evaluate.getUserPhoto());
        } else {
            holder.avatar.setImageResource(R.drawable.user_default);
        }

        holder.userName.setText(evaluate.getUserName());
        // Fills the first getStar() stars and empties the rest. For example, 3 fills indexes 0 to
        // 2 and empties 3 and 4. Values of 5 or more fill all five, and 0 or less fills none.
        for (int i = 0; i < 5; i++) {
            if (i < evaluate.getStar()) {
                holder.starViews.get(i).setImageResource(R.drawable.icon_star_full);
            } else {
                holder.starViews.get(i).setImageResource(R.drawable.icon_star);
            }
        }
        holder.content.setText(evaluate.getContent());
        holder.date.setText(evaluate.getCreateDate());
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is inflated.
     */
    public class EvaluateViewHolder {
        public ImageView avatar;
        public TextView userName;
        public ImageView star1, star2, star3, star4, star5;
        public TextView content;
        public TextView date;
        public List<ImageView> starViews;
    }
}
