/*
 * Shows child video entries as fixed square cells, each labelled with its one-based index and
 * showing either a selected or an unselected marker. The base adapter's createItemViewHolder
 * inflates the layout from getItemLayoutId, and the override here resizes each cell to itemSize
 * and records its root view. Binding runs from bindItemView into bindChildItem, and the lookup
 * helpers read the same dataList the base adapter holds.
 */
package com.fensano.chinese.expand.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.video.model.ExpandVideoChildItem;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpandVideoChildAdapter extends BaseRecyclerAdapter<ExpandVideoChildItem> {

    /**
     * Side length in pixels for both width and height of every cell, computed once from 33 dp in
     * the constructor.
     */
    private int itemSize = 0;
    /**
     * Holder root views in the order the holders were created; this class only ever adds to it.
     */
    private List<View> itemViews = new ArrayList<>();

    @Override
    public void bindItemView(ItemViewHolder itemViewHolder, int position, ExpandVideoChildItem object) {
        bindChildItem(itemViewHolder, position, object);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createItemViewHolder so every new holder gets the square sizing applied
        // there.
        return createItemViewHolder(parent, viewType);
    }

    public ExpandVideoChildAdapter(Context context, List<ExpandVideoChildItem> dataList) {
        super(context, dataList);
        // Reads the context stored by the super constructor, so it has to run after super.
        itemSize = CommonUtils.dpToPx(this.context, 33);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_expand_video_child;
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = super.createItemViewHolder(parent, viewType);
        itemViews.add(itemViewHolder.itemView);

        ViewGroup.LayoutParams layoutParams = itemViewHolder.itemView.getLayoutParams();
        // A cell whose inflated view has no layout params keeps the size its layout gives it.
        if (layoutParams != null) {
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
            itemViewHolder.itemView.setLayoutParams(layoutParams);
        }

        return itemViewHolder;
    }

    public void bindChildItem(ItemViewHolder itemViewHolder, int position, ExpandVideoChildItem item) {
        // Index is zero-based, so index 0 is shown as "1"; concatenating with the empty string
        // turns the int into text.
        itemViewHolder.getTextView(R.id.textName).setText("" + (item.getIndex() + 1));

        // The two markers always take opposite states, and INVISIBLE keeps the hidden one's space
        // so the cell does not change size.
        itemViewHolder.getView(R.id.viewSelected).setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
        itemViewHolder.getView(R.id.viewUnselected).setVisibility(item.isSelected() ? View.INVISIBLE : View.VISIBLE);
    }

    public List<ExpandVideoChildItem> getChildItems() {
        return dataList;
    }

    public int getChildCount() {
        return dataList.size();
    }

    public ExpandVideoChildItem getChildItem(int position) {
        return getItem(position);
    }

    /**
     * Returns the first child whose id equals the given one, or null if none matches.
     */
    public ExpandVideoChildItem findChildById(String id) {
        for (int i = 0; i < getChildItems().size(); i++) {
            if (getChildItems().get(i).getId().equals(id)) {
                return getChildItems().get(i);
            }
        }

        return null;
    }

    public View getItemView(int position) {
        return position >= itemViews.size() ? null : itemViews.get(position);
    }
}
