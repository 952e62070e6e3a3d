/*
 * Binds cached video entries to a list, optionally topped by a header row that summarises the
 * downloads held by the DownloadManager singleton. getItemViewType decides for each position
 * whether a row is that header (type 0) or an entry (type 1). getItemLayout and bindItem both
 * branch on the same value, so the three must agree. Entry rows show either directory totals or
 * single-video details, depending on showDirectory. In edit mode a checkbox reflects
 * selectedPositions, which toggleSelection maintains and the owning screen reads back. Thumbnails
 * are tagged on the view with their source, so a rebind with the same source does not reload.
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
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.utils.image.ImageCache;

import java.util.ArrayList;
import java.util.List;

public class ExpandCacheAdapter2 extends BaseAdapter2<VideoCacheInfo> {
    /**
     * Set by the owning screen. bindItem shows the checkbox only while it is true, and the caller
     * must notify the adapter for visible rows to change.
     */
    private boolean editMode = false;
    /**
     * True selects directory fields and allows the header row; false selects per-video fields with
     * no header. It does not change after construction.
     */
    private boolean showDirectory = true;

    /**
     * Loads thumbnails from a local path or a task URL when no remote thumbnail string is present;
     * ImageLoadHelper handles the remote strings.
     */
    ImageCache thumbnailLoader;
    public ExpandCacheAdapter2(Context context, List<VideoCacheInfo> items, boolean showDirectory) {
        super(context, items);
        this.showDirectory = showDirectory;
        thumbnailLoader = new ImageCache(context);
    }

    /**
     * Holds adapter positions rather than items, so the values only describe the list as it stood
     * when they were selected.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    public void setEditMode(boolean editMode)
    {
        this.editMode = editMode;
    }

    public List<Integer> getSelectedPositions()
    {
        return selectedPositions;
    }

    /**
     * The header row never enters the selection. indexOf turns the position into its list index so
     * that remove takes the int overload. For example, with selection [5, 2], toggling 2 removes
     * index 1 and leaves [5].
     */
    public void toggleSelection(int position)
    {
        if (getItemViewType(position) != 0)
        {
            if (selectedPositions.contains(position))
            {
                selectedPositions.remove(selectedPositions.indexOf(position));
            } else
            {
                selectedPositions.add(position);
            }
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemLayout(int viewType) {

        // Type 0, the header, uses the same download layout as the task list.
        if (viewType == 0)
        {
            return R.layout.expand_play_cache_download_item;
        }else{
            return R.layout.expand_directory_item;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the header, and only when directories are shown and at least one
        // download task exists. With showDirectory false, every row including position 0 is type
        // 1.
        if(showDirectory && position == 0  && DownloadManager.getInstance().getTasks().size() > 0){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, VideoCacheInfo item) {

        // Recomputed here from the task map at bind time rather than taken from the holder.
        int viewType = getItemViewType(position);

        if (viewType == 0)
        {
            bindDownloadTask(holder);
        } else
        {
            // Edit mode binds the checkbox from selectedPositions; the thumbnail branch runs only
            // outside edit mode.
            if (editMode)
            {
                holder.getCheckBox(R.id.expand_cb).setVisibility(View.VISIBLE);
                holder.getCheckBox(R.id.expand_cb).setChecked(selectedPositions.contains(position));
            } else
            {
                holder.getCheckBox(R.id.expand_cb).setVisibility(View.GONE);
                // The source last loaded into this view is stored as a keyed tag. Comparing
                // against it skips a reload when a recycled view is bound to the same source
                // again.
                Object imageUrlTag = holder.getImageView(R.id.video_thumbnail).getTag(R.id.video_thumbnail);
                if (showDirectory){
                    if (!TextUtils.isEmpty(item.getDirThumbnail()))
                    {
                        if (imageUrlTag == null || !imageUrlTag.equals(item.getDirThumbnail()))
                        {
                            // The placeholder is set first so the view does not keep the previous
                            // row's picture while the new one loads.
                            holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
                            ImageLoadHelper.displayPic(holder.getImageView(R.id.video_thumbnail), item.getDirThumbnail());
                            holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, item.getDirThumbnail());
                        }
                    }
                }else{
                    // Per-video mode prefers the remote thumbnail string and otherwise renders
                    // from the local path getdPath() through ImageCache. With both empty, the view
                    // is left untouched.
                    if (!TextUtils.isEmpty(item.getThumbnail()))
                    {
                        if (imageUrlTag == null || !imageUrlTag.equals(item.getThumbnail()))
                        {
                            holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
                            ImageLoadHelper.displayPic(holder.getImageView(R.id.video_thumbnail), item.getThumbnail());
                            holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, item.getThumbnail());
                        }
                    } else if (!TextUtils.isEmpty(item.getdPath()))
                    {
                        if (imageUrlTag == null || !imageUrlTag.equals(item.getdPath()))
                        {
                            holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
                            thumbnailLoader.display(item.getdPath(), holder.getImageView(R.id.video_thumbnail));
                            holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, item.getdPath());
                        }
                    }
                }
            }

            if(showDirectory){
                holder.getTextView(R.id.group_title).setText(item.getDirName());
                holder.getTextView(R.id.expand_remark).setText(item.getDirRemark());
                // getSize() is a byte count that Formatter renders with a unit for the current
                // locale; the episode count fills the xxEpisode format string.
                holder.getTextView(R.id.expand_playnum).setText(Formatter.formatFileSize(context, item.getSize()));
                holder.getTextView(R.id.expand_size).setText(String.format(context.getString(R.string.xxEpisode), item.getNum()));
            }else{
                holder.getTextView(R.id.expand_size).setVisibility(View.GONE);
                holder.getTextView(R.id.group_title).setText(item.getName());
                holder.getTextView(R.id.expand_remark).setText(item.getRemark());
                holder.getTextView(R.id.expand_playnum).setText(Formatter.formatFileSize(context, item.getSize()));
            }
        }
    }

    /**
     * Fills the header with one task: the first video-tagged task whose getStatus() is 3, otherwise the
     * first video-tagged task in map iteration order. Nothing is bound when no task is
     * video-tagged.
     */
    private void bindDownloadTask(ItemViewHolder holder){

        // Counts every task in the map, video-tagged or not, and is shown as the header's number
        // badge.
        int count = DownloadManager.getInstance().getTasks().size();
        if (count > 0){
            VideoCacheInfo containVideo = null;
            BaseDownloadTask task = null;
            // Holds the key of the first video-tagged task in iteration order, not the numerically
            // smallest key; -1 means none has been seen. For example, visiting key 7 (status 1)
            // then key 4 (status 3) gives minId 7, but the loop breaks on 4 and shows it.
            int minId = -1;
            // 优先显示正在下载的任务，否则显示第一个视频任务
            for (Integer i : DownloadManager.getInstance().getTasks().keySet()) {

                task = DownloadManager.getInstance().getTasks().get(i);

                Object tag = task.getTag();
                if (tag != null & tag instanceof VideoCacheInfo) {
                    if (minId == -1)
                    {
                        minId = i;
                    }
                    if (task.getStatus() == 3) {
                        containVideo = (VideoCacheInfo) tag;
                        break;
                    }
                }
            }

            // Without a status-3 match, task still points at the last task visited. It is reloaded
            // from minId so that task and containVideo describe the same download.
            if (containVideo == null && minId != -1)
            {
                task = DownloadManager.getInstance().getTasks().get(minId);
                containVideo = (VideoCacheInfo) task.getTag();
            }

            if (containVideo == null)
            {
                return;
            }

            Object taskUrlTag = holder.getTextView(R.id.download_title).getTag(R.id.video_thumbnail);
            if (taskUrlTag == null || !taskUrlTag.equals(task.getId()))
            {

                Object imageUrlTag = holder.getImageView(R.id.video_thumbnail).getTag(R.id.video_thumbnail);
                // The thumbnail is the cache entry's thumbnail string if it has one, else the task
                // URL rendered through ImageCache.
                if (!TextUtils.isEmpty(containVideo.getThumbnail()))
                {
                    if (imageUrlTag == null || !imageUrlTag.equals(containVideo.getThumbnail()))
                    {
                        holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
                        ImageLoadHelper.displayPic(holder.getImageView(R.id.video_thumbnail), containVideo.getThumbnail());
                        holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, containVideo.getThumbnail());
                    }
                } else if (!TextUtils.isEmpty(task.getUrl()))
                {
                    if (imageUrlTag == null || !imageUrlTag.equals(task.getUrl()))
                    {
                        holder.getImageView(R.id.video_thumbnail).setImageResource(R.drawable.pic_default);
                        thumbnailLoader.display(task.getUrl(), holder.getImageView(R.id.video_thumbnail));
                        holder.getImageView(R.id.video_thumbnail).setTag(R.id.video_thumbnail, task.getUrl());
                    }
                }


                holder.getTextView(R.id.download_title).setTag(task.getId());
                // The progress bar counts kilobytes so that its int range fits large files.
                long totalSize = FileDownloader.getImpl().getTotal(task.getId());
                holder.getTextView(R.id.download_num).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.download_num).setText("" + count);
                holder.getTextView(R.id.download_title).setText(containVideo.getName());
                holder.getProgressBar(R.id.task_pb).setMax((int) (totalSize / 1024));
                holder.getTextView(R.id.download_filesize).setText("/" + Formatter.formatFileSize(context, totalSize));
                // getStatus() of 5, 4, 1, 2, 6 or 3 shows caching, -2 or 0 shows paused, and -1
                // shows the error text. Other values keep the previous text and icon.
                switch (task.getStatus())
                {
                    case 5:
                    case 4:
                    case 1:
                    case 2:
                    case 6:
                    case 3:
                        holder.getTextView(R.id.download_tip).setText(context.getString(R.string.caching));
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_download_new);
                        break;
                    case -2:
                    case 0:
                        holder.getTextView(R.id.download_tip).setText(context.getString(R.string.paused));
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_pause_new);
                        break;
                    case -1:
                        holder.getTextView(R.id.download_tip).setText(context.getString(R.string.downloadError));
                        holder.getImageView(R.id.download_image).setImageResource(R.drawable.icon_info);
                        break;
                }
            }
            // Progress and speed are set on every call. When the task object reports 0 bytes, the
            // count is read from FileDownloader by id instead. For example, 3,145,728 bytes sets
            // progress 3072 against the kilobyte max.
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
