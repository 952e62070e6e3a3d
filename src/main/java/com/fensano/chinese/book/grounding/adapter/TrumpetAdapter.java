/*
 * Shows one numbered item per list entry, labelled 1, 2, 3 and so on, and reports a tap on an item
 * to an optional OnTrumpetClickListener along with that item's image view and position.
 * onCreateViewHolder and onBindViewHolder hand off to createTrumpetViewHolder and
 * bindTrumpetViewHolder, casting the holder to TrumpetViewHolder. The list is used only for its
 * size, which sets the item count.
 */
package com.fensano.chinese.book.grounding.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensano.chinese.R;
import com.fensano.chinese.book.grounding.model.RectinfoBean;

import java.util.List;

public class TrumpetAdapter extends RecyclerView.Adapter {

    private List<RectinfoBean> units;
    private Context context;
    private OnTrumpetClickListener listener;

    public TrumpetAdapter(List<RectinfoBean> units, Context context) {
        this.units = units;
        this.context = context;
    }

    public TrumpetViewHolder createTrumpetViewHolder(ViewGroup parent, int viewType) {
        return new TrumpetViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trumpet,
                parent, false));
    }

    public void bindTrumpetViewHolder(final TrumpetViewHolder holder, final int position) {
        // Evaluated left to right, so the addition happens before the string conversion: position
        // 0 shows "1", position 4 shows "5".
        holder.numberText.setText(position + 1 + "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so a listener set after binding
                // still receives taps; with no listener set, a tap does nothing.
                if (listener != null) {
                    // Passes the position captured when this holder was bound.
                    listener.onTrumpetClick(holder.trumpetImage, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    public void setOnTrumpetClickListener(OnTrumpetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTrumpetViewHolder((TrumpetViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrumpetViewHolder(parent, viewType);
    }

    public class TrumpetViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText;
        public ImageView trumpetImage;

        public TrumpetViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            trumpetImage = (ImageView) itemView.findViewById(R.id.iv_trumpet);
        }
    }

    public interface OnTrumpetClickListener {
        void onTrumpetClick(ImageView downloadImage, int position);
    }
}
