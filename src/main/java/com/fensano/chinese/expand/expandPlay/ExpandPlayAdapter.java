/*
 * Binds the rows of the playback list, marking the row at currentPosition with the play icon and
 * an orange title and drawing every other row plainly. Callers move the mark with
 * setCurrentPosition, which rebinds both the old and the new row. Thumbnails come from the cover
 * image, or from the video file through ImageCache when there is no cover. A tag on the image view
 * stops a rebind from reloading the same cover.
 */
package com.fensano.chinese.expand.expandPlay;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageCache;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.List;

public class ExpandPlayAdapter extends BaseAdapter2<ExpandVideoItem> {
    /**
     * Starts at 0, so the first row is marked until a caller sets another.
     */
    private int currentPosition = 0;
    ImageCache imageLoader;

    public ExpandPlayAdapter(Context mContext, List<ExpandVideoItem> items) {
        super(mContext, items);
        imageLoader = new ImageCache(mContext);
    }

    public void setCurrentPosition(int currentPosition) {
        // The previous row is notified too so it loses the mark; e.g. moving from 2 to 5 rebinds
        // rows 2 and 5.
        int prevPosi = this.currentPosition;
        this.currentPosition = currentPosition;
        notifyItemChanged(prevPosi);
        notifyItemChanged(this.currentPosition);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.expand_play_list_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, ExpandVideoItem item) {
        if (position == currentPosition) {
            holder.getImageView(R.id.video_play_icon).setImageResource(R.drawable.icon_play_new);
            holder.getTextView(R.id.video_title).setTextColor(ContextCompat.getColor(context, R.color.orange2));
        } else {
            holder.getImageView(R.id.video_play_icon).setImageResource(R.drawable.icon_play5);
            holder.getTextView(R.id.video_title).setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        // Reloads only when the tag stored under R.string.app_name differs from this item's cover,
        // e.g. after the view is recycled for another row.
        if (holder.getImageView(R.id.video_thumbnail).getTag(R.string.app_name) == null
                || !holder.getImageView(R.id.video_thumbnail).getTag(R.string.app_name).equals(item.getBgkImg())) {

            // The placeholder goes in first so a recycled view doesn't keep the old picture while
            // the new one loads.
            holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
            if (!TextUtils.isEmpty(item.getBgkImg())) {
                ImageLoadHelper.displayPic(holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
            } else {
                holder.getImageView(R.id.video_thumbnail).setTag(R.string.app_name, item.getOssFilePath());
                imageLoader.display(item.getOssFilePath(), holder.getImageView(R.id.video_thumbnail));
            }
            // The cover value is stored as the tag so the next bind of the same item skips the
            // reload.
            holder.getImageView(R.id.video_thumbnail).setTag(R.string.app_name, item.getBgkImg());
        }
        // Downloaded items show the offline tip. The update tip is shown only for items that are not
        // saved locally.
        if (TextUtils.isEmpty(item.getSaveFilePath())) {
            holder.getView(R.id.offline_tip).setVisibility(View.GONE);
            holder.getView(R.id.update_tip).setVisibility(item.isNeedUpdate() ? View.VISIBLE : View.GONE);
        } else {
            holder.getView(R.id.offline_tip).setVisibility(View.VISIBLE);
            holder.getView(R.id.update_tip).setVisibility(View.GONE);
        }
        holder.getTextView(R.id.video_title).setText(item.getName());
        holder.getTextView(R.id.video_remark).setText(item.getSubName());
        // Label plus play count, e.g. 12 plays shows "播放次数 12".
        holder.getTextView(R.id.video_playnum).setText("播放次数 " + item.getPlayTimes());

    }

}
