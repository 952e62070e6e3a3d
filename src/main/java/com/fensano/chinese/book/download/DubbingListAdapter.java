/*
 * Binds dubbing list rows: the cover image, the competition highlight, the user count and a
 * right-hand button. The button's icon and the progress bar follow the item's lock, saved path and
 * download status. Positions queued through addDownloading get one light bind that only updates
 * progress, then leave the queue, so the next bind redraws the full row. Button taps report the
 * row position to a DownloadAdapter.DownloadActionListener.
 */
package com.fensano.chinese.book.download;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.fensano.chinese.R;
import com.fensano.chinese.dubbing.model.KanTuPeiYinListItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 看图配音列表Adapter
 */
public class DubbingListAdapter extends BaseAdapter2<KanTuPeiYinListItem> {

    private boolean showCompetition = false;

    /**
     * These are positions whose next bind only updates the progress text and bar. Each position is
     * stored at most once.
     */
    private List<Integer> downloadingPositions = new ArrayList<>();

    private DownloadAdapter.DownloadActionListener clickListener;

    public DubbingListAdapter(Context context, List<KanTuPeiYinListItem> items, DownloadAdapter.DownloadActionListener clickListener) {
        super(context, items);
        this.clickListener = clickListener;
    }

    public void setShowCompetition(boolean showCompetition) {
        this.showCompetition = showCompetition;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.activity_kan_tu_pei_yin_list_item;
    }

    /**
     * The position is queued only once, and the new item is then stored at that position.
     */
    public void addDownloading(int position,  KanTuPeiYinListItem item){
        if(!downloadingPositions.contains(position)){
            downloadingPositions.add(position);
        }
        replaceAt( position,  item);
    }
    public void removeDownloading(int position){
        if(downloadingPositions.contains(position)){
            // Removal goes by the index found with indexOf, because remove(int) on a List<Integer>
            // removes by index, not by value. For example, with [4, 9], removing position 9 must
            // use index 1.
            int index = downloadingPositions.indexOf(position);
            downloadingPositions.remove(index);
        }
    }

    @Override
    public void bindItem(ItemViewHolder viewHolder, final int position, KanTuPeiYinListItem item) {
        ProgressBar progressBar = (ProgressBar) viewHolder.getView(R.id.ktpy_list_progressbar);
        // A queued position skips the image and text setup and only refreshes progress. It then
        // leaves the queue, so a later bind draws the full row.
        if(downloadingPositions.contains(position)){
            viewHolder.getTextView(R.id.ktyy_list_msg).setText(item.getDownLoadProgress() + "%");//下载进度
            progressBar.setProgress(item.getDownLoadProgress());
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            removeDownloading(position);
        }else{
            if (!TextUtils.isEmpty(item.getCoverImage())) {
                ImageLoadHelper.displayBook(viewHolder.getImageView(R.id.ktpy_list_image), item.getCoverImage());
            }
            if (item.isCompetition()) {
                // Competition items get a fixed highlight colour. Other rows clear the background,
                // so a colour from a previous bind does not stay.
                viewHolder.getLinearLayout(R.id.ll_item).setBackgroundColor(Color.rgb(252, 208, 109));
            } else {
                viewHolder.getLinearLayout(R.id.ll_item).setBackground(null);
            }
            viewHolder.getTextView(R.id.ktpy_list_sub).setText(String.format(context.getString(R.string.hasxxUserDubbing),item.getUserCount()));
            viewHolder.getTextView(R.id.ktpy_list_content).setText(item.getName());
            // Any message from a previous bind is cleared before the status switch may set a new
            // one.
            viewHolder.getTextView(R.id.ktyy_list_msg).setText("");
            //判断是否需要购买（锁定）
            if (item.isNeedBuy()) {
                // Locked items get the lock icon and a hidden bar, and any click listener is cleared
                // on this branch, so a tap on the lock reaches the row.
                viewHolder.getImageView(R.id.ktpy_list_right_btn).setImageResource(R.drawable.icon_pwd_new);
                viewHolder.getImageView(R.id.ktpy_list_right_btn).setOnClickListener(null);
                viewHolder.getImageView(R.id.ktpy_list_right_btn).setClickable(false);
                progressBar.setVisibility(View.INVISIBLE);
            } else {//没有锁定
                // The listener captures the final position, so a tap reports the position this row
                // was bound for.
                viewHolder.getImageView(R.id.ktpy_list_right_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onActionClick(position);
                    }
                });
                // A saved file takes priority over status: the button shows delete, and the bar is
                // zeroed and hidden.
                if (!TextUtils.isEmpty(item.getSaveFilePath())) {
                    viewHolder.getImageView(R.id.ktpy_list_right_btn).setImageResource(R.drawable.icon_del_new);
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    // Status -1 shows the stored message with a delete icon. 3 shows progress. -2
                    // shows progress with a play icon. 1 shows the bar with waiting text and a
                    // pause icon. 6 only sets the start text.
                    switch (item.getDownLoadStatus()) {
                        case -1:
                            viewHolder.getImageView(R.id.ktpy_list_right_btn).setImageResource(R.drawable.icon_del_new);
                            viewHolder.getTextView(R.id.ktyy_list_msg).setText(item.getMsg());
                            break;
                        case 3:
                            viewHolder.getTextView(R.id.ktyy_list_msg).setText(item.getDownLoadProgress() + "%");//下载进度
                            progressBar.setProgress(item.getDownLoadProgress());
                            break;
                        case -2:
                            viewHolder.getTextView(R.id.ktyy_list_msg).setText(item.getDownLoadProgress() + "%");//下载进度
                            progressBar.setProgress(item.getDownLoadProgress());
                            viewHolder.getImageView(R.id.ktpy_list_right_btn).setImageResource(R.drawable.icon_play_new);
                            break;
                        case 1:
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(item.getDownLoadProgress());
                            viewHolder.getTextView(R.id.ktyy_list_msg).setText(context.getString(R.string.waitForDownload));
                            viewHolder.getImageView(R.id.ktpy_list_right_btn).setImageResource(R.drawable.icon_pause_new);
                            break;
                        case 6:
                            viewHolder.getTextView(R.id.ktyy_list_msg).setText(context.getString(R.string.startDownload));
                            break;

                        // Any other status, 0 included, hides and zeroes the bar and shows the
                        // download icon.
                        default:
                            viewHolder.getImageView(R.id.ktpy_list_right_btn).setImageResource(R.drawable.icon_download_new);
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }
        }
    }
}
