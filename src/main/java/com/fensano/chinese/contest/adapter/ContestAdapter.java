/*
 * Binds contest rows, each with its text, a join label and an image whose height is half the item
 * width passed in. For one fixed contest id the join label is replaced with a review label. All
 * other rows show the label that was in the layout.
 */
package com.fensano.chinese.contest.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.AppHelper;
import com.fensano.chinese.R;
import com.fensano.chinese.contest.module.bean.ContestItemBean;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

public class ContestAdapter extends BaseAdapter2<ContestItemBean> {

    private int itemWidth;
    private ImageView imageView;

    public ContestAdapter(Context context, List<ContestItemBean> list,int itemWidth) {
        super(context, list);
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_contest;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, ContestItemBean item) {
        holder.getTextView(R.id.tv_content).setText(item.getContent());
        TextView tvJoin = holder.getTextView(R.id.tv_join);
        // The first bind stores the layout's own label in a tag. Later binds restore it, so a
        // recycled row that last showed the review label gets its normal text back.
        if (tvJoin.getTag(R.id.tv_join) == null) {
            tvJoin.setTag(R.id.tv_join, tvJoin.getText());
        }
        if("c3deb56068564aed927cb30763a9d56b".equals(item.getId())){
            tvJoin.setText("回顾比赛>>");
        } else {
            tvJoin.setText((CharSequence) tvJoin.getTag(R.id.tv_join));
        }
        imageView  = holder.getImageView(R.id.imageChannel);
        // Image height is half the given width: a width of 1080 gives 540.
        imageView.getLayoutParams().height = itemWidth/2;
        ImageLoadHelper.displayPic(imageView, AppHelper.normalizeUrl(item.getImage()));
    }


}
