/*
 * Binds each cached video item to a grid cell that shows its sub-name, a play marker and a
 * download-state icon. The row carrying the play marker is fixed by the index passed in at
 * construction.
 */
package com.fensano.chinese.expand.expandCache;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;

import java.util.List;

public class ExpandCacheAdapter extends BaseAdapter2<ExpandVideoItem> {
    private int playIndex = 0;

    public ExpandCacheAdapter(Context context, List<ExpandVideoItem> list,
                              int playIndex) {
        super(context, list);
        this.playIndex = playIndex;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.expand_play_grid_cache_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, ExpandVideoItem item) {
        holder.getTextView(R.id.cache_title).setText(item.getSubName()
        );
        // The play marker appears only on the row whose position equals playIndex; for example, an
        // index of 2 marks the third cell.
        holder.getImageView(R.id.cache_play).setVisibility(playIndex == position ? View.VISIBLE : View.GONE);
        if(item.getDownLoadId() != -1) {
            holder.getImageView(R.id.cache_download).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.cache_download).setImageResource(R.drawable.icon_download_new);
        }else{
            holder.getImageView(R.id.cache_download).setVisibility(View.GONE);
        }
        // This check runs after the download-id check so that a saved file wins: an item with id
        // -1 but a save path first has its icon hidden, then shown again with the done image.
        if(!TextUtils.isEmpty(item.getSaveFilePath())) {
            holder.getImageView(R.id.cache_download).setImageResource(R.drawable.icon_download_done);
            holder.getImageView(R.id.cache_download).setVisibility(View.VISIBLE);
        }
    }
}
