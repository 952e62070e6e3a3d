/*
 * Lays out a grid of category tiles. Each cell is forced to a square half the screen wide, and its
 * testContainer strip to three tenths of that height. Binding fills the cell with the item's
 * background image, rounded at the top only, and its name. Sizes are fixed once per holder in
 * createItemViewHolder, so bindCategory only fills content.
 */
package com.fensano.chinese.main.expand;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;
import com.fensano.chinese.main.expand.model.ExpandCategoryItem;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ExpandCategoryAdapter extends BaseRecyclerAdapter{

    /**
     * Display width read once in the constructor; every holder's size is derived from it.
     */
    private int screenWidth = 0;

    public ExpandCategoryAdapter(Context context, List listItems) {
        super(context, listItems);
        screenWidth = CommonUtils.getDisplayWidth(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_expand_grid_item;
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = super.createItemViewHolder(parent, viewType);
        // 设置item(1:1)
        int h = screenWidth / 2;
        ViewGroup.LayoutParams lp = viewHolder.itemView.getLayoutParams();
        lp.width = h;
        lp.height = h;
        viewHolder.itemView.setLayoutParams(lp);

        View testContainer = viewHolder.itemView.findViewById(R.id.testContainer);

        android.view.ViewGroup.LayoutParams lpGroup = testContainer.getLayoutParams();
        // With h = 540 this is 540 * 3 / 10 = 162px. Multiplying before dividing keeps integer
        // division from truncating 3 / 10 to 0.
        lpGroup.height = h * 3 / 10;
        testContainer.setLayoutParams(lpGroup);

        return viewHolder;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, Object item) {
        // The adapter is raw-typed, so items arrive as Object and are cast; any other item type
        // throws ClassCastException.
        bindCategory(holder, position, (ExpandCategoryItem) item);
    }

    public void bindCategory(final ItemViewHolder holder, int position, ExpandCategoryItem data) {
        ImageLoadHelper.displayRounded(holder.getImageView(R.id.imageChannel), data.getExpandItem().getBgkImg(), 5, 0, RoundedCornersTransformation.CornerType.TOP);
        // 设置其它界面
        holder.getTextView(R.id.textTitle).setText(data.getExpandItem().getName());
    }
}
