/*
 * Renders each picture-dubbing item as a grid cell with its cover, a free or bought tag, and
 * download controls. The fragment's download listener drives the cell state in two ways: it
 * updates each item's status and progress fields, and it marks positions as downloading through
 * addDownloading and removeDownloading. bindItem reads both on every redraw. A position marked as
 * downloading overrides the item's own status and always shows only the progress ring.
 */
package com.fensano.chinese.dubbing.main.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.fensano.chinese.R;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.framework.widget.CircleProgressView;

import java.util.ArrayList;
import java.util.List;

public class DubbingListAdapter extends BaseAdapter2<KanTuPeiYinListItem> {
    /**
     * Positions that have had at least one progress callback and not yet a completed, paused or
     * error callback. The list never holds duplicates, so a single removeDownloading call clears a
     * position.
     */
    private List<Integer> downloadingPositions = new ArrayList<>();

    public DubbingListAdapter(Context context, List<KanTuPeiYinListItem> list) {
        super(context, list);
    }

    public void addDownloading(int position) {
        if (!downloadingPositions.contains(position)) {
            downloadingPositions.add(position);
        }
    }

    public void removeDownloading(int position) {
        if (downloadingPositions.contains(position)) {
            // The element is removed by the index that indexOf finds. Calling remove(position)
            // with an int would select List.remove(int index) and drop whatever element sits at
            // that index instead.
            downloadingPositions.remove(downloadingPositions.indexOf(position));
        }
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_dubbing_gridview;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, KanTuPeiYinListItem item) {
        CircleProgressView dubbingProgress = (CircleProgressView) holder.getView(R.id.dubbing_progress);
        dubbingProgress.setProgress(item.getDownLoadProgress());
        // An empty cover URL falls back to the default book drawable. Otherwise a recycled cell
        // would keep the previous item's image.
        if (!TextUtils.isEmpty(item.getCoverImage())) {
            ImageLoadHelper.displayBook(holder.getImageView(R.id.dubbing_image), item.getCoverImage());
        } else {
            holder.getImageView(R.id.dubbing_image).setImageResource(R.drawable.icon_book_default);
        }
        // Free is checked before bought, so an item that is both shows the free tag.
        if (item.isFree()) {
            holder.getTextView(R.id.dubbing_tip_text).setText("免费");
            holder.getTextView(R.id.dubbing_tip_text).setBackgroundColor(ContextCompat.getColor(context, R.color.green2));
            holder.getTextView(R.id.dubbing_tip_text).setVisibility(View.VISIBLE);
        } else if (item.isBuy()) {
            holder.getTextView(R.id.dubbing_tip_text).setText("已购买");
            holder.getTextView(R.id.dubbing_tip_text).setBackgroundColor(ContextCompat.getColor(context, R.color.red));
            holder.getTextView(R.id.dubbing_tip_text).setVisibility(View.VISIBLE);
        } else {
            holder.getTextView(R.id.dubbing_tip_text).setVisibility(View.GONE);
        }
        // A downloading position shows only the progress box and ignores the status switch below.
        if (downloadingPositions.contains(position)) {
            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
            holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.VISIBLE);
        } else {
            if (item.isFree()) {
                // A non-empty save path means the unpacked files are on disk. The presenter sets
                // it when the cache directory exists, and the fragment sets it after a successful
                // unzip. Both boxes are hidden so the cell shows just the cover.
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                    holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.GONE);
                } else {
                    // Both boxes start visible, and the switch then hides one of them depending on
                    // the status that the fragment's listener last wrote.
                    holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.VISIBLE);
                    holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.VISIBLE);
                    switch (item.getDownLoadStatus()) {
                        // -2 is written by the paused callback and -1 by the error callback or a
                        // failed unzip. The progress ring stays visible with a play icon on it.
                        case -2:
                        case -1:
                            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                            holder.getImageView(R.id.dubbing_download).setImageResource(R.drawable.icon_play4);
                            break;
                        // 1 is written by the pending callback. The ring shows a pause icon,
                        // because a click on this status pauses the task.
                        case 1:
                        case 6:
                            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                            holder.getImageView(R.id.dubbing_download).setImageResource(R.drawable.icon_pause4);
                            break;
                        // 3 is written by each progress callback. Only the ring shows, and the
                        // icon is left as it was.
                        case 3:
                            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                            break;
                        // Any other status, such as 0 after a reset or before any download, hides
                        // the ring and leaves the un-downloaded box.
                        default:
                            holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.GONE);
                            break;
                    }
                }
            } else if (item.isBuy()) {
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                    holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.GONE);
                } else {
                    holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.VISIBLE);
                    holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.VISIBLE);
                    switch (item.getDownLoadStatus()) {
                        case -2:
                        case -1:
                            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                            holder.getImageView(R.id.dubbing_download).setImageResource(R.drawable.icon_play4);
                            break;
                        case 1:
                        case 6:
                            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                            holder.getImageView(R.id.dubbing_download).setImageResource(R.drawable.icon_pause4);
                            break;
                        case 3:
                            holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                            break;
                        default:
                            holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.GONE);
                            break;
                    }
                }
            } else {
                holder.getLinearLayout(R.id.dubbing_un_download_box).setVisibility(View.GONE);
                holder.getFrameLayout(R.id.dubbing_progress_box).setVisibility(View.GONE);
            }
        }
    }
}
