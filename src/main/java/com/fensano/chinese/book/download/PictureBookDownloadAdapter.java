/*
 * Binds PictureBookListItem rows of the picture-book list layout: cover, title, price or free
 * label, and a NumberProgressBar. markDownloading sets a one-shot mark along with the replaced
 * item, so the next bind of that position shows the item's progress before the mark is cleared.
 * Items that need buying show the price and raise onBuyClick on the shared DownloadActionListener.
 * Other items show the free or bought label and take the bar's state from the saved path and the
 * status code.
 */
package com.fensano.chinese.book.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.fensano.chinese.R;
import com.fensano.chinese.dubbing.model.PictureBookListItem;
import com.fensano.chinese.framework.adapter.BaseAdapter2;
import com.fensano.chinese.framework.adapter.ItemViewHolder;
import com.fensano.chinese.framework.utils.image.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PictureBookDownloadAdapter extends BaseAdapter2<PictureBookListItem> {

    private DownloadAdapter.DownloadActionListener listener;
    /**
     * Positions waiting for a progress bind, each present at most once.
     */
    private List<Integer> activePositions = new ArrayList<>();

    public PictureBookDownloadAdapter(Context context, List<PictureBookListItem> list, DownloadAdapter.DownloadActionListener _listener) {
        super(context, list);
        listener = _listener;
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.layout_picture_book_list_item;
    }

    public void markDownloading(int position, PictureBookListItem newItem){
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
    public void bindItem(ItemViewHolder holder, final int position, PictureBookListItem item) {
        final NumberProgressBar progressBar = (NumberProgressBar)holder.getView(R.id.progressBarDownload);
        progressBar.setMax(100);
        // Read once before the mark is cleared below, so the need-to-buy branch can still tell
        // that this is the marked bind.
        final boolean marked = activePositions.contains(position);
        if (marked){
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
        if (item.isNeedBuy()) {
            holder.getTextView(R.id.textFree).setVisibility(View.GONE);
            holder.getView(R.id.priceContainer).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.imagePointMark).setVisibility(View.VISIBLE);
            // A marked need-to-buy row keeps the progress just shown; otherwise the bar is hidden
            // at 0.
            if (!marked) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
            }
            // The price is converted through Float and truncated toward zero for display, so 12.9
            // shows as "12".
            holder.getTextView(R.id.textBought).setText(Float.valueOf(item.getPrice()).intValue() + "");
            holder.getView(R.id.priceContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onBuyClick(position);
                }
            });
        } else {
            holder.getTextView(R.id.textFree).setVisibility(item.isFree() ? View.VISIBLE : View.GONE);
            if (item.isFree()) {
                holder.getView(R.id.priceContainer).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.priceContainer).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.textBought).setText(context.getString(R.string.hasBought));
                holder.getImageView(R.id.imagePointMark).setVisibility(View.GONE);
            }
            // Clearing the listener stops a recycled row that last showed a need-to-buy item from
            // still calling onBuyClick with that old position.
            holder.getView(R.id.priceContainer).setOnClickListener(null);

            // A saved path hides the bar. Code 1 shows the bar at 0, codes 3 and -2 set the
            // progress, code 6 changes nothing, and -1 or any unlisted code hides it at 0. Where
            // these change the bar, they override the state the marked bind set.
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
}
