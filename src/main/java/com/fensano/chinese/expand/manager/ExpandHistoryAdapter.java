/*
 * Binds one watched video per row: thumbnail, offline marker, title, subtitle, and the item's
 * createDate as date and time. The binding matches ExpandCollectAdapter's, except there is no star
 * control and the date goes into history_date.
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

public class ExpandHistoryAdapter extends BaseAdapter2<ExpandVideoItem> {

    /**
     * Shared by all rows; calendar is reset from each item's createDate before the formatter turns
     * it into "yyyy-MM-dd HH:mm:ss" text.
     */
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    ImageCache thumbnailLoader;

    public ExpandHistoryAdapter(Context context, List<ExpandVideoItem> data) {
        super(context, data);
        thumbnailLoader = new ImageCache(context);
    }

    @Override
    public int getItemLayout(int type) {
        return R.layout.expand_history_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, ExpandVideoItem item) {
        // The placeholder goes in first so a reused row never shows the previous item's picture.
        // bgkImg is used when present; otherwise the view is tagged with ossFilePath and that path
        // is passed to thumbnailLoader.
        holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
        if (!TextUtils.isEmpty(item.getBgkImg())) {
            ImageLoadHelper.displayPic(holder.getImageView(R.id.video_thumbnail), item.getBgkImg());
        } else {
            holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, item.getOssFilePath());
            thumbnailLoader.display(item.getOssFilePath(), holder.getImageView(R.id.video_thumbnail));
        }
        // The offline marker is visible only when saveFilePath is non-empty.
        if (TextUtils.isEmpty(item.getSaveFilePath())){
            holder.getView(R.id.offline_tip).setVisibility(View.GONE);
        }else{
            holder.getView(R.id.offline_tip).setVisibility(View.VISIBLE);
        }
        holder.getTextView(R.id.video_title).setText(item.getName());
        holder.getTextView(R.id.video_remark).setText(item.getSubName());
        calendar.setTimeInMillis(item.getCreateDate());
        holder.getTextView(R.id.history_date).setText(dateFormat.format(calendar.getTime()));
    }
}
