/*
 * Binds each PayChannelOption to a row of the pay dialog's channel list. The icon and name come
 * from the channel, the text beside them is the option's title (a formatted price), and the radio
 * mirrors the option's selected flag. The radio is made non-clickable, so selection changes only
 * when PayDialog updates the flags after a row click and calls notifyDataChanged to redraw.
 */
package com.fensano.chinese.pay;

import android.content.Context;
import android.widget.RadioButton;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.pay.model.PayChannelOption;

import java.util.List;

/**
 * 支付渠道项适配器
 */

public class PayChannelAdapter extends BaseRecyclerAdapter<PayChannelOption> {

    public PayChannelAdapter(Context context, List<PayChannelOption> dataList) {
        super(context, dataList);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_pay_dialog_list;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, PayChannelOption item) {
        // 赋值视图
        holder.getImageView(R.id.imageChannel).setImageResource(item.getChannel().getIcon());
        holder.getTextView(R.id.textName).setText(item.getChannel().getName());
        // The title is the price string PayDialog formatted for this channel's currency, not a
        // name.
        holder.getTextView(R.id.textPrice).setText(item.getTitle());

        ((RadioButton)holder.getView(R.id.radioButton)).setClickable(false);
        ((RadioButton)holder.getView(R.id.radioButton)).setChecked(item.isSelected());
    }

    /**
     * Redraws every row, e.g. after the selected channel changed.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
