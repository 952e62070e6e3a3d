package com.fensano.chinese.dubbing;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.dubbing.model.KanTuPeiYinUserItem;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Ranking list (ListView) of the users' recordings of one dubbing item: rank, face, name, stars,
 * likes and comments. Like, comment and row taps go to the ItemActionListener as onLike,
 * onCommentClick and onDetailClick.
 */
public class RankingAdapter extends BaseAdapter {

    private Context context;
    private ListView listView;
    private List<KanTuPeiYinUserItem> users;
    /**
     * 总人数
     */
    private int total;
    private DubbingUserAdapter.ItemActionListener listener;

    public RankingAdapter(Context context, ListView listView, List<KanTuPeiYinUserItem> users, int total,
                          DubbingUserAdapter.ItemActionListener listener) {
        this.context = context;
        this.listView = listView;
        this.users = users == null ? new ArrayList<KanTuPeiYinUserItem>() : users;
        this.total = total;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public KanTuPeiYinUserItem getUserItem(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    public void replaceItem(int position, KanTuPeiYinUserItem item) {
        users.set(position, item);
    }

    /**
     * Appends without notifying; the caller calls notifyDataSetChanged.
     */
    public void addItem(KanTuPeiYinUserItem item) {
        users.add(item);
    }

    public int getTotal() {
        return total;
    }

    /**
     * Rebinds only the row at this position, when it is on screen.
     */
    public void refreshItem(int position) {
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int index = position - first;
        if (index >= 0 && index < listView.getChildCount()) {
            getView(position, listView.getChildAt(index), listView);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dubbing_ranking, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KanTuPeiYinUserItem item = users.get(position);

        holder.rankText.setText(String.valueOf(position + 1));
        if (position == 0) {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.drawable.icon_goldmedal);
        } else if (position == 1) {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.drawable.icon_silvermedal);
        } else if (position == 2) {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.drawable.icon_bronzemedal);
        } else {
            holder.rankImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getUserPhoto())) {
            ImageLoadHelper.display(holder.headImage, item.getUserPhoto());
        } else {
            holder.headImage.setImageResource(R.drawable.user_default);
        }
        holder.nameText.setText(item.getUserName());
        int star = (int) Math.round(item.getEvaluateAvgStar());
        for (int i = 0; i < holder.stars.size(); i++) {
            holder.stars.get(i).setImageResource(i < star ? R.drawable.icon_star_on : R.drawable.icon_star_off);
        }
        holder.likeImage.setImageResource(item.isLike() ? R.drawable.icon_like_on : R.drawable.icon_like_off);
        holder.likesText.setTextColor(ContextCompat.getColor(context, item.isLike() ? R.color.orange2 : R.color.orange));
        holder.likesText.setText(String.valueOf(item.getLikesTimes()));
        holder.evaluateText.setText(String.valueOf(item.getEvaluateTimes()));

        holder.likesLayout.setOnClickListener(v -> listener.onLike(position));
        holder.evaluateLayout.setOnClickListener(v -> listener.onCommentClick(position));
        convertView.setOnClickListener(v -> listener.onDetailClick(position));
        return convertView;
    }

    static class ViewHolder {
        TextView rankText;
        ImageView rankImage;
        ImageView headImage;
        TextView nameText;
        List<ImageView> stars = new ArrayList<>();
        View likesLayout;
        ImageView likeImage;
        TextView likesText;
        View evaluateLayout;
        TextView evaluateText;

        ViewHolder(View view) {
            rankText = (TextView) view.findViewById(R.id.dubbing_user_rank_text);
            rankImage = (ImageView) view.findViewById(R.id.dubbing_user_rank_image);
            headImage = (ImageView) view.findViewById(R.id.dubbing_user_list_headimg);
            nameText = (TextView) view.findViewById(R.id.dubbing_user_list_name);
            stars.add((ImageView) view.findViewById(R.id.dubbing_user_list_start1));
            stars.add((ImageView) view.findViewById(R.id.dubbing_user_list_start2));
            stars.add((ImageView) view.findViewById(R.id.dubbing_user_list_start3));
            stars.add((ImageView) view.findViewById(R.id.dubbing_user_list_start4));
            stars.add((ImageView) view.findViewById(R.id.dubbing_user_list_start5));
            likesLayout = view.findViewById(R.id.dubbing_user_list_likes);
            likeImage = (ImageView) view.findViewById(R.id.dubbing_user_list_like_img);
            likesText = (TextView) view.findViewById(R.id.dubbing_user_list_likes_text);
            evaluateLayout = view.findViewById(R.id.dubbing_user_list_evaluate);
            evaluateText = (TextView) view.findViewById(R.id.dubbing_user_list_evaluate_text);
        }
    }
}
