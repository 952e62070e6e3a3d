/*
 * Binds contest items into cards of the find_contest_item layout, each showing an image loaded
 * from the item's URL and the item's title. The card size is computed once in the constructor from
 * the screen width. It is then applied to the image view of each bound card, so all cards share
 * one size.
 */
package com.fensano.chinese.main.find;

import android.content.Context;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.contest.module.bean.ContestItemBean;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

public class FindContestAdapter extends BaseRecyclerAdapter<ContestItemBean> {
    /**
     * Pixel size of every card image, fixed at construction; the height is always half the width.
     */
    private int cardWidth=0;
    private int cardHeight=0;

    public FindContestAdapter(Context context,List<ContestItemBean> list) {
        super(context,list);
        // Two cards fit across the screen: 7dp is taken from each side, the rest is halved, and
        // 20dp is taken off that. If 7dp is 21px and 20dp is 60px on a 1080px screen, the width is
        // (1080-42)/2-60 = 459 and the height 229, since integer division drops the remainder.
        cardWidth=(CommonUtils.getDisplayWidth(context)-2*CommonUtils.dpToPx(context,7))/2-CommonUtils.dpToPx(context,20);
        cardHeight=cardWidth/2;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.find_contest_item;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, ContestItemBean item) {
        ViewGroup.LayoutParams params=holder.getImageView(R.id.find_contest_iv).getLayoutParams();
        // A recycled view whose image already has the card height skips the assignment. The params
        // object taken from the view is changed in place.
        if(params.height!=cardHeight){
            params.width=cardWidth;
            params.height=cardHeight;
        }
        ImageLoadHelper.displayPicWithContext(context,
                holder.getImageView(R.id.find_contest_iv),
                item.getImage());//imgUrl
        holder.getTextView(R.id.find_contest_tv).setText(item.getTitle());//title
    }
}
