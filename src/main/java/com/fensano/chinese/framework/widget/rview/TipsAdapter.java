/*
 * Binds the one-row tip list: every row uses the same layout and shows a tip's text plus either
 * its image or a progress view.
 */
package com.fensano.chinese.framework.widget.rview;

import android.content.Context;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

public class TipsAdapter extends BaseRecyclerAdapter<MRecyclerTipsItem> {

    public TipsAdapter(Context context, List<MRecyclerTipsItem> tipsItemList) {
        super(context, tipsItemList);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.simple_recyclerview_tip;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, MRecyclerTipsItem tipsItem) {
        //文字
        holder.getTextView(R.id.recyclerview_tip_tv).setText(tipsItem.getTipsText());
        //圖標
        holder.getImageView(R.id.recyclerview_tip_iv).setVisibility(View.VISIBLE);
        // The image is shown and the progress view hidden first, since a recycled holder may still
        // show the other state.
        holder.getView(R.id.recyclerview_tip_pro).setVisibility(View.GONE);
        // GIF tips load without animation. Loading tips hide the image as INVISIBLE, which keeps
        // its space, and show the progress view. Any other tip loads its image normally.
        if (tipsItem.isGif()) {
            ImageLoadHelper.displayResNoAnimate(context, holder.getImageView(R.id.recyclerview_tip_iv), tipsItem.getImageResourceId());
        } else if (tipsItem.isLoading()) {
            holder.getImageView(R.id.recyclerview_tip_iv).setVisibility(View.INVISIBLE);
            holder.getView(R.id.recyclerview_tip_pro).setVisibility(View.VISIBLE);
        } else {
            ImageLoadHelper.displayRes(context, holder.getImageView(R.id.recyclerview_tip_iv), tipsItem.getImageResourceId());
        }
    }
}
