/*
 * Wraps a BaseRecyclerAdapter and places extra rows around its data. In order these are an
 * optional single header at row 0, a list of header views, the data rows, a list of foot views,
 * and an optional single footer as the last row. getItemViewType sorts each position into one of
 * four negative types or the data adapter's own type, and createItemViewHolder builds the row for
 * that type. bindViewHolder either moves a stored view into a shared frame layout or hands the row
 * to the data adapter with the header count removed. The constructor registers this wrapper with
 * the data adapter, and grid and staggered-grid layouts are set so that non-data rows span the
 * full width.
 */
package com.fensano.chinese.framework.widget.rview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.ItemViewHolder;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter {
    private BaseRecyclerAdapter dataAdapter;
    private ArrayList<View> headerViews;
    /**
     * The single top row; MRecyclerView puts its refresh header here.
     */
    private View headerView;
    private ArrayList<View> footViews;
    /**
     * The single last row; MRecyclerView puts its loading-more footer here.
     */
    private View footerView;
    private Context context;
    protected LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ItemViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Staggered grids have no span lookup, so full span is set on each holder as it is attached.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        setFullSpanForHeaderFooter((ItemViewHolder) viewHolder);
    }


    public HeaderFooterAdapter(Context context, BaseRecyclerAdapter dataAdapter) {
        headerViews = new ArrayList<>();
        footViews = new ArrayList<>();
        this.context = context;
        this.dataAdapter = dataAdapter;
        inflater = LayoutInflater.from(context);
        // Links back so the data adapter's click handlers subtract getHeaderCount().
        dataAdapter.setWrapperAdapter(this);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The layout manager is read when the adapter is attached, so it must already be set on
        // the RecyclerView by then for the span lookup to be installed.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Non-data rows get gridManager.getSpanCount() spans and data rows get 1.
                    return (isFooterViewPosition(position) || isHeaderViewPosition(position) || isHeaderItem(position) || isFooterItem(position)) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setFullSpanForHeaderFooter(ItemViewHolder holder) {
        // Runs RecyclerView.Adapter's own attach handling, which the override in
        // onViewAttachedToWindow would otherwise replace.
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        int position = holder.getAdapterPosition();
        // Only staggered-grid rows carry full-span params; rows under any other layout manager
        // return here.
        if (lp == null || !(lp instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        if (isFooterViewPosition(position) || isHeaderViewPosition(position) || isHeaderItem(position) || isFooterItem(position)) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    public void setHeaderView(View view) {
        // True when there was no header before, so a first header is sent as an insert at row 0.
        // Clearing an existing header is sent as a remove, and replacing it as a change.
        boolean hadHeaderView = headerView == null;
        headerView = view;
        if (hadHeaderView) {
            notifyItemInserted(0);
        } else if (view == null) {
            notifyItemRemoved(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public void setFooterView(View view) {
        // Only replaces the view and sends no notify call; getItemCount and isFooterViewPosition
        // read the new value at once.
        footerView = view;
    }


    public void addHeaderView(View view) {
        headerViews.add(view);
        // This is the new header's index: with the refresh header and now 2 header views, getHeaderCount() is 3
        // and the index is 2.
        notifyItemInserted(getHeaderCount() - 1);
    }

    public void addFootView(View view) {
        footViews.add(view);
        // The new foot view is the last row before the loading footer.
        notifyItemInserted(getHeaderCount() + dataAdapter.getItemCount() + footViews.size() - 1);
    }

    /**
     * 是否在headerViewList中
     *
     * @param position position
     * @return bool
     */
    public boolean isHeaderItem(int position) {
        // Counts the single header too, so position 0 is a header item whenever headerView is set.
        return position < getHeaderCount();
    }

    /**
     * 是否在footViewList中
     *
     * @param position position
     * @return bool
     */
    public boolean isFooterItem(int position) {
        // True for foot views and for the single footer, since both follow the data rows. Example:
        // with 2 header rows and 5 data rows, every position from 7 up is a footer item.
        return position >= dataAdapter.getItemCount() + getHeaderCount();
    }

    /**
     * 是否是header
     */
    public boolean isHeaderViewPosition(int position) {
        return (headerView != null && position == 0);
    }

    /**
     * 是否是footer
     */
    public boolean isFooterViewPosition(int position) {
        return (footerView != null && position == getItemCount() - 1);
    }

    /**
     * 是否是正常item
     */
    public boolean isNormalItemPosition(int position) {
        // A data row is any position that none of the four checks claims, for example rows 2 to 6
        // with two header rows and five data rows.
        return (isFooterViewPosition(position) || isHeaderViewPosition(position) || isHeaderItem(position) || isFooterItem(position)) ? false : true;
    }

    //header数量（含headerView）
    public int getHeaderCount() {
        return headerViews.size() + (headerView == null ? 0 : 1);
    }

    //footer数量（含footerView）
    public int getFooterCount() {
        return footViews.size() + (footerView == null ? 0 : 1);
    }

    /**
     * viewType comes from getItemViewType(int). Data view types must avoid -1003 to -1006, or data
     * rows would be built as header or footer rows.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The single header (-1005) and footer (-1006) holders wrap the stored view itself. Types
        // -1004 and -1003 inflate an empty frame, which bindViewHolder fills.
        if (viewType == -1005) {
            return new ItemViewHolder(context, headerView);
        } else if (viewType == -1004) {
            return new ItemViewHolder(context, inflater.inflate(R.layout.list_header_footer_item, parent, false));
        } else if (viewType == -1006) {
            return new ItemViewHolder(context, footerView);
        } else if (viewType == -1003) {
            return new ItemViewHolder(context, inflater.inflate(R.layout.list_header_footer_item, parent, false));
        } else {
            return dataAdapter.createItemViewHolder(parent, viewType);
        }
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        // The type is recomputed from the position, so it matches the holder that
        // createItemViewHolder built for it.
        int viewType = getItemViewType(position);
        // The single header and footer were given to their holders at creation, so there is
        // nothing to bind.
        if (viewType == -1005) {

        } else if (viewType == -1004) {
            // Index into headerViews. With the single header present, row 1 maps to index 0.
            int headerPosition = position - (headerView == null ? 0 : 1);
            if (headerViews == null || headerPosition < 0 || headerViews.size() <= headerPosition) {
                return;
            }
            View header = headerViews.get(headerPosition);
            // A holder may be recycled from another header row, so its frame is cleared before the
            // new view goes in.
            holder.getFrameLayout(R.id.list_item_box).removeAllViews();
            if (header != null) {
                // A View can have only one parent, and addView throws if the header still sits in
                // an earlier holder's frame, so it is detached first.
                if (header.getParent() != null) {
                    ((FrameLayout) header.getParent()).removeView(header);
                }
                holder.getFrameLayout(R.id.list_item_box).addView(header);
            }
        } else if (viewType == -1006) {
        } else if (viewType == -1003) {
            // Index into footViews. With 2 header rows and 5 data rows, row 7 maps to index 0.
            int footPosition = position - getHeaderCount();
            if (dataAdapter != null) {
                footPosition -= dataAdapter.getItemCount();
            }
            if (footViews == null || footPosition < 0 || footViews.size() <= footPosition) {
                return;
            }
            View footer = footViews.get(footPosition);
            holder.getFrameLayout(R.id.list_item_box).removeAllViews();
            if (footer != null) {
                if (footer.getParent() != null) {
                    ((FrameLayout) footer.getParent()).removeView(footer);
                }
                holder.getFrameLayout(R.id.list_item_box).addView(footer);
            }
        } else {
            if (isNormalItemPosition(position) && dataAdapter != null) {
                // The data adapter sees positions without the header rows, so row 2 becomes item 0
                // when there are two header rows.
                dataAdapter.bindItem(holder, position - getHeaderCount());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Total rows: headers (including the single header), plus footers (including the single
        // footer), plus data rows.
        return dataAdapter != null ? (getHeaderCount() + getFooterCount() + dataAdapter.getItemCount()) : getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The single header and footer are checked first, because position 0 also satisfies
        // isHeaderItem and the last row also satisfies isFooterItem.
        if (isHeaderViewPosition(position)) {
            return -1005;
        } else if (isFooterViewPosition(position)) {
            return -1006;
        } else if (isHeaderItem(position)) {
            return -1004;
        } else if (isFooterItem(position)) {
            return -1003;
        } else {
            position = position - getHeaderCount();
            return (dataAdapter != null && position < dataAdapter.getItemCount()) ? dataAdapter.getItemViewType(position) : 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Only data rows get the data adapter's id; header and footer rows return -1, which is
        // RecyclerView's NO_ID.
        if (dataAdapter != null && position >= getHeaderCount()) {
            int adjPosition = position - getHeaderCount();
            if (adjPosition < dataAdapter.getItemCount()) {
                return dataAdapter.getItemId(adjPosition);
            }
        }
        return -1L;
    }
}
