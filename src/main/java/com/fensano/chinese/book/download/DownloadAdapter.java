/*
 * Binds DownLoadItem rows of item_module_download for BaseAdapter2 and sends taps on a row's email
 * and action buttons to a DownloadActionListener by position. Each bind picks the row's look from,
 * in order, the one-shot downloading mark, the need-to-buy flag, the saved file path and the
 * download status code. Edit mode decides whether the email button shows. A caller reports
 * progress through markDownloading, which records the position and replaces the item.
 */
package com.fensano.chinese.book.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.fensano.chinese.R;
import com.fensano.chinese.book.download.model.DownLoadItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat list of download items. A position marked as downloading gets one full bind with the progress
 * shown over it, then falls back to the plain full bind.
 */
public class DownloadAdapter extends BaseAdapter2<DownLoadItem>{

    /**
     * Receives taps with the adapter position that was captured when the row was bound.
     */
    private DownloadActionListener listener;
    /**
     * Read only at bind time; changing it redraws nothing until rows are bound again.
     */
    private boolean editMode = false;
    /**
     * Positions waiting for a progress refresh. Each position appears at most once.
     */
    private List<Integer> activePositions = new ArrayList<>();

    public DownloadAdapter(Context context, List<DownLoadItem> list, DownloadActionListener _listener) {
        super(context, list);
        listener = _listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.item_module_download;
    }

    /**
     * The mark must be added before replaceAt so the bind that follows the replacement takes the
     * progress path.
     */
    public void markDownloading(int position, DownLoadItem newItem){
        if(!activePositions.contains(position)) {
            activePositions.add(position);
        }
        replaceAt(position, newItem);
    }

    /**
     * Removes by the index that indexOf finds, because passing the int position straight to remove
     * would remove the element at that index rather than the value; a position that is not marked
     * is ignored.
     */
    public void unmarkDownloading(int position){
        if(activePositions.contains(position)){
            activePositions.remove(activePositions.indexOf(position));
        }
    }

    @Override
    public void bindItem(final ItemViewHolder holder, final int position, DownLoadItem downloadItem) {
        final ProgressBar pb = (ProgressBar)holder.getView(R.id.task_pb);
        // The progress path first runs the full bind, then shows the progress over it.
        // It clears the mark, so the next bind of this position runs the full path only.
        if (activePositions.contains(position)){
            unmarkDownloading(position);
            // The unmark above has already dropped the mark, so this recursive call takes the else
            // branch and cannot recurse again; the lines after it then overwrite the icon, status
            // text and bar. Example: progress 45 ends with the pause icon, "45%" and a visible bar
            // at 45.
            bindItem(holder, position, downloadItem);
            holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_pause_new);
            holder.getTextView(R.id.task_status_tv).setText(downloadItem.getDownLoadProgress() + "%");
            pb.setVisibility(View.VISIBLE);
            pb.setProgress(downloadItem.getDownLoadProgress());
            if (pb.getVisibility() == View.GONE) {
                pb.setVisibility(View.VISIBLE);
            }
            unmarkDownloading(position);
        } else {
            // Name and status text are reset first so a recycled row shows no text from its
            // previous item; later branches write a status only where they have one.
            holder.getTextView(R.id.task_name_tv).setText(downloadItem.getName());
            holder.getTextView(R.id.task_status_tv).setText("");
            // Items that need buying get the lock icon and hidden progress whatever their download
            // status. The action button's click listener is cleared, so a tap on the lock reaches
            // the row.
            if (downloadItem.isNeedBuy()) {
                holder.getImageView(R.id.send_email_btn).setVisibility(View.GONE);
                holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_pwd_new);
                holder.getImageView(R.id.task_action_btn).setOnClickListener(null);
                holder.getImageView(R.id.task_action_btn).setClickable(false);
                pb.setVisibility(View.INVISIBLE);
            } else {
                if (editMode) {
                    holder.getImageView(R.id.send_email_btn).setVisibility(View.VISIBLE);
                    // A new listener is set on every bind so a recycled row reports its current
                    // position; outside edit mode the button is only hidden and keeps its last
                    // listener.
                    holder.getImageView(R.id.send_email_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onEmailClick(position);
                        }
                    });
                } else {
                    holder.getImageView(R.id.send_email_btn).setVisibility(View.GONE);
                }
                // Setting a click listener also makes the view clickable again, which undoes
                // setClickable(false) left on the same recycled row by an earlier need-to-buy
                // bind.
                holder.getImageView(R.id.task_action_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onActionClick(position);
                    }
                });

                // A non-empty saved path takes precedence over the status code: the row gets the
                // delete icon and a hidden bar reset to 0.
                if (!TextUtils.isEmpty(downloadItem.getSaveFilePath())) {
                    holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_del_new);
                    pb.setProgress(0);
                    pb.setVisibility(View.INVISIBLE);
                } else {
                    // Code 1 shows the bar at the item's progress with a fixed text and the pause
                    // icon. Code 6 sets only a fixed text, and code 3 sets only the percent text
                    // and bar value, so for those two codes the icon and bar visibility stay as
                    // the view last had them. Code -2 gives the play icon with the percent, -1
                    // gives the delete icon with getMsg(), and any other code gives the download
                    // icon with the bar hidden at 0. Example: code 3 with progress 70 writes
                    // "70%".
                    switch (downloadItem.getDownLoadStatus()) {
                        case 1:
                            pb.setVisibility(View.VISIBLE);
                            pb.setProgress(downloadItem.getDownLoadProgress());
                            holder.getTextView(R.id.task_status_tv).setText("等待下载");
                            holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_pause_new);
                            break;
                        case 6:
                            holder.getTextView(R.id.task_status_tv).setText("开始下载");
                            break;
                        case 3:
                            holder.getTextView(R.id.task_status_tv).setText(downloadItem.getDownLoadProgress() + "%");
                            pb.setProgress(downloadItem.getDownLoadProgress());
                            break;
                        case -2:
                            holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_play_new);
                            holder.getTextView(R.id.task_status_tv).setText(downloadItem.getDownLoadProgress() + "%");
                            pb.setProgress(downloadItem.getDownLoadProgress());
                            break;
                        case -1:
                            holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_del_new);
                            holder.getTextView(R.id.task_status_tv).setText(downloadItem.getMsg());
                            break;
                        default:
                            holder.getImageView(R.id.task_action_btn).setImageResource(R.drawable.icon_download_new);
                            pb.setProgress(0);
                            pb.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * onEmailClick and onActionClick come from this adapter's buttons; onBuyClick is raised by
     * PictureBookDownloadAdapter's price area, which shares this interface.
     */
    public interface DownloadActionListener {
        public void onEmailClick(int position);
        public void onActionClick(int position);
        public void onBuyClick(int position);
    }
}
