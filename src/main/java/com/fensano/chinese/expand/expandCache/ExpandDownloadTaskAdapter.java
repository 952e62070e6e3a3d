/*
 * Lists download tasks by their integer ids and looks each id up in the DownloadManager task map
 * at bind time, so every row shows the task's current status, name, thumbnail, byte progress and
 * speed. A row binds nothing when its id has left the map or its task tag is not a VideoCacheInfo.
 * The owning screen drives edit mode and reads selectedPositions, which toggleSelection maintains.
 * It calls markPosition and notifyItemChanged from download callbacks to refresh single rows.
 */
package com.fensano.chinese.expand.expandCache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.db.entity.VideoCacheInfo;
import com.fensano.chinese.framework.utils.DownloadManager;
import com.fensano.chinese.framework.utils.image.ImageCache;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are task ids used as keys into DownloadManager.getInstance().getTasks().
 */
public class ExpandDownloadTaskAdapter extends BaseAdapter2<Integer> {

    /**
     * Renders a thumbnail from the task URL when the entry has no thumbnail string.
     */
    ImageCache thumbnailLoader;

    public ExpandDownloadTaskAdapter(Context context, List<Integer> items) {
        super(context, items);
        thumbnailLoader = new ImageCache(context);
    }

    /**
     * Positions passed to markPosition, each kept once.
     */
    private List<Integer> markedPositions = new ArrayList<Integer>();
    private boolean editMode = false;
    /**
     * Adapter positions, not task ids, so they describe the list as it stood when each row was
     * selected.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }
    /**
     * Unlike the cache adapter, every row can be selected here. indexOf turns the position into
     * its list index so that remove takes the int overload. For example, with selection [0, 3],
     * toggling 3 removes index 1 and leaves [0].
     */
    public void toggleSelection(int position) {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(selectedPositions.indexOf(position));
            } else {
                selectedPositions.add(position);
            }
            notifyItemChanged(position);
    }

    /**
     * Adds the position only if it is absent, but refreshes the row in both cases.
     */
    public void markPosition(int position) {
        if (!markedPositions.contains(position)) {
            markedPositions.add(position);
        }
        notifyItemChanged(position);
    }
    @Override
    public int getItemLayout(int viewType) {
        // Every row uses the download layout, the same one the cache adapter uses for its header.
        return R.layout.expand_play_cache_download_item;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, Integer item) {

        // An id no longer in the task map skips all binding, so the row keeps whatever it last
        // displayed.
        if (DownloadManager.getInstance().getTasks().containsKey(item)){
            BaseDownloadTask task = DownloadManager.getInstance().getTasks().get(item);
            Object tag = task.getTag();
            if (tag != null & tag instanceof VideoCacheInfo) {
                VideoCacheInfo containVideo = (VideoCacheInfo) tag;
                // The count badge serves the header use of this layout and is hidden on task rows.
                holder.getTextView(R.id.download_num).setVisibility(View.GONE);

                // The tag records the source last loaded into this view, so a rebind with the same
                // source skips reloading. Unlike the header binding, no placeholder is set first.
                Object imageUrlTag = holder.getImageView(R.id.video_thumbnail).getTag(R.id.video_thumbnail);
                if (!TextUtils.isEmpty(containVideo.getThumbnail()))
                {
                    if (imageUrlTag == null || !imageUrlTag.equals(containVideo.getThumbnail()))
                    {
                        holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, containVideo.getThumbnail());
                        ImageLoadHelper.displayPic(holder.getImageView(R.id.video_thumbnail), containVideo.getThumbnail());
                    }
                } else if (imageUrlTag == null || !imageUrlTag.equals(task.getUrl()))
                {
                    holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, task.getUrl());
                    thumbnailLoader.display(task.getUrl(), holder.getImageView(R.id.video_thumbnail));
                }

                // getStatus() of 5, 4, 1, 6, 2 or 3 shows caching, -2 or 0 shows paused, and -4 or -1 shows an
                // error. Any other value leaves these views as they were.
                switch (task.getStatus()){
                    case  5:
                    case  4:
                    case  1:
                        holder.getTextView(R.id.download_tip).setText(context.getString(R.string.caching));
                        holder.getTextView(R.id.group_title).setText(context.getString(R.string.caching));
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_download_new);
                        break;
                    case  6:
                        holder.getTextView(R.id.download_tip).setText(context.getString(R.string.caching));
                        holder.getTextView(R.id.group_title).setText(context.getString(R.string.caching));
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_download_new);
                        break;
                    case  2:
                        holder.getTextView(R.id.download_tip).setText(context.getString(R.string.caching));
                        holder.getTextView(R.id.group_title).setText(context.getString(R.string.caching));
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_download_new);
                        break;
                    case  3:
                        holder.getTextView(R.id.download_tip).setText(context.getString(R.string.caching));
                        holder.getTextView(R.id.group_title).setText(context.getString(R.string.caching));
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_download_new);
                        break;
                    case  -2:
                        holder.getTextView(R.id.download_tip).setText(context.getString(R.string.paused));
                        holder.getTextView(R.id.group_title).setText(context.getString(R.string.paused));
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_pause_new);
                        break;
                    case  0:
                        holder.getTextView(R.id.download_tip).setText(context.getString(R.string.paused));
                        holder.getTextView(R.id.group_title).setText(context.getString(R.string.paused));
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_pause_new);
                        break;
                    case  -4:
                        holder.getTextView(R.id.download_tip).setText(context.getString(R.string.downloadError));
                        holder.getTextView(R.id.group_title).setText(context.getString(R.string.downloadError));
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_info);
                        break;
                    case  -1:
                        holder.getTextView(R.id.download_tip).setText(context.getString(R.string.downloadError));
                        holder.getTextView(R.id.group_title).setText(context.getString(R.string.downloadError));
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_info);
                        break;

                }

                holder.getTextView(R.id.download_title).setText(containVideo.getName());
                // The progress bar counts kilobytes so that its int range fits large files.
                long totalSize = FileDownloader.getImpl().getTotal(task.getId());
                holder.getProgressBar(R.id.task_pb).setMax((int) (totalSize / 1024));
                holder.getTextView(R.id.download_filesize).setText("/" + Formatter.formatFileSize(context, totalSize));

                // In edit mode the checkbox is shown, checked when this position is in
                // selectedPositions.
                if (editMode)
                {
                    holder.getCheckBox(R.id.expand_cb).setVisibility(View.VISIBLE);
                    holder.getCheckBox(R.id.expand_cb).setChecked(selectedPositions.contains(position));
                } else
                {
                    holder.getCheckBox(R.id.expand_cb).setVisibility(View.GONE);
                }

                // When the task object reports 0 bytes, FileDownloader is asked for the stored
                // count by id. For example, 5,242,880 bytes gives progress 5120 on the kilobyte
                // bar.
                long currentProgress = task.getLargeFileSoFarBytes();
                if (currentProgress == 0)
                {
                    currentProgress = FileDownloader.getImpl().getSoFar(task.getId());
                }

                holder.getProgressBar(R.id.task_pb).setProgress((int) (currentProgress / 1024));
                holder.getTextView(R.id.download_size).setText(Formatter.formatFileSize(context, currentProgress));
                // getSpeed() is multiplied by 1024 before byte formatting, so 150 becomes 153,600.
                holder.getTextView(R.id.download_speed).setText(Formatter.formatFileSize(context, task.getSpeed() * 1024) + "/s");
            }
        }
    }
}
