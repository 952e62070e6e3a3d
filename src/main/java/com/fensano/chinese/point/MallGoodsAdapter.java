/*
 * Lays out a mall as one flat list of GoodsItem, where the positions in titlePositions are
 * category headers and all other positions are goods. getItemViewType picks the row kind,
 * getItemLayout maps it to a layout, and bindItem fills the row and routes taps to the
 * OnMallActionListener. Exchange clicks pass the adapter position, while "more" clicks pass the
 * header's index within titlePositions.
 */
package com.fensano.chinese.point;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.point.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

public class MallGoodsAdapter extends BaseAdapter2<GoodsItem> {

    private List<Integer> titlePositions = new ArrayList<>();
    private OnMallActionListener listener;

    public MallGoodsAdapter(Context context, List<GoodsItem> items, List<Integer> titlePositions,
                            OnMallActionListener listener) {
        super(context, items);
        // The caller's list is kept by reference, so changing it later changes which rows count as
        // headers.
        this.titlePositions = titlePositions;
        this.listener = listener;
    }

    @Override
    public int getItemLayout(int viewType) {
        return viewType == 0 ? R.layout.mall_goods_item : R.layout.mall_title_item;
    }

    // Title rows use view type 1, goods rows view type 0
    @Override
    public int getItemViewType(int i) {
        return titlePositions.contains(i) ? 1 : 0;
    }

    @Override
    public void bindItem(final ItemViewHolder holder, final int position, final GoodsItem item) {
        // Holders are recycled, so every goods bind first resets the button to the enabled orange
        // "兑换" state; without this, a row reused from an owned item would stay gray and disabled.
        if (getItemViewType(position) == 0) {
            ImageLoadHelper.displayPic(holder.getImageView(R.id.mall_goods_iv), item.getImage());
            holder.getTextView(R.id.mall_goods_point).setText(item.getPoint() + "积分");
            holder.getTextView(R.id.mall_goods_name).setText(item.getName());
            holder.getButton(R.id.mall_goods_btn).setText("兑换");
            holder.getButton(R.id.mall_goods_btn).setBackgroundResource(R.drawable.btn_orange);
            holder.getButton(R.id.mall_goods_btn).setEnabled(true);
            holder.getButton(R.id.mall_goods_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onExchange(position);
                }
            });
            // Only items with a non-empty dubbing id and isDubbinghasBuy true switch to the
            // disabled gray "已拥有" state.
            if (!TextUtils.isEmpty(item.getDubbingId()) && item.isDubbinghasBuy()) {
                holder.getButton(R.id.mall_goods_btn).setEnabled(false);
                holder.getButton(R.id.mall_goods_btn).setText("已拥有");
                holder.getButton(R.id.mall_goods_btn).setBackgroundResource(R.drawable.btn_gray);
            }
        } else {
            holder.getTextView(R.id.mall_name).setText(item.getName());
            holder.getTextView(R.id.mall_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With titlePositions [0, 5, 9], tapping "more" on row 5 reports category 1.
                    listener.onMoreClick(titlePositions.indexOf(position));
                }
            });
        }
    }

    public interface OnMallActionListener {

        void onExchange(int position);

        void onMoreClick(int categoryIndex);
    }
}
