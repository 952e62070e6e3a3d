/*
 * Binds one collected video per row: thumbnail, offline marker, title, subtitle, formatted date
 * and a star that reflects collected status. A star tap is passed to OnCollectClickListener with
 * the row position. The adapter itself never changes collected status; the listener's owner does
 * that and then updates the item.
 */
package com.fensano.chinese.expand.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.expand.expandPlay.model.ExpandVideoItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageCache;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ExpandCollectAdapter extends BaseAdapter2<ExpandVideoItem> {

    /**
     * One Calendar and one formatter are shared by all rows and turn each item's createDate
     * milliseconds into "yyyy-MM-dd HH:mm:ss" text.
     */
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Used for thumbnails only when an item has no bgkImg; it is created once, in the constructor.
     */
    ImageCache thumbnailLoader;
    private OnCollectClickListener collectClickListener;

    /**
     * Receives the adapter position of the row whose star was tapped.
     */
    public interface OnCollectClickListener{
        void onCollectClick(int position);
    }

    public ExpandCollectAdapter(Context context, List<ExpandVideoItem> data, OnCollectClickListener collectClickListener) {
        super(context, data);
        this.collectClickListener = collectClickListener;
        thumbnailLoader = new ImageCache(context);
    }

    @Override
    public int getItemLayout(int type) {
        return R.layout.expand_collect_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, final int position, ExpandVideoItem item) {
        // The default picture is set first so a reused row does not keep the previous item's image
        // while the new one loads.
        holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
        if (!TextUtils.isEmpty(item.getBgkImg())) {
            ImageLoadHelper.displayPic(holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
        } else {
            // With no bgkImg, the view is tagged with the ossFilePath under its own id before
            // thumbnailLoader is asked to display that path.
            holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, item.getOssFilePath());
            thumbnailLoader.display(item.getOssFilePath(), holder.getImageView(R.id.video_thumbnail));
        }
        // The offline marker shows only when the item has a non-empty saveFilePath.
        if (TextUtils.isEmpty(item.getSaveFilePath())){
            holder.getView(R.id.offline_tip).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.offline_tip).setVisibility(View.VISIBLE);
        }
        holder.getTextView(R.id.video_title).setText(item.getName());
        holder.getTextView(R.id.video_remark).setText(item.getSubName());
        calendar.setTimeInMillis(item.getCreateDate());
        holder.getTextView(R.id.collect_date).setText(dateFormat.format(calendar.getTime()));
        if (item.isCollectStatus()){
            holder.getImageView(R.id.collect_iv).setImageResource(R.drawable.icon_star_full);
        }else{
            holder.getImageView(R.id.collect_iv).setImageResource(R.drawable.icon_star);
        }
        // The position is captured when the row is bound, and each bind sets a new click listener.
        // When collectClickListener is null, a tap does nothing.
        holder.getImageView(R.id.collect_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectClickListener != null){
                    collectClickListener.onCollectClick(position);
                }
            }
        });
    }
}
