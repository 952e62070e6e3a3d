package com.fensano.chinese.vip;

import android.content.Context;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.pay.model.PayOrderTypeItem;

import java.util.List;

/**
 * VIP套餐适配器: name and display price of each plan; the selected plan is marked.
 */
public class VipOrderTypeAdapter extends BaseRecyclerAdapter<PayOrderTypeItem> {

    public VipOrderTypeAdapter(Context context, List<PayOrderTypeItem> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_vip_order_type;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, PayOrderTypeItem item) {
        //名称
        holder.getTextView(R.id.textName).setText(item.getName());
        //金额
        holder.getTextView(R.id.textPrice).setText(String.format(context.getString(R.string.rechargeCurrencySymbol), item.getCny_display()));
        //选中状态
        holder.itemView.setSelected(item.isSelected());
    }

    /**
     * Redraws every row, e.g. after the selection changed.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }
}
