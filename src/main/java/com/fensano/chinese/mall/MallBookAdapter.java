/*
 * Binds shop book items to list rows showing a cover image, title, remarks and price, and sends
 * each row's buy button to the OnBuyListener given at construction. The listener gets only the
 * adapter position, so the caller looks up the item itself; the list activity does this with
 * getItem on this adapter.
 */
package com.fensano.chinese.mall;

import android.content.Context;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.mall.model.MallBookItem;

import java.util.List;

public class MallBookAdapter extends BaseAdapter2<MallBookItem> {
    private OnBuyListener buyListener;


    public MallBookAdapter(Context context, List<MallBookItem> list, OnBuyListener listener) {
        super(context, list);
        buyListener = listener;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.mall_book_list_item;
    }

    @Override
    public void bindItem(final ItemViewHolder holder, final int position, MallBookItem item) {
        ImageLoadHelper.displayPic(holder.getImageView(R.id.book_image), item.getImage());
        // Title
        holder.getTextView(R.id.book_title).setText(item.getTitle());
        holder.getTextView(R.id.book_remark).setText(item.getRemarks());
        // The yuan sign is prefixed to the string form of getPriceYuan, so a value of 25.5 shows
        // as ¥25.5.
        holder.getTextView(R.id.book_money).setText("¥" + item.getPriceYuan());
        // Each rebind replaces the button's listener, so the captured position is the one this row
        // was last bound at.
        holder.getButton(R.id.book_buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyListener.onBuy(position);
            }
        });
    }

    public interface OnBuyListener {
        void onBuy(int position);
    }

}
