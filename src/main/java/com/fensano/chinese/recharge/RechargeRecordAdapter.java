/*
 * Binds one recharge record per row: a title formatted from the point value, the creation date, a
 * channel icon and the amount. The record's payment value maps to a PayChannel. PayPal gets the
 * PayPal icon and the USD money format, and WeChatPay gets the WeChat icon and the CNY format. Any
 * other channel keeps the default picture and shows the bare price converted to text.
 */
package com.fensano.chinese.recharge;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.pay.model.PayChannel;
import com.fensano.chinese.recharge.model.RechargeRecordItem;

import java.util.List;

/**
 * 充值记录列表适配器
 */

public class RechargeRecordAdapter extends BaseRecyclerAdapter<RechargeRecordItem> {
    public RechargeRecordAdapter(Context context, List<RechargeRecordItem> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_recharge_record_list;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, RechargeRecordItem item) {
        //标题
        holder.getTextView(R.id.textTitle).setText(String.format(context.getString(R.string.rechargeRecordItemTitle),item.getPoint()));

        //时间
        holder.getTextView(R.id.textTime).setText(item.getCreateDate());

        //钱
        ImageView imageView = holder.getImageView(R.id.imageChannel);
        TextView textPrice = holder.getTextView(R.id.textPrice);

        PayChannel payChannel = PayChannel.getPayChannel(item.getPayment());
        // These defaults stay in place for any channel the switch below does not list.
        int imgId = R.drawable.pic_default;
        String money = item.getPrice() + "";
        switch (payChannel){
            case PayPal:
                imgId = R.drawable.icon_pay_channel_paypal;
                // The raw price fills the currency-specific format string; only the two listed
                // channels get a currency format.
                money = String.format(context.getString(R.string.rechargeRecordItemMoneyUsd),item.getPrice());
                break;
            case WeChatPay:
                imgId = R.drawable.icon_pay_channel_wechat;
                money = String.format(context.getString(R.string.rechargeRecordItemMoneyCny),item.getPrice());
                break;
        }

        imageView.setImageResource(imgId);

        textPrice.setText(money);
    }
}
