/*
 * Renders the profile screen's top-level list, where each ProfileCategoryItem picks its own layout
 * through its view type. Types 3, 4 and 5 embed a nested RecyclerView whose adapter shows the
 * item's menu entries. Taps inside a nested list reach ProfileActionListener.onItemClick with the
 * outer row position as category and the inner position, so the listener can find the entry again
 * through getItem. The header type sizes its views from the screen width.
 */
package com.fensano.chinese.main.profile;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.framework.widget.rview.GridDividerDecoration;
import com.fensano.chinese.framework.widget.rview.MRecyclerView;
import com.fensano.chinese.framework.widget.rview.MyLinearLayoutManager;
import com.fensano.chinese.main.model.listener.ProfileActionListener;

import java.util.List;

public class ProfileCategoryAdapter extends BaseRecyclerAdapter<ProfileCategoryItem> {
    /**
     * Receives every nested-menu tap and must be non-null before any nested entry is tapped,
     * because the forwarding callbacks call it directly.
     */
    private ProfileActionListener listener;
    private double padding;
    private int dividerSize, grayColor;

    public ProfileCategoryAdapter(Context context, List<ProfileCategoryItem> dataList,
                                  ProfileActionListener listener) {
        super(context, dataList);
        this.listener = listener;
        dividerSize = CommonUtils.dpToPx(context, 1);
        padding = CommonUtils.dpToPx(context, 10);
        grayColor = ContextCompat.getColor(context, R.color.gray1);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Maps view types to layouts: 2 is the header, 3 the horizontal row, 4 the list and 5 the
        // grid, while -2 and -1 use the padding-line and segment layouts. Any other type falls
        // back to the book item template, including the 0 that an item gets when its type was
        // never set.
        switch (viewType) {
            case -2:
                return R.layout.list_padding_line_item;
            case -1:
                return R.layout.list_segment_item;
            case 2:
                return R.layout.profile_header;
            case 3:
                return R.layout.profile_horizontal;
            case 4:
                return R.layout.profile_list;
            case 5:
                return R.layout.profile_grid;
            default:
                break;
        }
        return R.layout.book_item_template;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item carries its own view type, so the data list alone decides the layout. The size
        // check avoids calling get on an empty list and defers to the base class instead.
        if (dataList.size() > 0) {
            return dataList.get(position).getItemViewType();
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void bindItemView(ItemViewHolder holder, final int position, ProfileCategoryItem item) {
        switch (getItemViewType(position)) {
            case 2: // header
                FrameLayout profileBox = holder.getFrameLayout(R.id.profile_box);
                // Header sizes scale with screen width: on a display 1080 pixels wide the box is
                // 540 pixels tall and the square photo is 270 by 270.
                profileBox.getLayoutParams().height = CommonUtils.getDisplayWidth(context) / 2;

                // The header item must carry a non-null user, because getNickName and getPhoto are
                // called on it without a check.
                holder.getTextView(R.id.login_name_tv).setText(item.getUser().getNickName());
                ImageView photoIv = holder.getImageView(R.id.photo);
                int photoSize = CommonUtils.getDisplayWidth(context) / 4;
                photoIv.getLayoutParams().width = photoSize;
                photoIv.getLayoutParams().height = photoSize;
                ImageLoadHelper.displayRoundedAll(photoIv, item.getUser().getPhoto(), 5, 0);
                break;
            case 3: // horizontal
                MRecyclerView recyclerView = (MRecyclerView) holder.getView(R.id.recyclerview);
                // A new nested adapter and layout manager are created on every bind, so a recycled
                // outer holder always shows the current item's entries.
                ProfileHorizontalAdapter horizontalAdapter = new ProfileHorizontalAdapter(context, item.getHorizontalItems());
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                horizontalAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // position is the outer row captured at bind time, and pos is the tapped
                        // inner entry; the listener needs both to locate the menu item.
                        listener.onItemClick(position, pos);
                    }
                });
                recyclerView.setAdapter(horizontalAdapter);

                break;
            case 4: // list
                MRecyclerView listRecyclerView = (MRecyclerView) holder.getView(R.id.recyclerview);
                ProfileListAdapter adapter = new ProfileListAdapter(context, item.getMenuItemList());
                listRecyclerView.setLayoutManager(new MyLinearLayoutManager(context));
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        listener.onItemClick(position, pos);
                    }
                });
                listRecyclerView.setAdapter(adapter);
                break;
            case 5: // grid
                MRecyclerView gridRecyclerView = (MRecyclerView) holder.getView(R.id.recyclerview);
                ProfileGridAdapter gridAdapter = new ProfileGridAdapter(context, item.getMenuItemList());
                gridRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));

                GridDividerDecoration.GridDividerBuilder builder = new GridDividerDecoration.GridDividerBuilder(context);
                builder.setDividerColor(R.color.gray1);
                builder.setDividerSize(1);
                GridDividerDecoration divider = builder.build();

                // The builder and decoration are made on every bind, but one is attached only
                // while none is present. A recycled holder keeps its decorations, and adding
                // another each time would draw stacked dividers.
                if (gridRecyclerView.getItemDecorationCount() == 0) {
                    gridRecyclerView.addItemDecoration(divider);
                }
                gridAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        listener.onItemClick(position, pos);
                    }
                });
                gridRecyclerView.setAdapter(gridAdapter);
                break;
            default:
                break;
        }
    }
}
