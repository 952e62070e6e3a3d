/*
 * Drives a writing-contest ranking list with up to three kinds of rows. An optional row for the
 * current user comes first when selfUser is given, then a search header, then one row per user.
 * headerCount turns adapter positions into indexes in users, and getItemViewType turns them into
 * row kinds. All likes, taps, searches and shares are handed to OnItemActionListener, and the
 * adapter changes no data for them itself. While binding, the adapter notes the position of the
 * row whose user id matches the session user, for getCurrentUserPosition.
 */
package com.fensano.chinese.contest.adapter;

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
import com.fensano.chinese.SessionCache;
import com.fensano.chinese.contest.module.bean.WritingContestUserItem;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.PraiseView;

import java.util.ArrayList;
import java.util.List;

public class WritingContestUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions passed to these callbacks are adapter positions that count the self row and the
     * header, so receivers map them back with getUser.
     */
    public static interface OnItemActionListener {
        public void onLike(int position);

        public void onItemClick(int position);

        public void onSearch(String query);

        public void onShare();
    }

    private OnItemActionListener listener;
    /**
     * Stays -1 until a bound row's user id matches the session user, then holds the last such
     * position bound.
     */
    private int currentUserPosition = -1;

    /**
     * selfUser decides the layout: with it, headerCount becomes 2 (self row plus search header);
     * without it, it stays 1. searchQuery and userCount are shown only by the search header, when
     * that header is created.
     */
    public WritingContestUserAdapter(Context context, List<WritingContestUserItem> users, WritingContestUserItem selfUser, int userCount, OnItemActionListener listener, String searchQuery) {
        this.context = context;
        this.users = users;
        this.selfItem = selfUser;
        this.listener = listener;
        this.userCount = userCount;
        this.searchQuery = searchQuery;
        if (selfUser != null) {
            headerCount++;
        }
    }

    /**
     * The self row gives selfItem, the header gives null, and a list row gives users[position -
     * headerCount]; with a self row, position 2 gives users[0].
     */
    public WritingContestUserItem getUser(int position) {

        int type = getItemViewType(position);
        if (type == viewTypeSelf) {
            return selfItem;
        } else if (type == viewTypeHeader) {
            return null;
        } else {
            return users.get(position - headerCount);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Example: 10 users plus a self row give 12 rows.
        return users.size() + headerCount;
    }

    /**
     * Only swaps data, using the same mapping as getUser; a header position is ignored. The row is
     * redrawn only once the caller notifies the adapter.
     */
    public void setUser(int position, WritingContestUserItem user) {

        int type = getItemViewType(position);
        if (type == viewTypeSelf) {
            selfItem = user;
        } else if (type != viewTypeHeader) {
            users.set(position - headerCount, user);
        }
    }

    /**
     * Appends to the end, at position users.size() - 1 + headerCount after the add; the caller
     * must notify the adapter for it to show.
     */
    public void addUser(WritingContestUserItem item) {
        users.add(item);
    }

    private Context context;
    public WritingContestUserItem selfItem;
    private List<WritingContestUserItem> users = new ArrayList<>();
    /**
     * Fixed in the constructor while getItemViewType checks selfItem on every call, so the two
     * agree only while selfItem stays null or non-null as it was when the adapter was built.
     */
    private int headerCount = 1;
    private String searchQuery = "";

    /**
     * Self rows and list rows share one layout; the self row differs only by its white background
     * and the share button set in bindUser.
     */
    private final int viewTypeSelf = 0;
    private final int viewTypeHeader = 1;
    private final int viewTypeItem = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = null;
        if (viewType == viewTypeSelf) {
            v = LayoutInflater.from(context).inflate(R.layout.item_writing_user_listview, parent, false);
            v.setBackgroundResource(R.color.white);
            return new UserViewHolder(v);

        } else if (viewType == viewTypeHeader) {
            v = LayoutInflater.from(context).inflate(R.layout.item_dubbing_header_ranking, parent, false);
            return new SearchHeaderViewHolder(v);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_writing_user_listview, parent, false);
            return new UserViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is filled only in its holder's constructor, so it is skipped here; a reused
        // header keeps the query and count it was created with.
        int viewType = getItemViewType(position);
        if (viewType == viewTypeSelf) {
            bindUser(position, selfItem, (UserViewHolder) holder);
        } else if (viewType != viewTypeHeader) {
            bindUser(position, getUser(position), (UserViewHolder) holder);
        }
    }

    public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
        private SearchView searchView;
        private TextView countText;

        public SearchHeaderViewHolder(View itemView) {
            super(itemView);
            searchView = (SearchView) itemView.findViewById(R.id.dubbing_searchview);
            // Restores the last query, so a header created again after a search still shows it.
            searchView.setQuery(searchQuery, false);
            searchView.setQueryHint("账号、昵称");
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    String newText = searchView.getQuery().toString();
                    // An empty search is sent only if a query was active, so closing an already
                    // empty box makes no request.
                    if (!TextUtils.isEmpty(searchQuery) && newText.length() == 0) {
                        searchQuery = newText;
                        listener.onSearch(newText);
                    }
                    // Returning false lets the SearchView carry out its default close.
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    // Submitting is the only thing that starts a search, since onQueryTextChange
                    // just consumes typing. The box collapses, the query is kept for a recreated
                    // header, and the soft keyboard is hidden.
                    searchView.setIconified(true);
                    searchQuery = query;
                    listener.onSearch(query);

                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                    // 搜索框中的焦点清除
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    return true;
                }
            });
            countText = (TextView) itemView.findViewById(R.id.dubbing_num);

            // Set once from userCount when the header is created.
            countText.setText("共有" + userCount + "人发布书写作品");
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout boxLayout;
        public LinearLayout allLayout;
        public ImageView headImage;
        public TextView nameText;
        public TextView subText;
        public PraiseView likeView;
        public TextView likesText;
        public TextView evaluateText;
        public TextView dateText;
        public ImageView rankImage;
        public ImageView star1;
        public ImageView star2;
        public ImageView star3;
        public ImageView star4;
        public ImageView star5;
        public List<ImageView> stars;
        public LinearLayout evaluateLayout;
        public LinearLayout likesLayout;

        public UserViewHolder(View itemView) {
            super(itemView);
            boxLayout = (LinearLayout) itemView.findViewById(R.id.dubbing_box);
            allLayout = (LinearLayout) itemView.findViewById(R.id.ll_all);
            headImage = (ImageView) itemView.findViewById(R.id.dubbing_user_list_headimg);
            nameText = (TextView) itemView.findViewById(R.id.dubbing_user_list_name);
            star1 = (ImageView) itemView.findViewById(R.id.dubbing_user_list_start1);
            star2 = (ImageView) itemView.findViewById(R.id.dubbing_user_list_start2);
            star3 = (ImageView) itemView.findViewById(R.id.dubbing_user_list_start3);
            star4 = (ImageView) itemView.findViewById(R.id.dubbing_user_list_start4);
            star5 = (ImageView) itemView.findViewById(R.id.dubbing_user_list_start5);
            subText = (TextView) itemView.findViewById(R.id.dubbing_user_list_sub);
            likeView = (PraiseView) itemView.findViewById(R.id.dubbing_user_list_like_img);
            likesLayout = (LinearLayout) itemView.findViewById(R.id.dubbing_user_list_likes);
            likesText = (TextView) itemView.findViewById(R.id.dubbing_user_list_likes_text);
            evaluateLayout = (LinearLayout) itemView.findViewById(R.id.dubbing_user_list_evaluate);
            evaluateText = (TextView) itemView.findViewById(R.id.dubbing_user_list_evaluate_text);
            dateText = (TextView) itemView.findViewById(R.id.dubbing_date);
            rankImage = (ImageView) itemView.findViewById(R.id.dubbing_user_rank_image);
            stars = new ArrayList<>();
            stars.add(star1);
            stars.add(star2);
            stars.add(star3);
            stars.add(star4);
            stars.add(star5);
        }
    }

    private int userCount = 0;

    /**
     * Position 0 is the self row when selfItem is set and position 1 is the header; without
     * selfItem the header is position 0. Every later position is a list row.
     */
    @Override
    public int getItemViewType(int position) {
        if (selfItem != null) {
            switch (position) {
                case 0:
                    return viewTypeSelf;
                case 1:
                    return viewTypeHeader;
                default:
                    return viewTypeItem;
            }
        } else {
            switch (position) {
                case 0:
                    return viewTypeHeader;
                default:
                    return viewTypeItem;
            }
        }
    }

    private void bindUser(final int position, final WritingContestUserItem item, final UserViewHolder holder) {

        int elementType = getItemViewType(position);
        // Reset first because holders are recycled: disabled, the share button no longer responds
        // to a click listener left over from a self row, and the background returns to white.
        holder.rankImage.setEnabled(false);
        holder.allLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        if (elementType == viewTypeSelf) {// 个人，位置在第一个
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.drawable.icon_share2);
            holder.rankImage.setEnabled(true);
            holder.rankImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onShare();
                }
            });

        } else if (position == headerCount) {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.drawable.icon_goldmedal);
        } else if (position == headerCount + 1) {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.drawable.icon_silvermedal);
        } else if (position == headerCount + 2) {
            holder.rankImage.setVisibility(View.VISIBLE);
            holder.rankImage.setImageResource(R.drawable.icon_bronzemedal);
        } else {
            holder.rankImage.setVisibility(View.GONE);
        }


        // An empty or null photo URL shows the default avatar instead of calling the loader.
        if (!TextUtils.isEmpty(item.getUserPhoto())) {
            ImageLoadHelper.display(holder.headImage, item.getUserPhoto());
        } else {
            holder.headImage.setImageResource(R.drawable.user_default);
        }

        if (holder.likeView.isChecked() != item.isLike()) {
            holder.likeView.setChecked(item.isLike());
        }
        if (item.isLike()) {
            holder.likesText.setTextColor(ContextCompat.getColor(context, R.color.orange2));
        } else {
            holder.likesText.setTextColor(ContextCompat.getColor(context, R.color.orange));
        }
        double star = item.getEvaluateAvgStar();
        holder.nameText.setText(item.getUserName());
        // The average star value is doubled and shown with two decimals: 4.35 becomes "(8.70)".
        holder.subText.setText("(" + String.format("%.2f", star * 2.0) + ")");
        holder.likesText.setText(item.getLikesTimes() + "");
        holder.evaluateText.setText("已分享" + item.getShareTimes() + "次");
        holder.dateText.setText(item.getUpdateDate());
        // The position is stored on the view and read back on click, so the click reports the
        // position from the last bind.
        holder.likesLayout.setTag(position);
        holder.likesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The heart animates at once only for an item not yet liked; the listener gets
                // every click and decides what a like does.
                if (!item.isLike()) {
                    holder.likeView.updateChecked(true, true);
                }
                int position = (Integer) v.getTag();
                listener.onLike(position);
            }
        });

        holder.boxLayout.setTag(position);
        holder.boxLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemClick((Integer) v.getTag());
            }
        });
        // Updated only during binding, so the value depends on which rows have been bound so far.
        if (item.getUserId() != null && item.getUserId().equals(SessionCache.getUid())) {

            currentUserPosition = position;
        }

    }

    public int getCurrentUserPosition() {
        return currentUserPosition;
    }
}
