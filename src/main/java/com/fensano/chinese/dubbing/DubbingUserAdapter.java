package com.fensano.chinese.dubbing;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.dubbing.model.KanTuPeiYinUserItem;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.PraiseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Users' recordings of one dubbing item. Row 0 is the search header with the user count; if the
 * current user has a recording (selfItem), row 1 is that recording with its rank and a share
 * button; the ranked users follow.
 */
public class DubbingUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Actions of a user row. Two screens listen with different method sets (this adapter calls
     * onLike, onComment, onDetail, onShare and onFilter; RankingAdapter calls onLike,
     * onCommentClick and onDetailClick), so every method has an empty default.
     */
    public interface ItemActionListener {
        default void onLike(int position) {
        }

        default void onComment(int position) {
        }

        default void onDetail(int position) {
        }

        default void onShare() {
        }

        default void onFilter(String filterKey) {
        }

        default void onCommentClick(int position) {
        }

        default void onDetailClick(int position) {
        }

        default void onMessage(String text) {
        }

        default void onRetry() {
        }
    }

    private final int viewTypeHeader = 0;
    private final int viewTypeSelf = 1;
    private final int viewTypeItem = 2;

    private Context context;
    private KanTuPeiYinListItem dubbingItem;
    private List<KanTuPeiYinUserItem> users;
    /**
     * 当前用户的配音, null when the user has none
     */
    public KanTuPeiYinUserItem selfItem;
    /**
     * 当前用户的排名
     */
    private int selfPosition;
    private ItemActionListener listener;
    private String filterKey;
    private int headerCount = 1;

    public DubbingUserAdapter(Context context, KanTuPeiYinListItem dubbingItem, List<KanTuPeiYinUserItem> users,
                              KanTuPeiYinUserItem selfItem, int selfPosition, ItemActionListener listener, String filterKey) {
        this.context = context;
        this.dubbingItem = dubbingItem;
        this.users = users == null ? new ArrayList<KanTuPeiYinUserItem>() : users;
        this.selfItem = selfItem;
        this.selfPosition = selfPosition;
        this.listener = listener;
        this.filterKey = filterKey == null ? "" : filterKey;
        if (selfItem != null) {
            headerCount++;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return viewTypeHeader;
        }
        if (selfItem != null && position == 1) {
            return viewTypeSelf;
        }
        return viewTypeItem;
    }

    @Override
    public int getItemCount() {
        return users.size() + headerCount;
    }

    public KanTuPeiYinUserItem getUserItem(int position) {
        int type = getItemViewType(position);
        if (type == viewTypeHeader) {
            return null;
        } else if (type == viewTypeSelf) {
            return selfItem;
        }
        int index = position - headerCount;
        return index >= 0 && index < users.size() ? users.get(index) : null;
    }

    public void setUser(int position, KanTuPeiYinUserItem item) {
        int type = getItemViewType(position);
        if (type == viewTypeSelf) {
            selfItem = item;
        } else if (type == viewTypeItem) {
            users.set(position - headerCount, item);
        }
    }

    /**
     * Appends without notifying; call refresh afterwards.
     */
    public void addUser(KanTuPeiYinUserItem item) {
        users.add(item);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeHeader) {
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dubbing_header_ranking, parent, false));
        }
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dubbing_user_listview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != viewTypeHeader) {
            bindUser(position, getUserItem(position), (UserViewHolder) holder);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private SearchView searchView;
        private TextView countText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            searchView = (SearchView) itemView.findViewById(R.id.dubbing_searchview);
            searchView.setQuery(filterKey, false);
            searchView.setOnCloseListener(() -> {
                // Closing with an active filter and an empty box clears the filter.
                if (!TextUtils.isEmpty(filterKey) && searchView.getQuery().length() == 0) {
                    filterKey = "";
                    listener.onFilter(filterKey);
                }
                return false;
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchView.setIconified(true);
                    filterKey = query;
                    listener.onFilter(query);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    return true;
                }
            });
            countText = (TextView) itemView.findViewById(R.id.dubbing_num);
            countText.setText(String.format(context.getString(R.string.dubbingUserCount), dubbingItem.getUserCount()));
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout boxLayout;
        public ImageView headImage;
        public TextView nameText;
        public TextView subText;
        public TextView rankText;
        public ImageView rankImage;
        public PraiseView likeView;
        public LinearLayout likesLayout;
        public TextView likesText;
        public LinearLayout evaluateLayout;
        public TextView evaluateText;
        public TextView dateText;
        public List<ImageView> stars = new ArrayList<>();

        public UserViewHolder(View itemView) {
            super(itemView);
            boxLayout = (LinearLayout) itemView.findViewById(R.id.dubbing_box);
            headImage = (ImageView) itemView.findViewById(R.id.dubbing_user_list_headimg);
            nameText = (TextView) itemView.findViewById(R.id.dubbing_user_list_name);
            subText = (TextView) itemView.findViewById(R.id.dubbing_user_list_sub);
            rankText = (TextView) itemView.findViewById(R.id.dubbing_user_rank_text);
            rankImage = (ImageView) itemView.findViewById(R.id.dubbing_user_rank_image);
            likeView = (PraiseView) itemView.findViewById(R.id.dubbing_user_list_like_img);
            likesLayout = (LinearLayout) itemView.findViewById(R.id.dubbing_user_list_likes);
            likesText = (TextView) itemView.findViewById(R.id.dubbing_user_list_likes_text);
            evaluateLayout = (LinearLayout) itemView.findViewById(R.id.dubbing_user_list_evaluate);
            evaluateText = (TextView) itemView.findViewById(R.id.dubbing_user_list_evaluate_text);
            dateText = (TextView) itemView.findViewById(R.id.dubbing_date);
            stars.add((ImageView) itemView.findViewById(R.id.dubbing_user_list_start1));
            stars.add((ImageView) itemView.findViewById(R.id.dubbing_user_list_start2));
            stars.add((ImageView) itemView.findViewById(R.id.dubbing_user_list_start3));
            stars.add((ImageView) itemView.findViewById(R.id.dubbing_user_list_start4));
            stars.add((ImageView) itemView.findViewById(R.id.dubbing_user_list_start5));
        }
    }

    private void bindUser(final int position, final KanTuPeiYinUserItem item, final UserViewHolder holder) {
        if (item == null) {
            return;
        }
        // Holders are recycled, so the rank views are reset on every bind.
        holder.rankImage.setOnClickListener(null);
        holder.rankText.setVisibility(View.GONE);
        if (getItemViewType(position) == viewTypeSelf) {
            // 自己的配音: 排名和分享按钮
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText(String.valueOf(selfPosition + 1));
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.drawable.icon_share2);
            holder.rankImage.setOnClickListener(v -> listener.onShare());
        } else {
            int rank = position - headerCount;
            if (rank == 0) {
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rankImage.setImageResource(R.drawable.icon_goldmedal);
            } else if (rank == 1) {
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rankImage.setImageResource(R.drawable.icon_silvermedal);
            } else if (rank == 2) {
                holder.rankImage.setVisibility(View.VISIBLE);
                holder.rankImage.setImageResource(R.drawable.icon_bronzemedal);
            } else {
                holder.rankImage.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(item.getUserPhoto())) {
            ImageLoadHelper.display(holder.headImage, item.getUserPhoto());
        } else {
            holder.headImage.setImageResource(R.drawable.user_default);
        }
        holder.nameText.setText(item.getUserName());

        // 星级: the average star rounded to whole stars, e.g. 3.6 lights four stars.
        int star = (int) Math.round(item.getEvaluateAvgStar());
        for (int i = 0; i < holder.stars.size(); i++) {
            holder.stars.get(i).setImageResource(i < star ? R.drawable.icon_star_on : R.drawable.icon_star_off);
        }
        holder.subText.setText("(" + String.format("%.2f", item.getEvaluateAvgStar() * 2.0) + ")");

        if (holder.likeView.isChecked() != item.isLike()) {
            holder.likeView.setChecked(item.isLike());
        }
        holder.likesText.setTextColor(ContextCompat.getColor(context, item.isLike() ? R.color.orange2 : R.color.orange));
        holder.likesText.setText(String.valueOf(item.getLikesTimes()));
        holder.evaluateText.setText(String.valueOf(item.getEvaluateTimes()));
        holder.dateText.setText(item.getUpdateDate());

        holder.likesLayout.setOnClickListener(v -> {
            if (!item.isLike()) {
                holder.likeView.updateChecked(true, true);
            }
            listener.onLike(holder.getAdapterPosition());
        });
        holder.evaluateLayout.setOnClickListener(v -> listener.onComment(holder.getAdapterPosition()));
        holder.boxLayout.setOnClickListener(v -> listener.onDetail(holder.getAdapterPosition()));
    }
}
