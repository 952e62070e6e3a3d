/*
 * Keeps a list of T and leaves subclasses only two tasks: give a layout id and bind one item.
 * onCreateViewHolder inflates getItemLayoutId(viewType) into an ItemViewHolder and, if listeners
 * are set at that moment, wires click and long-click handlers. onBindViewHolder passes the item at
 * that position to bindItemView. The add, insert, remove and set helpers change dataList, then
 * send the matching single-row notify call. When a HeaderFooterAdapter wraps this adapter,
 * setWrapperAdapter links the two so click positions are reported without the wrapper's header
 * rows.
 */
package com.fensano.chinese.framework.widget.rview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fensano.chinese.framework.adapter.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/*
 * 常用函数：
 *
 * 共享数据集
 * 注册通知者
 * 本地化Item点击事件
 *
 * */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected LayoutInflater inflater;
    protected final Context context;
    /**
     * Never null, because a null list from the constructor is replaced by an empty ArrayList. The
     * list passed in is stored as is, so changing it from outside needs a notify call.
     */
    protected final List<T> dataList;
    private com.fensano.chinese.framework.widget.rview.OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private HeaderFooterAdapter headerFooterAdapter;
    private int clickPosition = -1;

    public interface OnItemClickListener extends com.fensano.chinese.framework.widget.rview.OnItemClickListener {
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ItemViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 关联WrapperAdapter
     *
     * @param wrapperAdapter
     */
    public void setWrapperAdapter(HeaderFooterAdapter wrapperAdapter) {
        this.headerFooterAdapter = wrapperAdapter;
    }

    /**
     * Zero when there is no wrapper; otherwise the wrapper's header rows, which are subtracted
     * from adapter positions so listeners get an index into dataList.
     */
    private int getHeaderCount() {
        return headerFooterAdapter == null ? 0 : headerFooterAdapter.getHeaderCount();
    }

    /**
     * Listeners are read once, when the holder is made, so a listener set later does not reach
     * holders that already exist. Example: with a refresh header and one header view, a tap on
     * wrapper row 2 is reported as position 0.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout params only; the view is not attached here, since
        // RecyclerView attaches it itself.
        final ItemViewHolder holder = new ItemViewHolder(context, inflater.inflate(getItemLayoutId(viewType), parent, false));
        //设置每行点击事件监听
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPosition = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition() - getHeaderCount());
                }
            });
        }
        //设置每行长按事件监听
        if (onItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(holder.itemView, holder.getAdapterPosition() - getHeaderCount());
                    return true;
                }
            });
        }
        return holder;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        bindItemView(holder, position, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void addItem(T item) {
        // The position is the current size, so notifyItemInserted targets the new last row.
        insertItem(getItemCount(), item);
    }

    public void insertItem(int position, T item) {
        // The list changes before the notify call, so the RecyclerView and any WrapperDataObserver
        // see the new size.
        dataList.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        dataList.remove(position);
        notifyItemRemoved(position);
    }

    public void setItem(int position, T item) {
        dataList.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Returns null instead of throwing for any position outside 0 to size-1, such as a negative
     * value from a holder that has left the adapter.
     */
    public T getItem(int position) {
        return (position >= 0 && position < dataList.size()) ? dataList.get(position) : null;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void setOnItemClickListener(com.fensano.chinese.framework.widget.rview.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public abstract int getItemLayoutId(int viewType);

    //绑定数据
    public abstract void bindItemView(ItemViewHolder holder, int position, T item);
}
