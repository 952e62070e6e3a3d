/*
 * Base RecyclerView adapter over a list of T. Subclasses give a layout per view type and fill each
 * ItemViewHolder in bindItem, while this class creates holders, wires click listeners and keeps
 * the list in step with change notifications. insert, removeAt and replaceAt each change the list
 * first and then send the matching notify event.
 */
package com.fensano.chinese.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter2<T> extends RecyclerView.Adapter {

    /**
     * The constructor keeps the caller's list as is, so changes the caller makes outside these
     * methods reach the adapter without any notify call; a null list becomes a new empty one.
     */
    protected final List<T> items;
    protected final Context context;
    protected LayoutInflater inflater;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * Layout position of the last clicked item; it stays -1 until the first click.
     */
    private int selectedPosition = -1;



    public abstract int getItemLayout(int viewType);
    public abstract void bindItem(ItemViewHolder holder, int position, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder,position);
    }


    public BaseAdapter2(Context context, List<T> datas) {
        this.items = (datas == null) ? new ArrayList<T>() : datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        // Listeners are attached only when a holder is created, so they must be set before holders
        // are made; holders created earlier get no listener.
        final ItemViewHolder holder = new ItemViewHolder(context, inflater.inflate(getItemLayout(viewType),parent,false));
        if(itemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the position stays correct after
                    // inserts or removals shift the row.
                    selectedPosition = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView,holder.getLayoutPosition());
                }
            });
        }
        if(itemLongClickListener != null){
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(holder.itemView,holder.getLayoutPosition());
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for it.
                    return true;
                }
            });
        }
        return holder;
    }
    public void bindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, position, items.get(position));
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public void add(T item) {
        // getItemCount() returns items.size(), so add appends at the end.
        insert(getItemCount(), item);
    }

    public void insert(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void replaceAt(int position, T item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public T getItem(int position) {
        // Returns null for -1 and for any index at or past the end, for example getItem(3) on
        // three items. Other negative values go to List.get and throw.
        return (position != -1 && position < items.size()) ?  items.get(position) : null;
    }

    public List<T> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener){
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
    public interface OnItemLongClickListener{
        void onItemLongClick(View view,int position);
    }

}
