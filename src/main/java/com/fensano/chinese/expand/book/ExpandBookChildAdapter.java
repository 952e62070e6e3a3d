/*
 * RecyclerView adapter that shows a book's child items as square cells, each with a ProgressButton
 * for download progress and a number label. Every view holder is built by createItemViewHolder,
 * which gives the cell its square size and records its item view in itemViews. Binding reads the
 * item's progress and index. The lookup helpers read either dataList or itemViews.
 */
package com.fensano.chinese.expand.book;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.book.model.ExpandBookChildItem;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.CommonUtils;
import com.fensano.chinese.framework.widget.ProgressButton;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpandBookChildAdapter extends BaseRecyclerAdapter<ExpandBookChildItem> {

    /**
     * Cell edge in pixels, set once in the constructor from 33 dp by CommonUtils.dpToPx.
     */
    private int itemSize = 0;
    /**
     * Item views in the order their holders were created, which RecyclerView decides; one entry is
     * appended per created holder.
     */
    private List<View> itemViews = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Goes through createItemViewHolder so every holder gets the square size and is recorded
        // in itemViews.
        return createItemViewHolder(parent, viewType);
    }

    public ExpandBookChildAdapter(Context context, List<ExpandBookChildItem> dataList) {
        super(context, dataList);

        itemSize = CommonUtils.dpToPx(context, 33);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_expand_book_child;
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder itemViewHolder = super.createItemViewHolder(parent, viewType);

        itemViews.add(itemViewHolder.itemView);

        ViewGroup.LayoutParams layoutParams = itemViewHolder.itemView.getLayoutParams();
        // A view whose layout params are null keeps its inflated size; otherwise both width and
        // height become itemSize.
        if (layoutParams != null) {
            layoutParams.width = layoutParams.height = itemSize;
            itemViewHolder.itemView.setLayoutParams(layoutParams);
        }

        return itemViewHolder;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, int position, ExpandBookChildItem item) {
        ProgressButton progressButton = (ProgressButton) holder.getView(R.id.progressButton);
        progressButton.setProgress(item.getDownloadProgress());

        TextView textName = holder.getTextView(R.id.textName);
        // Shows a 1-based number, so index 0 appears as 1. The empty-string concatenation turns
        // the int into text, so setText gets a CharSequence rather than an int resource id.
        textName.setText((item.getIndex() + 1) + "");
    }

    public List<ExpandBookChildItem> getChildItems() {
        return dataList;
    }

    public int count() {
        return dataList.size();
    }

    public ExpandBookChildItem getChildItem(int position) {
        return getItem(position);
    }

    /**
     * Linear scan that returns the first item whose id equals the argument, or null when none
     * match or the list is empty.
     */
    public ExpandBookChildItem findById(String id) {
        for (int i = 0; i < getChildItems().size(); i++) {
            if (getChildItems().get(i).getId().equals(id)) {
                return getChildItems().get(i);
            }
        }

        return null;
    }

    /**
     * Returns the view stored at this slot of itemViews, or null when position is at or past its
     * size.
     */
    public View getItemView(int position) {
        return position >= itemViews.size() ? null : itemViews.get(position);
    }
}
