/*
 * Binds OutSideReadingListItem rows of the picture-book list layout, showing the cover, the title
 * and a NumberProgressBar. The bar's state comes from a one-shot downloading mark, the saved file
 * path and the download status code. The free label and the price area are hidden on every row.
 * markDownloading records the position and replaces the item, and the next bind of that position
 * applies the item's progress once and clears the mark. The path and status rules below may still
 * override that progress.
 */
package com.fensano.chinese.book.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.fensano.chinese.R;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;
import com.fensano.chinese.main.book.model.OutSideReadingListItem;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class OutSideReadingAdapter extends BaseAdapter2<OutSideReadingListItem> {

    private DownloadAdapter.DownloadActionListener listener;
    /**
     * Positions waiting for a progress bind; each appears at most once and is removed by the first
     * bind of that position.
     */
    private List<Integer> activePositions = new ArrayList<>();

    public OutSideReadingAdapter(Context context, List<OutSideReadingListItem> list, DownloadAdapter.DownloadActionListener _listener) {
        super(context, list);
        listener = _listener;
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.layout_picture_book_list_item;
    }

    public void markDownloading(int position, OutSideReadingListItem newItem){
        if(!activePositions.contains(position)) {
            activePositions.add(position);
        }
        replaceAt(position, newItem);
    }

    public void unmarkDownloading(int position){
        // Looks up the index first, because remove with an int argument removes by index, not by
        // value.
        if(activePositions.contains(position)){
            activePositions.remove(activePositions.indexOf(position));
        }
    }

    @Override
    public void bindItem(ItemViewHolder holder, final int position, OutSideReadingListItem item) {
        holder.getTextView(R.id.textFree).setVisibility(View.GONE);
        holder.getView(R.id.priceContainer).setVisibility(View.GONE);

        final NumberProgressBar progressBar = (NumberProgressBar)holder.getView(R.id.progressBarDownload);
        // The max is set on every bind, so progress values are measured out of 100.
        progressBar.setMax(100);
        if (activePositions.contains(position)){
            if (item.getDownLoadProgress() >= 100) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(item.getDownLoadProgress());
                progressBar.setVisibility(View.VISIBLE);
            }
            unmarkDownloading(position);
        }

        if (!TextUtils.isEmpty(item.getImage())) {
            ImageLoadHelper.displayRounded(holder.getImageView(R.id.imageChannel), item.getImage(), 5, 0, RoundedCornersTransformation.CornerType.ALL);
        }

        holder.getTextView(R.id.textTitle).setText(item.getName());
        // These checks run after the mark, so they decide the final state. A saved path, code -1
        // or an unlisted code hides the bar; code 1 shows it at 0; codes 6, 3 and -2 keep the
        // visibility set earlier. Example: a marked item with progress 40, code 3 and no path
        // leaves a visible bar at 40.
        if (!TextUtils.isEmpty(item.getSaveFilePath())) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        } else {
            switch (item.getDownLoadStatus()) {
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    break;
                case 6:
                    break;
                case 3:
                    progressBar.setProgress(item.getDownLoadProgress());
                    break;
                case -2:
                    progressBar.setProgress(item.getDownLoadProgress());
                    break;
                case -1:
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
