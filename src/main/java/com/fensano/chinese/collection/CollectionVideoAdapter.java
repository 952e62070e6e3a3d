package com.fensano.chinese.collection;

import android.content.Context;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.video.model.ExpandVideoChildItem;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.rview.BaseRecyclerAdapter;

import java.util.List;

/**
 * Rows of favorited videos: cover, name and a favorite toggle reported to VideoItemListener.
 */
public class CollectionVideoAdapter extends BaseRecyclerAdapter<ExpandVideoChildItem> {

    public interface VideoItemListener {
        void onFavoriteClick(int position);
    }

    private VideoItemListener videoItemListener;

    public CollectionVideoAdapter(Context context, List<ExpandVideoChildItem> items) {
        super(context, items);
    }

    public void setVideoItemListener(VideoItemListener videoItemListener) {
        this.videoItemListener = videoItemListener;
    }

    public void updateItem(int position, ExpandVideoChildItem item) {
        setItem(position, item);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_collection_video;
    }

    @Override
    public void bindItemView(ItemViewHolder holder, final int position, ExpandVideoChildItem item) {
        holder.getTextView(R.id.collection_video_name).setText(item.getName());
        ImageLoadHelper.display(holder.getImageView(R.id.collection_video_cover), item.getSurface());
        holder.getImageView(R.id.collection_video_fav).setSelected(item.isFlagFav());
        holder.getView(R.id.collection_video_fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoItemListener != null) {
                    videoItemListener.onFavoriteClick(position);
                }
            }
        });
    }
}
