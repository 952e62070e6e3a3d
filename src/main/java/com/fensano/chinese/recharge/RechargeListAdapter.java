/*
 * Binds recharge options into cells sized for a two-column grid: each cell is half the display
 * width and has a 15:9 width-to-height ratio. Each cell shows a channel image with rounded
 * corners, the formatted price and the point text. The layout's horizontal padding is halved on
 * the side that faces the other column.
 */
package com.fensano.chinese.recharge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.recharge.model.RechargeListItem;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 适配器
 */

public class RechargeListAdapter extends BaseRecyclerAdapter<RechargeListItem> {

    //布局中条目的原始左右内边距
    private int itemPaddingLeft = -1;
    /**
     * This is read together with itemPaddingLeft from the first bound view; a negative
     * itemPaddingLeft means neither has been read yet.
     */
    private int itemPaddingRight;

    public RechargeListAdapter(Context context, List<RechargeListItem> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_recharge_list;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, RechargeListItem item) {
        //条目尺寸与间距

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        // For example, a display width of 1080 gives a width of 540 and a height of 540 * 9 / 15 =
        // 324.
        layoutParams.width = CommonUtils.getDisplayWidth(context) / 2;
        layoutParams.height = layoutParams.width * 9 / 15;
        holder.itemView.setLayoutParams(layoutParams);

        // The original padding is captured only once, before any setPadding call. Recycled views
        // already carry halved padding, so reading them again would halve it a second time.
        if(itemPaddingLeft < 0){
            itemPaddingLeft = holder.itemView.getPaddingLeft();
            itemPaddingRight = holder.itemView.getPaddingRight();
        }
        // In the two-column grid that RechargeListFragment uses, even positions are in the left
        // column. With 20 px on each side, an even cell gets 20/10 and an odd cell gets 10/20, so
        // the gap between the columns matches each outer edge.
        if(position % 2 == 0){
            holder.itemView.setPadding(itemPaddingLeft,holder.itemView.getPaddingTop(),
                    itemPaddingRight / 2,holder.itemView.getPaddingBottom());
        }else{
            holder.itemView.setPadding(itemPaddingLeft / 2,holder.itemView.getPaddingTop(),
                    itemPaddingRight,holder.itemView.getPaddingBottom());
        }

        //渠道图标
        ImageLoadHelper.displayRounded(holder.getImageView(R.id.imageChannel),item.getImage(),5, 0, RoundedCornersTransformation.CornerType.ALL);

        //金额
        holder.getTextView(R.id.textPrice).setText(String.format(context.getString(R.string.rechargeCurrencySymbol),item.getCny_display()));

        //积分
        holder.getTextView(R.id.textPoint).setText(item.getPoint());
    }
}
